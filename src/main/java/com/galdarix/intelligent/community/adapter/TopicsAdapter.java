/*
 * Lists forum posts with their title, author avatar, nickname, time and like count, marking pinned
 * and featured posts with an icon. Rows are recycled through a ViewHolder whose touch listener is
 * retargeted to the current position on each bind. Touching another user's avatar dims it. On
 * release, the listener looks up the relationship between that user and the signed-in user in the
 * local database and opens the matching profile screen. The signed-in user id is read from
 * preferences once, in the constructor, and every own-post check compares against it; contact_ is
 * overwritten by each lookup.
 */
package com.galdarix.intelligent.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.FriendInfoUnacceptActivity;
import com.galdarix.intelligent.community.activity.contact.FriendStrangerActivity;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.attr.api.ArticleItem;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ArticleItem> articleItemList;
	private UserSharePrefence sharePrefence;
	private Contact contact_;
	// 数据库类
	private DBHelperUtil dbHelperUtil;
	// 当前用户ID
	private String currentId;

	public TopicsAdapter(Context context, List<ArticleItem> articleItemList) {
		super();
		this.context = context;
		this.articleItemList = articleItemList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePrefence = new UserSharePrefence(context);
		dbHelperUtil = new DBHelperUtil(context);
		contact_ = new Contact();
		currentId = sharePrefence.getUserId();
	}

	@Override
	public int getCount() {

		return articleItemList == null ? 0 : articleItemList.size();
	}

	@Override
	public ArticleItem getItem(int position) {
		// Returns null for a null or empty list, and both avatar listeners check for that null
		// before acting.
		return articleItemList == null || articleItemList.size() == 0 ? null
				: articleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		ArticleItem articleItem = articleItemList.get(position);

		if (view == null) {
			view = inflater.inflate(R.layout.zh_y_topics_listview, null);
			holder = new ViewHolder();
			holder.tvname_TopicsList = (TextView) view
					.findViewById(R.id.tvname_TopicsList);
			holder.tvname_TopicsList2 = (TextView) view
					.findViewById(R.id.tvname_TopicsList2);
			holder.imageView1_TopicsList = (ImageView) view
					.findViewById(R.id.imageView1_TopicsList);

			holder.tvdate_TopicsList = (TextView) view
					.findViewById(R.id.tvdate_TopicsList);

			holder.tvtatle_TopicsList = (TextView) view
					.findViewById(R.id.tvtatle_TopicsList);
			holder.tvcontent_TopicsList = (TextView) view
					.findViewById(R.id.tvcontent_TopicsList);

			holder.ll_TopicsList = (RelativeLayout) view
					.findViewById(R.id.ll_TopicsList);
			holder.topic_type_img = (ImageView) view
					.findViewById(R.id.topic_type_img);
			// The listener keeps this row's ImageView for its alpha changes; only its position
			// changes when the row is reused.
			holder.imageTopicsListOnTouchListener = new ImageTopicsListOnTouchListener(
					position, holder.imageView1_TopicsList);
			holder.imageView1_TopicsList
					.setOnTouchListener(holder.imageTopicsListOnTouchListener);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Without this, a recycled row would open the profile of the post it was first built for.
		holder.imageTopicsListOnTouchListener.setPosition(position);
		// A top_type of 0 or 1 shows an icon and uses the first title view; any other value hides
		// the icon and uses the second title view, so exactly one title view is visible per row.
		switch (articleItem.getTop_type()) {
		case 0:
			// 置顶帖
			holder.topic_type_img.setVisibility(View.VISIBLE);
			holder.topic_type_img.setImageResource(R.drawable.topic_top);
			holder.tvname_TopicsList.setVisibility(View.VISIBLE);
			holder.tvname_TopicsList2.setVisibility(View.GONE);
			holder.tvname_TopicsList.setText(articleItem.getArticle_title());
			break;
		case 1:
			// 精华帖
			holder.topic_type_img.setVisibility(View.VISIBLE);
			holder.topic_type_img.setImageResource(R.drawable.topic_perfect);
			holder.tvname_TopicsList.setVisibility(View.VISIBLE);
			holder.tvname_TopicsList2.setVisibility(View.GONE);
			holder.tvname_TopicsList.setText(articleItem.getArticle_title());
			break;

		default:
			// 普通帖
			holder.topic_type_img.setVisibility(View.GONE);
			holder.tvname_TopicsList2.setVisibility(View.VISIBLE);
			holder.tvname_TopicsList.setVisibility(View.GONE);
			holder.tvname_TopicsList2.setText(articleItem.getArticle_title());
			break;
		}

		if (CommonUtil.isNotEmpty(articleItem.getUser_pic())) {
			String userImg = articleItem.getUser_pic();
			ImageLoader.getInstance().displayImage(userImg,
					holder.imageView1_TopicsList,
					UHomeApplication.imageLoadingListener);

		} else {
			// Set explicitly because a recycled row may still hold the previous post's avatar.
			holder.imageView1_TopicsList
					.setImageResource(R.drawable.zh_defalt_image);
		}

		// 页面元素设置值
		holder.tvdate_TopicsList.setText(CommonUtil.getCommonTime(articleItem
				.getTime()));
		holder.tvtatle_TopicsList.setText(articleItem.getNick_name());
		// Counts above 999 are capped, so 1000 shows "999+" and 999 shows "999".
		if (articleItem.getLove_num()>999) {
			holder.tvcontent_TopicsList.setText("999+");
		}else {
			holder.tvcontent_TopicsList.setText(articleItem.getLove_num()
					+ "");

		}

		return view;
	}

	/**
	 * This is the click form of the avatar routing. It skips visitors and the signed-in user's own
	 * posts, then maps the contact type to a profile screen the same way the touch listener does,
	 * but without the administrator-role check.
	 */
	private class ImageTopicsListOnClickListener implements View.OnClickListener {

		private int position;

		private ImageTopicsListOnClickListener(int position) {
			setPosition(position);
		}

		public void setPosition(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			ArticleItem articleItem = getItem(position);
			if(articleItem != null && !sharePrefence.getVisitorLogin()){
				Intent intent = new Intent();
				contact_ = dbHelperUtil.querySingleContact(
						articleItem.getUser_id(), currentId);
				
				if (!articleItem.getUser_id().equals(currentId)
						) {
					// A missing contact row or type means no relationship, which opens the
					// stranger screen with type 3. A type of "both", "wait" or "accept" maps to
					// type 0, 1 or 2, and any other type opens nothing.
					if (contact_.getUser_id() == null
							|| contact_.getType() == null) {
						// 不存在映射表中
						// 陌生人
						intent.setClass(context, FriendStrangerActivity.class);
						intent.putExtra("user_id", articleItem.getUser_id());
						intent.putExtra("type", 3);
						context.startActivity(intent);
					} else if (contact_.getType().equals("both")) {
						// 互为好友
						intent.setClass(context, FrinedInfoActivity.class);
						intent.putExtra("user_id", articleItem.getUser_id());
						intent.putExtra("type", 0);
						context.startActivity(intent);
					} else if (contact_.getType().equals("wait")) {
						// 发送方
						intent.setClass(context,
								FriendInfoUnacceptActivity.class);
						intent.putExtra("user_id", articleItem.getUser_id());
						intent.putExtra("type", 1);
						context.startActivity(intent);
					} else if (contact_.getType().equals("accept")) {
						// 接受方
						intent.setClass(context,
								FriendInfoUnacceptActivity.class);
						intent.putExtra("user_id", articleItem.getUser_id());
						intent.putExtra("type", 2);
						context.startActivity(intent);
					}
				}
			}
		}
	}
	/**
	 * Gives press feedback by lowering the avatar's alpha to 0.5 on ACTION_DOWN and restoring 1 on
	 * ACTION_UP or ACTION_CANCEL; navigation happens on ACTION_UP only.
	 */
	private class ImageTopicsListOnTouchListener implements View.OnTouchListener {
		private int position;
		private ImageView imageView;

		public void setPosition(int position) {
			this.position = position;
		}

		private ImageTopicsListOnTouchListener(int position, ImageView imageView) {
			setPosition(position);
			this.imageView = imageView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			

			ArticleItem articleItem = getItem(position);
			// A null item or a post by the signed-in user gets no feedback or navigation, but the
			// final return still consumes the touch.
			if(articleItem != null && !articleItem.getUser_id().equals(currentId)){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageView.setAlpha(0.5f);
					Log.e("su", "ACTION_DOWN" + imageView.getAlpha());
					break;
				case MotionEvent.ACTION_UP:
					imageView.setAlpha(1f);
					Log.e("su", "ACTION_UP" + imageView.getAlpha());
					// Visitors get the alpha restored but no profile; returning false here leaves
					// the up event unconsumed.
					if(sharePrefence.getVisitorLogin()){
						//游客
						return false;
					}
					Intent intent = new Intent();
					contact_ = dbHelperUtil.querySingleContact(
							articleItem.getUser_id(), currentId);
					
					// Authors with the SUPER_ADMIN or COMMUNITY_ADMIN role open no profile, even
					// though their avatar dimmed on press.
					if (!articleItem.getUser_id().equals(currentId)
							&& !articleItem.getUser_role().equals("SUPER_ADMIN") && !articleItem.getUser_role().equals("COMMUNITY_ADMIN")) {
						// Same routing as the click listener: no contact or type opens the
						// stranger screen with type 3, "both" gives 0, "wait" gives 1, "accept"
						// gives 2, and other types open nothing.
						if (contact_.getUser_id() == null
								|| contact_.getType() == null) {
							// 不存在映射表中
							// 陌生人
							intent.setClass(context, FriendStrangerActivity.class);
							intent.putExtra("user_id", articleItem.getUser_id());
							intent.putExtra("type", 3);
							context.startActivity(intent);
						} else if (contact_.getType().equals("both")) {
							// 互为好友
							intent.setClass(context, FrinedInfoActivity.class);
							intent.putExtra("user_id", articleItem.getUser_id());
							intent.putExtra("type", 0);
							context.startActivity(intent);
						} else if (contact_.getType().equals("wait")) {
							// 发送方
							intent.setClass(context,
									FriendInfoUnacceptActivity.class);
							intent.putExtra("user_id", articleItem.getUser_id());
							intent.putExtra("type", 1);
							context.startActivity(intent);
						} else if (contact_.getType().equals("accept")) {
							// 接受方
							intent.setClass(context,
									FriendInfoUnacceptActivity.class);
							intent.putExtra("user_id", articleItem.getUser_id());
							intent.putExtra("type", 2);
							context.startActivity(intent);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					 imageView.setAlpha(1f);
					 Log.e("su", "ACTION_CANCEL" + imageView.getAlpha());
					 break; 
				}
			}
			// Returning true for ACTION_DOWN is what makes the view deliver the later ACTION_UP
			// and ACTION_CANCEL events to this listener.
			return true;
		}

	}

	/**
	 * Caches the row's views and its touch listener so that rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		private TextView tvname_TopicsList, tvname_TopicsList2,
				tvdate_TopicsList, tvtatle_TopicsList, tvcontent_TopicsList;
		private ImageView imageView1_TopicsList, topic_type_img;
		private RelativeLayout ll_TopicsList;
		private ImageTopicsListOnTouchListener imageTopicsListOnTouchListener;
		
	}

}
