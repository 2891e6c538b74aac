/*
 * Backs a list of friend contacts in which each row shows an avatar, a nickname, the last message
 * and one action control whose label and clickability depend on the contact's type string. Rows
 * are recycled through a ContactHolder tag. Each recycled view keeps one AddOnClickListener, which
 * is pointed at the current position on every bind. A tap either opens SendCheckInfoActivity with
 * the contact's id, name and image, or, for "accept" contacts, runs acceptFriend. acceptFriend
 * sends a subscribed presence off the main thread and then marks the contact "both" on the main
 * thread.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.SendCheckInfoActivity;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

public class NewFriendAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Bound to the main looper so that results from the worker thread in acceptFriend can update
	 * the list and show dialogs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Held weakly; if the service is gone, get() returns null, the call in acceptFriend throws,
	 * and the failure path runs.
	 */
	private WeakReference<IMClientService> mIMClientServiceReference;
	private List<Contact> mList = new ArrayList<Contact>();
	private LayoutInflater mInflater;
	/**
	 * Chooses divider behaviour in getView: 0 hides the divider on the last row only, and 1 shows
	 * it on every row.
	 */
	private int mType;
	private int ACCEPT_FRIEND = 0;
	private int ADD_FRIEND = 1;
	private int type;

	public NewFriendAdapter(Context context,
			IMClientService imClientService, List<Contact> list, int type) {
		super();
		this.mContext = context;
		this.mIMClientServiceReference = new WeakReference<IMClientService>(
				imClientService);
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.mType = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Contact getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact contact = getItem(position);
		ContactHolder holder;
		// A recycled row already carries its holder as a tag, so view lookups and listener setup
		// happen only when a new row is inflated.
		if (convertView != null) {
			holder = (ContactHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.contact_list_item, null);
			holder = new ContactHolder();
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.user_picture);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.acceptBtn = (TextView) convertView
					.findViewById(R.id.accept_friend_btn);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.add_friend_layout);
			holder.friendName = (TextView) convertView
					.findViewById(R.id.newfriend_name);
			holder.lastMsg = (TextView) convertView
					.findViewById(R.id.newfriend_lastmsg);
			holder.waitBtn = (TextView) convertView
					.findViewById(R.id.wait_friend_btn);
			// Created once per inflated row and given a new position on each bind, because a
			// recycled row may now show a different contact.
			holder.listener = new AddOnClickListener(position);
			holder.acceptBtn.setOnClickListener(holder.listener);
			holder.view=convertView.findViewById(R.id.addfriend_adapter);
			convertView.setTag(holder);

		}
		holder.listener.setPosition(position);
		// Clearing the image and background first stops a recycled row from briefly showing the
		// previous contact's picture or button style.
		holder.userImage.setImageResource(0);
		holder.acceptBtn.setBackgroundResource(0);
		String userImg=contact.getUser_image();
		if (userImg != null && !userImg.startsWith("drawable://")) {
			ImageLoader.getInstance().displayImage(contact.getUser_image(),
					holder.userImage, UHomeApplication.imageLoadingListener);
		} else {
			holder.userImage.setImageResource(R.drawable.zh_defalt_image);
		}
		holder.userName.setVisibility(View.GONE);
		holder.layout.setVisibility(View.VISIBLE);
		holder.acceptBtn.setVisibility(View.VISIBLE);
		// A null or empty type is handled like "add" and gets a clickable blue add button;
		// "accept", "wait" and "both" give the accept, pending and already-added states.
		if (contact.getType() == null || contact.getType().equals("")) {
			holder.acceptBtn.setText("添加");
			holder.acceptBtn.setTextColor(Color.WHITE);
			holder.waitBtn.setVisibility(View.GONE);
			holder.acceptBtn.setVisibility(View.VISIBLE);
			holder.acceptBtn
					.setBackgroundResource(R.drawable.light_blue_btn_selecter);
			holder.acceptBtn.setClickable(true);
			holder.acceptBtn.setEnabled(true);
			type = ADD_FRIEND;
		}else if (mList.get(position).getType().equals("accept")) {
			holder.waitBtn.setVisibility(View.GONE);
			holder.acceptBtn.setVisibility(View.VISIBLE);
			holder.acceptBtn.setText("接受");
			holder.acceptBtn.setClickable(true);
			holder.acceptBtn.setEnabled(true);
			holder.acceptBtn.setTextColor(Color.WHITE);
			holder.acceptBtn
					.setBackgroundResource(R.drawable.light_blue_btn_selecter);
			type = ACCEPT_FRIEND;
			holder.acceptBtn.setEnabled(true);
		} else if (mList.get(position).getType().equals("wait")) {
			holder.acceptBtn.setVisibility(View.GONE);
			holder.waitBtn.setVisibility(View.VISIBLE);
			holder.waitBtn.setText("等待验证");
			holder.waitBtn.setTextColor(Color.rgb(153, 153, 153));
			holder.waitBtn.setClickable(false);
			holder.waitBtn.setEnabled(false);
			holder.waitBtn.setBackgroundColor(Color.TRANSPARENT);
		} else if (mList.get(position).getType().equals("both")) {
			holder.waitBtn.setVisibility(View.GONE);
			holder.acceptBtn.setVisibility(View.VISIBLE);
			holder.acceptBtn.setText("已添加");
			holder.acceptBtn.setTextColor(Color.rgb(153, 153, 153));
			holder.acceptBtn.setBackgroundColor(Color.TRANSPARENT);
			holder.acceptBtn.setClickable(false);
			holder.acceptBtn.setEnabled(false);
		} else if (mList.get(position).getType().equals("add")) {
			holder.waitBtn.setVisibility(View.GONE);
			holder.acceptBtn.setVisibility(View.VISIBLE);
			holder.acceptBtn.setText("添加");
			holder.acceptBtn.setClickable(true);
			holder.acceptBtn.setTextColor(Color.WHITE);
			holder.acceptBtn
					.setBackgroundResource(R.drawable.light_blue_btn_selecter);
			holder.acceptBtn.setEnabled(true);
			type = ADD_FRIEND;
		}
		holder.friendName.setText(contact.getUser_nickname());
		holder.lastMsg.setText(contact.getLast_msg());
		
		// Example: with three contacts and mType 0, the divider is hidden at position 2 and shown
		// at positions 0 and 1.
		if (mType == 0) {
			if (position == mList.size()-1) {
				holder.view.setVisibility(View.GONE);
			} else {
				holder.view.setVisibility(View.VISIBLE);
			}
		} else if (mType == 1) {
			holder.view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Builds the JID from the contact's user id and the server name; for example, id 42 gives
	 * "42@" followed by IMConstant.SERVER_NAME. It answers that JID with a subscribed presence.
	 */
	protected void acceptFriend(final int position) {
		final String jid = mList.get(position).getUser_id() + "@"
				+ IMConstant.SERVER_NAME;
		final Presence response = new Presence(Presence.Type.subscribed); // 接受添加好友
		response.setTo(jid);
		// roster等待服务器应答，不在主线程中进行
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mIMClientServiceReference.get().getIMClient().getConnection()
							.sendPacket(response);
					// 更新roster中数据
					Roster roster = mIMClientServiceReference.get().getIMClient()
							.getConnection().getRoster();
					// A roster entry is created only when none exists for the JID, so an existing
					// entry is left as it is.
					RosterEntry userEntry = roster.getEntry(jid);
					if (userEntry == null) {// 如果roster中不存在就创建一个
						roster.createEntry(jid, null, null);
					}
					// The type change and refresh are posted to the main thread because adapter
					// data and views must be touched there; the row then renders as already added.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mList.get(position).setType("both");
							notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							showDialog();
						}
					});
				}
			}
		}).start();

	}

	/** 操作失败 */
	private void showDialog() {
		CommonUtil.showDialogInFeedBackJ(mContext, "操作失败，请稍后再试！");
	}

	/**
	 * Caches a row's child views so that getView does not search the layout on every bind.
	 */
	class ContactHolder {
		TextView acceptBtn;
		TextView friendName;
		TextView lastMsg;
		LinearLayout layout;
		ImageView userImage;
		TextView userName;
		AddOnClickListener listener;
		TextView waitBtn;
		View view;
	}

	private class AddOnClickListener implements View.OnClickListener {
		private int position;

		public AddOnClickListener(int position) {
			setPosition(position);
		}

		/**
		 * Called on every bind so that a tap on a recycled row acts on the contact it currently
		 * shows.
		 */
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The contact is read at click time, so a type change made by acceptFriend is seen on
			// the next tap.
			Contact contact = getItem(position);
			if (contact.getType() == null || contact.getType().equals("")) {
				Intent intent = new Intent(mContext,
						SendCheckInfoActivity.class);
				intent.putExtra("user_id", contact.getUser_id());
				intent.putExtra("user_name", contact.getUser_nickname());
				intent.putExtra("user_image", contact.getUser_image());
				mContext.startActivity(intent);

			} else if (contact.getType().equals("accept")) {
				// Only "accept" contacts are confirmed in place; every other branch opens
				// SendCheckInfoActivity with the contact's id, nickname and image.
				acceptFriend(position);

			} else {
				Intent intent = new Intent(mContext,
						SendCheckInfoActivity.class);
				intent.putExtra("user_id", contact.getUser_id());
				intent.putExtra("user_name", contact.getUser_nickname());
				intent.putExtra("user_image", contact.getUser_image());
				mContext.startActivity(intent);
			}

		}

	}

}
