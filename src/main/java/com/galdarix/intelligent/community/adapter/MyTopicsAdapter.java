/*
 * Lists the user's topic articles, with a badge or plain title depending on top type, an avatar, a
 * date, a category and a capped like count. In edit mode each row shows a checkbox, and both
 * ticking it and tapping the row change the item's selected flag and send a "repaire.selected"
 * broadcast, so the host can react to the selection. Tapping the avatar opens a profile screen
 * chosen from the locally stored contact record. Each row's three listeners are created when it is
 * inflated and are pointed at the current position on every getView. setEditMode and setSelectAll
 * only change state, so the host must refresh the list afterwards.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.galdarix.intelligent.community.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTopicsAdapter extends BaseAdapter {
	public Context context;
	public List<ArticleItem> articleList;
	/**
	 * The inflater is static and so shared by all instances; each new adapter replaces it with one
	 * from its own context.
	 */
	private static LayoutInflater inflater = null;
	private boolean isEdit = false;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	private Contact contact_;
	/**
	 * The current user's id is read from preferences once, at construction; avatar taps compare
	 * the author's id against it.
	 */
	private String currentId;

	public MyTopicsAdapter(Context context, List<ArticleItem> list) {
		this.context = context;
		articleList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePrefence = new UserSharePrefence(context);
		dbHelperUtil = new DBHelperUtil(context);
		contact_ = new Contact();
		currentId = sharePrefence.getUserId();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return articleList == null ? 0 : articleList.size();
	}

	@Override
	public ArticleItem getItem(int position) {
		// A null or empty list yields null, but for a non-empty list an out-of-range position
		// still throws from List.get.
		return (articleList == null || articleList.size() == 0) ? null
				: articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		final ArticleItem articleItem = getItem(position);
		if (vi == null) {
			vi = inflater.inflate(R.layout.zh_y_tmytopics_listview, null);
			holder = new ViewHolder();
			holder.tvname_MyTopicsList = (TextView) vi
					.findViewById(R.id.tvname_MyTopicsList);
			holder.imageView1_MyTopicsList = (RoundedImageView) vi
					.findViewById(R.id.imageView1_MyTopicsList);
			holder.tvdate_MyTopicsList = (TextView) vi
					.findViewById(R.id.tvdate_MyTopicsList);
			holder.tvtatle_MyTopicsList = (TextView) vi
					.findViewById(R.id.tvtatle_MyTopicsList);
			holder.tvtatle_MyTopicsList2 = (TextView) vi
					.findViewById(R.id.tvtatle_MyTopicsList2);
			holder.tvcontent_MyTopicsList = (TextView) vi
					.findViewById(R.id.tvcontent_MyTopicsList);
			holder.tvnature_MyTopicsList = (TextView) vi
					.findViewById(R.id.tvnature_MyTopicsList);
			holder.selectCheck = (CheckBox) vi
					.findViewById(R.id.topic_select_checkBox);
			holder.topic_type_img = (ImageView) vi
					.findViewById(R.id.topic_type_img);
			// The listeners receive the position at inflation time only; the setPosition calls
			// after the if/else re-point them for recycled rows, and without them a tap would act
			// on whichever item the row first displayed.
			holder.imageTopicsListOnClickListener = new ImageTopicsListOnClickListener(
					position);
			holder.imageView1_MyTopicsList
					.setOnClickListener(holder.imageTopicsListOnClickListener);
			// 选择编辑模式下面的选项
			holder.topicDetailListener = new TopicDetailListener(position);
			holder.selectCheck
					.setOnCheckedChangeListener(holder.topicDetailListener);
			// 编辑模式下点击条目切换选中状态
			holder.mytopic_layout = (RelativeLayout) vi
					.findViewById(R.id.mytopic_layout);
			holder.topicLayoutListener = new TopicLayoutListener(position);
			holder.mytopic_layout.setOnClickListener(holder.topicLayoutListener);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.topicLayoutListener.setPosition(position);
		holder.imageTopicsListOnClickListener.setPosition(position);
		// A changed state passed to setChecked below calls onCheckedChanged for this same, already
		// re-pointed position, which stores the same value back and sends the selection broadcast.
		holder.topicDetailListener.setPosition(position);
		// The checkbox mirrors the item's stored selected flag. The row layout is made clickable
		// only in edit mode, and it is that click which toggles the selection.
		if (isEdit == true) {
			holder.selectCheck.setVisibility(View.VISIBLE);
			holder.selectCheck.setChecked(articleList.get(position)
					.isSelected());
			holder.mytopic_layout.setClickable(true);

		} else {
			holder.selectCheck.setVisibility(View.GONE);
			holder.mytopic_layout.setClickable(false);
		}
		// Top type 0 shows the topic_top badge and type 1 the topic_perfect badge, both with the
		// first title view. Any other value hides the badge and uses the second title view. Each
		// branch sets all three visibilities so a recycled row never keeps the previous layout.
		switch (articleItem.getTop_type()) {
		case 0:
			holder.topic_type_img.setVisibility(View.VISIBLE);
			holder.topic_type_img.setImageResource(R.drawable.topic_top);
			holder.tvtatle_MyTopicsList.setVisibility(View.VISIBLE);
			holder.tvtatle_MyTopicsList2.setVisibility(View.GONE);
			holder.tvtatle_MyTopicsList.setText(articleItem.getArticle_title());
			break;
		case 1:
			holder.topic_type_img.setVisibility(View.VISIBLE);
			holder.topic_type_img.setImageResource(R.drawable.topic_perfect);
			holder.tvtatle_MyTopicsList.setVisibility(View.VISIBLE);
			holder.tvtatle_MyTopicsList2.setVisibility(View.GONE);
			holder.tvtatle_MyTopicsList.setText(articleItem.getArticle_title());
			break;
		default:
			holder.topic_type_img.setVisibility(View.GONE);
			holder.tvtatle_MyTopicsList2.setVisibility(View.VISIBLE);
			holder.tvtatle_MyTopicsList.setVisibility(View.GONE);
			holder.tvtatle_MyTopicsList2.setText(articleItem.getArticle_title());
			break;
		}
		// When the author has no picture, the bundled zh_defalt_image is used, so a recycled row
		// never shows another author's avatar.
		if (CommonUtil.isNotEmpty(articleItem.getUser_pic())) {
			String userImg = articleItem.getUser_pic();
			ImageLoader.getInstance().displayImage(userImg,
					holder.imageView1_MyTopicsList,
					UHomeApplication.imageLoadingListener);
		} else {
			holder.imageView1_MyTopicsList
					.setImageResource(R.drawable.zh_defalt_image);
		}

		holder.tvname_MyTopicsList.setText(articleItem.getNick_name());
		holder.tvdate_MyTopicsList.setText(CommonUtil.getCommonTime(articleItem
				.getTime()));
		holder.tvnature_MyTopicsList.setText(articleItem.getArticle_type());

		// The like count is capped only for display: 999 shows "999", while 1000 or more shows
		// "999+".
		if (articleItem.getLove_num() > 999)
			holder.tvcontent_MyTopicsList.setText("999+");
		else
			holder.tvcontent_MyTopicsList.setText("" + articleItem.getLove_num());
		return vi;
	}

	private class ViewHolder {
		private ImageTopicsListOnClickListener imageTopicsListOnClickListener;
		private TopicDetailListener topicDetailListener;
		private TopicLayoutListener topicLayoutListener;
		private TextView tvname_MyTopicsList;
		private RoundedImageView imageView1_MyTopicsList;
		private TextView tvdate_MyTopicsList;
		private TextView tvtatle_MyTopicsList;
		private TextView tvtatle_MyTopicsList2;
		private TextView tvcontent_MyTopicsList;
		private TextView tvnature_MyTopicsList;
		private CheckBox selectCheck;
		private ImageView topic_type_img;
		private RelativeLayout mytopic_layout;
	}

	/**
	 * Only the items' flags change; there is no refresh or broadcast here, and a null list makes
	 * the loop throw.
	 */
	public void setSelectAll(boolean b) {
		for (ArticleItem item : articleList) {
			item.setSelected(b);
		}
	}

	/**
	 * The flag takes effect only when rows are rebound, so the host has to trigger a refresh.
	 */
	public void setEditMode(boolean b) {
		this.isEdit = b;
	}

	private class TopicDetailListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		private TopicDetailListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean b) {
			ArticleItem item = getItem(position);
			item.setSelected(b);
			Intent intent = new Intent(
					"com.galdarix.intelligent.community.repaire.selected");
			context.sendBroadcast(intent);

		}
	}

	private class TopicLayoutListener implements View.OnClickListener {
		int position;

		private TopicLayoutListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			// The row tap flips the item's flag, and notifyDataSetChanged rebinds the rows so the
			// checkbox shows the new state before the broadcast announces the change.
			ArticleItem item = getItem(position);
			if (item.isSelected() == true) {
				item.setSelected(false);
				notifyDataSetChanged();
				Intent intent = new Intent(
						"com.galdarix.intelligent.community.repaire.selected");
				context.sendBroadcast(intent);
			} else {
				item.setSelected(true);
				notifyDataSetChanged();
				Intent intent = new Intent(
						"com.galdarix.intelligent.community.repaire.selected");
				context.sendBroadcast(intent);
			}
		}
	}

	private class ImageTopicsListOnClickListener implements View.OnClickListener {
		private int position;

		private ImageTopicsListOnClickListener(int position) {
			setPosition(position);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Taps on the user's own avatar do nothing. For anyone else the contact stored for the
			// author and the current user decides the target: a record with no user id or type
			// opens the stranger screen with type 3, "both" opens FrinedInfoActivity with type 0,
			// and "wait" and "accept" open FriendInfoUnacceptActivity with types 1 and 2. Any
			// other type starts no screen. The result replaces the shared contact_ field on every
			// tap.
			ArticleItem articleItem = getItem(position);
			if (articleItem != null) {
				Intent intent = new Intent();
				contact_ = dbHelperUtil.querySingleContact(
						articleList.get(position).getUser_id(), currentId);
				if (!articleList.get(position).getUser_id().equals(currentId)) {
					if (contact_.getUser_id() == null
							|| contact_.getType() == null) {
						intent.setClass(context,
								FriendStrangerActivity.class);
						intent.putExtra("user_id", articleList.get(position)
								.getUser_id());
						intent.putExtra("type", 3);
						context.startActivity(intent);
					} else if (contact_.getType().equals("both")) {
						intent.setClass(context, FrinedInfoActivity.class);
						intent.putExtra("user_id", articleList.get(position)
								.getUser_id());
						intent.putExtra("type", 0);
						context.startActivity(intent);
					} else if (contact_.getType().equals("wait")) {
						intent.setClass(context,
								FriendInfoUnacceptActivity.class);
						intent.putExtra("user_id", articleList.get(position)
								.getUser_id());
						intent.putExtra("type", 1);
						context.startActivity(intent);
					} else if (contact_.getType().equals("accept")) {
						intent.setClass(context,
								FriendInfoUnacceptActivity.class);
						intent.putExtra("user_id", articleList.get(position)
								.getUser_id());
						intent.putExtra("type", 2);
						context.startActivity(intent);
					}

				}
			}
		}

	}

}
