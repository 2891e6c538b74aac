/*
 * Feeds a list view with one row per ArticleReplyInfo, showing the nickname, avatar, formatted
 * time and content. The constructor reads the logged-in user id once and opens DBHelperUtil; the
 * touch listeners share both. Each row view keeps one HeadImageOnTouchListener in its ViewHolder,
 * and getView moves that listener to the row's current position on every bind. Any touch on an
 * avatar hides the soft keyboard. A finger lift over another user's avatar opens a profile screen
 * chosen from the locally stored contact type, unless the user is a visitor login or the reply's
 * author is an admin.
 */
package com.galdarix.intelligent.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.FriendInfoUnacceptActivity;
import com.galdarix.intelligent.community.activity.contact.FriendStrangerActivity;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.attr.api.ArticleReplyInfo;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicsDetailsAdapter extends BaseAdapter {
	/**
	 * Backing list, read directly by getView and both listeners; null is treated as empty by
	 * getCount and getItem.
	 */
	public List<ArticleReplyInfo> articleReplyInfo;

	public Context context;
	private static LayoutInflater inflater = null;

	private UserSharePrefence sharePrefence;
	/**
	 * Logged-in user's id, read once at construction; a later change of login is not seen by this
	 * adapter.
	 */
	private String currentId;
	/**
	 * Overwritten by every listener lookup with the stored contact for the touched reply's author;
	 * a null user_id or type means no stored relation.
	 */
	private Contact contact_;
	private DBHelperUtil dbHelperUtil;

	public TopicsDetailsAdapter(Context context,
			List<ArticleReplyInfo> articleReplyInfo) {
		this.context = context;
		this.articleReplyInfo = articleReplyInfo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePrefence = new UserSharePrefence(context);
		dbHelperUtil = new DBHelperUtil(context);
		contact_ = new Contact();
		currentId = sharePrefence.getUserId();
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so getView is never asked for a position in it.
		return articleReplyInfo == null ? 0 : articleReplyInfo.size();
	}

	@Override
	public ArticleReplyInfo getItem(int position) {
		// Returns null for a null or empty list, which the touch listener checks; any other
		// position goes straight to List.get and throws when out of range.
		return articleReplyInfo == null || articleReplyInfo.size() == 0 ? null
				: articleReplyInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and wired only when the list offers no recycled view; the holder
		// and its listener then travel with the view through its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zh_y_topicsdetails_listview,
					null);
			holder = new ViewHolder();
			holder.tvname_TopicsDetailsList = (TextView) convertView
					.findViewById(R.id.tvname_TopicsDetailsList);
			holder.imageView1_TopicsDetailsList = (ImageView) convertView
					.findViewById(R.id.imageView1_TopicsDetailsList);
			holder.tvdate_TopicsDetailsList = (TextView) convertView
					.findViewById(R.id.tvdate_TopicsDetailsList);
			holder.tvcontent_TopicsDetailsList = (TextView) convertView
					.findViewById(R.id.tvcontent_TopicsDetailsList);
			// One listener per row view, created with the first position it shows and kept for
			// every later reuse of that view.
			holder.headImageOnTouchListener = new HeadImageOnTouchListener(
					position, holder.imageView1_TopicsDetailsList);
			holder.imageView1_TopicsDetailsList
					.setOnTouchListener(holder.headImageOnTouchListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled views keep the listener from their earlier position, so without this update a
		// touch would act on another reply.
		holder.headImageOnTouchListener.setPosition(position);
		holder.tvname_TopicsDetailsList.setText(articleReplyInfo.get(position)
				.getNick_name());
		// A missing or empty picture value falls back to the default drawable, which also replaces
		// an avatar left on a recycled view.
		if (CommonUtil.isNotEmpty(articleReplyInfo.get(position).getUser_pic())) {
			String userImg = articleReplyInfo.get(position).getUser_pic();
			ImageLoader.getInstance()
					.displayImage(userImg,
							holder.imageView1_TopicsDetailsList,
							UHomeApplication.imageLoadingListener);
		} else {
			holder.imageView1_TopicsDetailsList
					.setImageResource(R.drawable.zh_defalt_image);
		}

		holder.tvdate_TopicsDetailsList.setText(CommonUtil
				.getCommonTime(articleReplyInfo.get(position).getTime()));
		holder.tvcontent_TopicsDetailsList.setText(articleReplyInfo
				.get(position).getContent());
		return convertView;
	}

	/**
	 * Caches the row's child views and its avatar listener so reused rows skip findViewById.
	 */
	class ViewHolder {
		public HeadImageOnTouchListener headImageOnTouchListener;
		ImageView imageView1_TopicsDetailsList;
		TextView tvname_TopicsDetailsList, tvdate_TopicsDetailsList,
				tvcontent_TopicsDetailsList;
	}

	/**
	 * Routes a click on a reply to a profile screen with the same contact-type mapping as the
	 * avatar listener, but without its admin-role check.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int position;

		public MyOnClickListener(int position) {
			this.setPosition(position);

		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(!sharePrefence.getVisitorLogin()){
			ArticleReplyInfo info = getItem(position);
			Intent intent = new Intent();
			contact_ = dbHelperUtil.querySingleContact(info.getUser_id(),
					currentId);
			// The current user's own replies start no screen.
			if (info.getUser_id().equals(currentId)) {
			} else {
				// No stored contact opens FriendStrangerActivity with type 3; "both" opens
				// FrinedInfoActivity with type 0; "wait" and "accept" open
				// FriendInfoUnacceptActivity with type 1 and 2; any other type starts nothing.
				if (contact_.getUser_id() == null || contact_.getType() == null) {
					intent.setClass(context, FriendStrangerActivity.class);
					intent.putExtra(
							"user_id",
							articleReplyInfo.get(position)
									.getUser_id());
					intent.putExtra("type", 3);

					context.startActivity(intent);
				} else if (contact_.getType().equals("both")) {

					intent.setClass(context, FrinedInfoActivity.class);
					intent.putExtra(
							"user_id",
							articleReplyInfo.get(position)
									.getUser_id());
					intent.putExtra("type", 0);

					context.startActivity(intent);
				} else if (contact_.getType().equals("wait")) {

					intent.setClass(context, FriendInfoUnacceptActivity.class);
					intent.putExtra(
							"user_id",
							articleReplyInfo.get(position)
									.getUser_id());
					intent.putExtra("type", 1);

					context.startActivity(intent);
				} else if (contact_.getType().equals("accept")) {

					intent.setClass(context, FriendInfoUnacceptActivity.class);
					intent.putExtra(
							"user_id",
							articleReplyInfo.get(position)
									.getUser_id());
					intent.putExtra("type", 2);

					context.startActivity(intent);
				}
		
			}

		}
		}
	}

	/**
	 * Gives the avatar press feedback by changing its alpha, and opens the author's profile when
	 * the finger lifts.
	 */
	private class HeadImageOnTouchListener implements View.OnTouchListener {
		private int position;
		private ImageView imageView;

		private HeadImageOnTouchListener(int position, ImageView imageView) {
			this.setPosition(position);
			this.imageView = imageView;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// 对发帖圈子进行成员详情点击事件
			displayInput(); // 影藏键盘
			// The position comes from the latest bind; null here means the list is empty.
			ArticleReplyInfo info = getItem(position);
			if (info == null)
				return true;

			if (info.getUser_id().equals(currentId))
				return true;// 自己不进行个人详情页面展示
			// A press dims the avatar to half opacity, and both up and cancel restore it, so a
			// cancelled gesture does not leave it dimmed.
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:// 手指按下
				imageView.setAlpha(0.5f);
				break;
			case MotionEvent.ACTION_UP:// 手指离开
				imageView.setAlpha(1.0f);
				// Visitor logins get the press feedback but no profile screen.
				if(!sharePrefence.getVisitorLogin()){
					Intent intent = new Intent();
					contact_ = dbHelperUtil.querySingleContact(info.getUser_id(),
							currentId);
					// Replies by SUPER_ADMIN or COMMUNITY_ADMIN users open no profile, the same as
					// the current user's own replies.
					if (info.getUser_id().equals(currentId)
							|| info.getUser_role().equals("SUPER_ADMIN")
							|| info.getUser_role().equals("COMMUNITY_ADMIN")) {
					} else {
						// Same mapping as the click listener: a missing contact or type gives type
						// 3, "both" gives 0, "wait" gives 1 and "accept" gives 2; unknown types
						// start nothing.
						if (contact_.getUser_id() == null
								|| contact_.getType() == null) {
							intent.setClass(context,
									FriendStrangerActivity.class);
							intent.putExtra("user_id", articleReplyInfo
									.get(position).getUser_id());
							intent.putExtra("type", 3);

							context.startActivity(intent);
						} else if (contact_.getType().equals("both")) {

							intent.setClass(context, FrinedInfoActivity.class);
							intent.putExtra("user_id", articleReplyInfo
									.get(position).getUser_id());
							intent.putExtra("type", 0);

							context.startActivity(intent);
						} else if (contact_.getType().equals("wait")) {

							intent.setClass(context,
									FriendInfoUnacceptActivity.class);
							intent.putExtra("user_id", articleReplyInfo
									.get(position).getUser_id());
							intent.putExtra("type", 1);

							context.startActivity(intent);
						} else if (contact_.getType().equals("accept")) {

							intent.setClass(context,
									FriendInfoUnacceptActivity.class);
							intent.putExtra("user_id", articleReplyInfo
									.get(position).getUser_id());
							intent.putExtra("type", 2);

							context.startActivity(intent);
						}

					}
				}
		
				break;
			case MotionEvent.ACTION_CANCEL:// 触摸取消
				imageView.setAlpha(1.0f);
				break;
			default:
				break;
			}
			// Consuming every event, including the early returns, keeps the view receiving the
			// rest of the gesture, so ACTION_UP arrives after ACTION_DOWN.
			return true;
		}

	}

	/**
	 * 影藏软键盘
	 */
	public void displayInput() {
		// The context must be an Activity, because the cast on the next line throws for any other
		// Context.
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = ((Activity) context).getCurrentFocus();
		// With no focused view nothing is hidden; HIDE_NOT_ALWAYS leaves open a keyboard that was
		// shown with SHOW_FORCED.
		if (focus != null)
			im.hideSoftInputFromWindow(focus
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
