/*
 * Binds a list of goods evaluations to list rows, each showing the reviewer's nickname, the time,
 * optional text and a star rating. getView reuses row views through a tag holder. For every row it
 * binds, it turns the item's total evaluation into a star image list and puts that into the row's
 * grid through a fresh SimpleAdapter.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsEvaluation;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsEvaluationAdapter extends BaseAdapter {

	private Context mContext;
	private EvaluationHolder holder;
	private List<GoodsEvaluation> mList = new ArrayList<GoodsEvaluation>();
	
	private LayoutInflater mInflater;
	/**
	 * Star images for the row bound most recently; overwritten on each getView call.
	 */
	ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	
	public GoodsEvaluationAdapter(Context context, List<GoodsEvaluation> list) {
		mContext = context;
		// Keeps the caller's list itself, so additions to it appear once the adapter is refreshed.
		mList = list;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GoodsEvaluation getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view != null) {
			holder = (EvaluationHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.zh_goods_evaluation_item, null);
			holder = new EvaluationHolder();
			holder.content = (TextView) view.findViewById(R.id.evaluation_text);
			holder.nickName = (TextView) view.findViewById(R.id.customer);
			holder.time = (TextView) view.findViewById(R.id.evaluation_time);
			holder.level = (GridView) view.findViewById(R.id.star_level_grid);
			holder.up_layout = (LinearLayout) view.findViewById(R.id.up_layout);
			view.setTag(holder);
		}

		GoodsEvaluation info = getItem(position);
		// Null or empty text hides the whole text area instead of showing a blank line.
		if(info.getContent() == null || info.getContent().equals("")){
			holder.up_layout.setVisibility(View.GONE);
		}else{
			holder.up_layout.setVisibility(View.VISIBLE);
			holder.content.setText(info.getContent());
		}
		holder.time.setText(info.getTime());
		holder.nickName.setText(info.getNick_name());
		// The SimpleAdapter below reads the key "image" from each map in this list and binds it to
		// R.id.image in zh_goods_level_item.
		imagelist = CommonUtil.getStarLevel(info.getTotal_evaluate());
		// A new adapter is built on every bind because the grid inside a recycled row must show
		// this item's rating, not the previous item's.
		SimpleAdapter image = new SimpleAdapter(mContext, imagelist,
				R.layout.zh_goods_level_item, new String[] { "image" },
				new int[] { R.id.image });
		holder.level.setAdapter(image);
		return view;
	}


	/**
	 * Cached child views of one evaluation row, stored as the row's tag.
	 */
	class EvaluationHolder {
		TextView content;
		GridView level;
		TextView nickName;
		TextView time;
		LinearLayout up_layout;
	}

}
