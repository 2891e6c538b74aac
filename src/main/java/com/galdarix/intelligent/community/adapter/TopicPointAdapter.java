package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;

/**
 * 广告轮播下方的小圆点，当前页的点高亮
 */
public class TopicPointAdapter extends BaseAdapter {
	private Context context;
	private int count;
	private int currentPosition = 0;

	public TopicPointAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		imageView.setImageResource(position == currentPosition ? R.drawable.zh_point_selected
				: R.drawable.zh_point_normal);
		return imageView;
	}
}
