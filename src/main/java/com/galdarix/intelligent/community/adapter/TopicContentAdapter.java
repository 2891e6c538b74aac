/*
 * Feeds a ListView with topic entries, each row showing a picture and a title, alternating between
 * a left-aligned and a right-aligned layout by row parity. getView recycles rows through a
 * ViewHolder that keeps the row's views and one click listener, whose position is refreshed on
 * every bind. Tapping the picture starts TopicsActivity with the row's id and title as extras,
 * unless CommonUtil reports a fast double click. setTopicList replaces the backing list that all
 * other methods read.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.topics.TopicsActivity;
import com.galdarix.intelligent.community.attr.api.ArticleType2_1;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicContentAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleType2_1> topicList = new ArrayList<ArticleType2_1>();
	private LayoutInflater inflater;
	/**
	 * Shared by every remote image load: cached in memory and on disk, a placeholder while
	 * loading, the failure drawable on error, and RGB_565 bitmaps.
	 */
	DisplayImageOptions option;

	public TopicContentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 异步加载图片初始化
		option = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.banner_loading).
				showImageOnFail(R.drawable.banner_loading_failed)
				.delayBeforeLoading(0)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 设置传入的参数
	public void setTopicList(List<ArticleType2_1> topicList) {
		// Only the reference is swapped; the list redraws its rows from the new list after
		// notifyDataSetChanged is called.
		this.topicList = topicList;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public ArticleType2_1 getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the parity test in getView so a recycled view always has the right layout:
		// rows 0, 2 and 4 get type 0 (left layout), and rows 1 and 3 get type 1 (right layout).
		return position % 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (position % 2 == 0) {
				convertView = inflater.inflate(
						R.layout.topic_content_left_layout, parent, false);
			} else {

				convertView = inflater.inflate(
						R.layout.topic_content_right_layout, parent, false);
			}
			holder.topic_content_pic = (ImageView) convertView
					.findViewById(R.id.topic_content_pic);
			holder.topic_content_text = (TextView) convertView
					.findViewById(R.id.topic_content_text);
			holder.viewOnClickListener = new ViewOnClickListener(position);
			holder.topic_content_pic
					.setOnClickListener(holder.viewOnClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row keeps the listener made for its first position, so it is retargeted here.
		// Otherwise tapping row 7, shown in a view first built for row 1, would open row 1's
		// topic.
		holder.viewOnClickListener.setPostion(position);
		if (CommonUtil.isNotEmpty(topicList.get(position).getAd_acc_url())) {
			ImageLoader.getInstance().displayImage(
					topicList.get(position).getAd_acc_url(),
					holder.topic_content_pic, option);// 加载图片
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.banner_loading_failed,
					holder.topic_content_pic);
		}
		holder.topic_content_text.setText(topicList.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView topic_content_pic;
		TextView topic_content_text;
		ViewOnClickListener viewOnClickListener;
	}

	private class ViewOnClickListener implements View.OnClickListener {
		private int position;

		public void setPostion(int position) {
			this.position = position;
		}

		public ViewOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (!CommonUtil.isFastDoubleClick()) {
				Intent content_intent = new Intent(context,
						TopicsActivity.class);
				content_intent.putExtra("getType_id_inservice", getItem(
						position).getId());
				content_intent.putExtra("topic_name", getItem(position)
						.getTitle());
				context.startActivity(content_intent);
			}
		}
	}
}
