package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以列表数据为内容的适配器基类
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> models;

	public MBaseAdapter(Context context, ArrayList<T> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 换成新数据并刷新
	 */
	public void update(List<T> models) {
		this.models.clear();
		this.models.addAll(models);
		notifyDataSetChanged();
	}
}
