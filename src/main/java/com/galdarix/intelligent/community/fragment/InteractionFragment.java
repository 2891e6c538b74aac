/*
 * Shows the signed-in user's conversation list from the local database: pinned chats first, then
 * entries with unread messages, then the rest. Handler codes 0, 1 and 2 start a worker thread that
 * runs initData. The worker posts the result back as code 3, 4 or 5, which replaces the contents
 * of the shared list and notifies the adapter. Codes 3 and 5 also restore the scroll position
 * saved by the scroll listener. Broadcasts and onResume trigger these rebuilds, taps open a chat
 * or manager screen, and long presses open a delete/pin dialog. For a visitor login, none of the
 * receiver, refreshes or operation logging run.
 */
package com.galdarix.intelligent.community.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.ManagerDetailInfoListActivity;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.adapter.InteractionAdapter;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.InteractionMessage;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InteractionFragment extends Fragment {

	// 交互记录
	private List<InteractionMessage> list = new ArrayList<InteractionMessage>();
	private TextView emptyView;
	private ListView listView;
	/**
	 * Wraps the same list object as the field above; the handler refills that object in place
	 * rather than replacing it, so the adapter never holds a stale reference.
	 */
	private InteractionAdapter adapter;

	private View view;
	/**
	 * Created in onCreateView, so it is null before the view exists.
	 */
	private DBHelperUtil dbHelperUtil = null;

	// 第一个可见元素
	private int mPosition;
	/**
	 * Pixel offset of the first visible row's top, paired with mPosition; both are captured on
	 * scroll-state changes and passed to setSelectionFromTop by handler codes 3 and 5.
	 */
	private int lvChildTop;
	private UserSharePrefence sharePrefence;
	/**
	 * Read once in onCreateView. When true, no receiver is registered and onResume sends no
	 * refresh, so the list stays empty for the fragment's life.
	 */
	private boolean visitor = false;// 游客登录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.interaction_layout, container,
				false);
		dbHelperUtil = new DBHelperUtil(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		// This same flag later decides whether onDestroy unregisters, which keeps registration and
		// unregistration paired.
		visitor = sharePrefence.getVisitorLogin();
		if (!visitor) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.intelligent.community.data.init.success");
			filter.addAction("com.intelligent.community.receive.message");
			filter.addAction("com.intelligent.community.receive.group.message");
			filter.addAction("com.intelligent.community.group.delete.me");
			filter.addAction("com.intelligent.community.group.modify.group.name");
			filter.addAction("com.intelligent.community.receive.manager.message");
			filter.addAction("com.intelligent.community.kefu.refresh");
			// Each action below is turned into a handler refresh code by initReceiver.
			getActivity().registerReceiver(initReceiver, filter);
		}
		initViews();
		return view;
	}

	@Override
	public void onResume() {
		// Code 2 rebuilds in the background and its reply, code 5, restores the saved scroll
		// position.
		if (!visitor)
			mHandler.sendEmptyMessage(2);// 初始化列表数据
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (!visitor)
			getActivity().unregisterReceiver(initReceiver);
		super.onDestroy();
	}

	/**
	 * Binds the list view to the adapter over the shared list and wires up tap, scroll and
	 * long-press handling.
	 */
	private void initViews() {
		listView = (ListView) view.findViewById(R.id.interaction_list);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The empty view appears whenever the adapter is empty; its text stays blank until a
		// completed load comes back with zero entries.
		listView.setEmptyView(emptyView);
		emptyView.setText("");
		adapter = new InteractionAdapter(getActivity(),
				list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// User type picks the target. Type 0 opens a one-to-one chat keyed by userId, and
				// type 1 opens a group chat passing the same id as muc_name. Types 2–5 are manager
				// entries whose id is the manager id, for example "00" for type 2. Any other type
				// does nothing.
				if (list.get(position).getUser_type() == 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChatActivity.class);
					intent.putExtra("isGroup", false);
					intent.putExtra("userId", list.get(position).getUserId());
					startActivity(intent);
				} else if (list.get(position).getUser_type() == 1) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChatActivity.class);
					intent.putExtra("isGroup", true);
					intent.putExtra("muc_name", list.get(position).getUserId());
					startActivity(intent);
				} else if (list.get(position).getUser_type() == 2
						|| list.get(position).getUser_type() == 3
						|| list.get(position).getUser_type() == 4
						|| list.get(position).getUser_type() == 5) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ManagerDetailInfoListActivity.class);
					intent.putExtra("type_id", list.get(position).getUserId());
					intent.putExtra("type_name", dbHelperUtil
							.queryManagerNameByType(list.get(position)
									.getUserId()));
					startActivity(intent);
				}
			}
		});
		// listview 的滚动监听
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true) {
			// Overrides the listener's callback to record the first visible position and its
			// offset. An empty list has no child, so the offset becomes 0.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 记住第一个可见视图的索引值和此视图顶部的偏移量
				mPosition = listView.getFirstVisiblePosition();
				View v = listView.getChildAt(0);
				lvChildTop = (v == null) ? 0 : v.getTop();
				Log.i("onScrollStateChanged", "mPosition:" + mPosition
						+ " lvChildTop:" + lvChildTop);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 长按删除对话框
				showDeleteDialog(position);
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
	}

	// 长按删除对话框
	private void showDeleteDialog(int position) {
		// The contact row is fetched before the type check, so its stick flag is available to both
		// dialog buttons.
		final InteractionMessage message = list.get(position);
		final String userId = message.getUserId();
		final String currentId = sharePrefence.getUserId();
		final Contact contact = dbHelperUtil.querySingleContact(userId,
				currentId);
		// Manager entries (types 2–5) get no dialog.
		if (message.getUser_type() == 2 || message.getUser_type() == 3
				|| message.getUser_type() == 4 || message.getUser_type() == 5) {
			return;
		}
		final Dialog dialog = new Dialog(getActivity(), R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_delete);
		TextView title = (TextView) dialog
				.findViewById(R.id.textView_title_delete);
		title.setText(message.getName());

		TextView delete = (TextView) dialog
				.findViewById(R.id.textView_delete_delete);
		TextView up = (TextView) dialog.findViewById(R.id.textView_up_delete);
		// Labels the button with the action the toggle will perform: the flag is 1 when pinned and
		// 0 when not.
		if (contact.getMessage_stick() == 1) {
			up.setText("取消置顶");
		} else if (contact.getMessage_stick() == 0) {
			up.setText("置顶聊天");
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only types 0 and 1 can reach here, because manager types returned before the
				// dialog was built.
				if (message.getUser_type() == 0 || message.getUser_type() == 1) {
					int type = message.getUser_type();
					// Deletes stored history for this id and type, then rebuilds through code 2 so
					// the scroll position is kept.
					dbHelperUtil.deleteHistoryByJID(userId, type, currentId);
					mHandler.sendEmptyMessage(2);
					dialog.dismiss();
				}
			}
		});
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the contact captured when the dialog opened, then persists it.
				// On the next rebuild a pinned contact lands in the first bucket.
				if (contact.getMessage_stick() == 1) {
					contact.setMessage_stick(0);
				} else if (contact.getMessage_stick() == 0) {
					contact.setMessage_stick(1);
				}
				dbHelperUtil.insertOrUpdateContact(contact);
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 初始化界面数据
	private synchronized List<InteractionMessage> initData() {
		// Builds a fresh local list, which shadows the field, so the worker thread never touches
		// the adapter's list. It is synchronized, so threads started by overlapping refreshes run
		// initData one at a time on this fragment.
		List<InteractionMessage> list = new ArrayList<InteractionMessage>();
		List<InteractionMessage> list0 = new ArrayList<InteractionMessage>();// 置顶的联系人
		List<InteractionMessage> list1 = new ArrayList<InteractionMessage>();// 有未读消息的记录
		List<InteractionMessage> list2 = new ArrayList<InteractionMessage>();// 其它的记录
		// Ids already emitted as pinned entries; the history pass skips them so each pinned
		// conversation appears once.
		List<String> idList = new ArrayList<String>();

		String currentId = sharePrefence.getUserId();
		// 查询置顶聊天的好友
		List<Contact> stickList = dbHelperUtil.queryStickContact(currentId);
		// A pinned contact with no latest message (msg null) is left out entirely and its id is
		// not added to idList, so it can still appear through history. Contact type 1 is treated
		// as a group.
		for (Contact contact : stickList) {
			boolean isGroup = false;
			if (contact.getContact_type() == 1) {
				isGroup = true;
			}
			ChatMessage msg = dbHelperUtil.queryLatestMessageByJID(
					contact.getUser_id(), currentId, isGroup);
			if (msg != null) {
				String image = contact.getUser_image();
				String name = "";
				if (isGroup) {
					name = contact.getUser_nickname();
					if (image.startsWith("drawable://"))
						image = "drawable://" + R.drawable.zh_group_muc_tag;
				} else {
					if (CommonUtil.isNotEmpty(contact.getNote_name())) {
						name = contact.getNote_name();
					} else {
						name = contact.getUser_nickname();
					}
					if (image.startsWith("drawable://"))
						image = "drawable://" + R.drawable.zh_defalt_image;
				}
				String desc = null;
				long time = 0;
				if (msg != null) {

					// A type-2 message with content shows a picture tag and a type-3 one shows a
					// voice tag. Anything else shows its text cut to 50 characters, so a
					// 120-character message keeps characters 0–49.
					if (msg.getMessageType() == 2
							&& msg.getMessageContent() != null
							&& !msg.getMessageContent().equals("")) {
						desc = "[图片]";
					} else if (msg.getMessageType() == 3
							&& msg.getMessageContent() != null
							&& !msg.getMessageContent().equals("")) {
						desc = "[语音]";
					} else {
						desc = msg.getMessageContent();
						if (desc != null && desc.length() > 50)
							desc = desc.substring(0, 50);
					}
					time = msg.getMessageTime();
				}
				// 0 for one-to-one and 1 for group, matching the tap routing in initViews.
				int userType = isGroup ? 1 : 0;
				int unreadCount = dbHelperUtil.queryUnReadMsgNum(currentId,
						contact.getUser_id(), isGroup);
				InteractionMessage message = new InteractionMessage(image,
						name, desc, time, unreadCount, contact.getUser_id(),
						userType);
				// Pinned entries go to list0 whatever their unread count.
				list0.add(message);
				idList.add(contact.getUser_id());
			}
		}

		// 查询历史记录
		List<ChatMessage> messages = dbHelperUtil
				.queryAllHistoryGroupByJID(currentId);
		Log.i("initData", "messages:" + messages.size());
		for (ChatMessage cm : messages) {
			boolean isgroup = false;
			// A non-null group id marks a group message; that id, not the sender's user id, is
			// then the key for the dedupe check and the contact lookup.
			if (cm.getGroupID() != null) {
				isgroup = true;
			}
			if (isgroup) {
				if (idList.contains(cm.getGroupID()))
					continue;
			} else {
				if (idList.contains(cm.getUserID()))
					continue;
			}

			Contact contact = null;
			if (isgroup)
				contact = dbHelperUtil.querySingleContact(cm.getGroupID(),
						currentId);
			else
				contact = dbHelperUtil.querySingleContact(cm.getUserID(),
						currentId);
			// History rows whose contact has no user id produce no entry.
			if (contact.getUser_id() != null) {
				String image = contact.getUser_image();
				String name = "";
				if (isgroup) {
					name = contact.getUser_nickname();
					// Empty group or user names fall back to a fixed anonymous label.
					if (!CommonUtil.isNotEmpty(name))
						name = "匿名群聊";
					if (image.startsWith("drawable://"))
						image = "drawable://" + R.drawable.zh_group_muc_tag;
				} else {
					if (CommonUtil.isNotEmpty(contact.getNote_name())) {
						name = contact.getNote_name();
					} else {
						name = contact.getUser_nickname();
					}
					if (!CommonUtil.isNotEmpty(name))
						name = "匿名用户";
					if (image.startsWith("drawable://"))
						image = "drawable://" + R.drawable.zh_defalt_image;
				}
				String desc = null;
				if (cm.getMessageType() == 2
						&& cm.getMessageContent() != null
						&& !cm.getMessageContent().equals("")) {
					desc = "[图片]";
				} else if (cm.getMessageType() == 3
						&& cm.getMessageContent() != null
						&& !cm.getMessageContent().equals("")) {
					desc = "[语音]";
				} else {
					desc = cm.getMessageContent();
					if (desc != null && desc.length() > 50)
						desc = desc.substring(0, 50);
				}
				long time = cm.getMessageTime();
				int userType = isgroup ? 1 : 0;
				int unread = dbHelperUtil.queryUnReadMsgNum(currentId,
						contact.getUser_id(), isgroup);
				Log.i("initData", "userId:" + contact.getUser_id()
						+ " unread:" + unread);
				InteractionMessage message = new InteractionMessage(image,
						name, desc, time, unread, contact.getUser_id(),
						userType);
				// Entries with at least one unread message go to list1, and the rest go to list2.
				if (unread > 0) {
					list1.add(message);
				} else {
					list2.add(message);
				}
			}
		}

		List<ManagerMessage> managerMessages = dbHelperUtil
				.queryAllManagerMessage(currentId);
		Log.i("initData", "managerMessages:" + managerMessages.size());
		for (ManagerMessage mg : managerMessages) {
			String managerImage = "";
			String managerName = "";
			String managerDesc = "";
			long managerTime = 0;
			int managerUserType = 0;
			// Manager ids map as "00"→2, "02"→3, "03"→4 and "04"→5, each with its own icon. Any
			// other id, for example "01", is skipped by continue.
			if (mg.getManager_id().equals("00")) {
				managerImage = "drawable://" + R.drawable.zh_property_manager;
				managerUserType = 2;
			} else if (mg.getManager_id().equals("02")) {
				managerImage = "drawable://" + R.drawable.zh_car_manager;
				managerUserType = 3;
			} else if (mg.getManager_id().equals("03")) {
				managerImage = "drawable://" + R.drawable.zh_express_manager;
				managerUserType = 4;
			} else if (mg.getManager_id().equals("04")) {
				managerImage = "drawable://" + R.drawable.zh_safe_manager;
				managerUserType = 5;
			} else {
				continue;
			}
			managerName = dbHelperUtil.queryManagerNameByType(mg
					.getManager_id());
			// The stored manager name wins; a fixed default is used only when it is empty.
			if (!CommonUtil.isNotEmpty(managerName)) {
				if (mg.getManager_id().equals("00")) {
					managerName = "物业管家";
				} else if (mg.getManager_id().equals("02")) {
					managerName = "车辆管家";
				} else if (mg.getManager_id().equals("03")) {
					managerName = "快递管家";
				} else if (mg.getManager_id().equals("04")) {
					managerName = "报警管家";
				}
			}
			managerDesc = mg.getContent();
			if (managerDesc != null && managerDesc.length() > 50)
				managerDesc = managerDesc.substring(0, 50);
			managerTime = mg.getTime();
			// Manager unread counts come from a separate query keyed by manager id rather than by
			// contact.
			int managerUnread = dbHelperUtil.queryUnReadMessageCount(
					currentId, mg.getManager_id());
			InteractionMessage message = new InteractionMessage(managerImage,
					managerName, managerDesc, managerTime, managerUnread,
					mg.getManager_id(), managerUserType);
			if (managerUnread > 0) {
				list1.add(message);
			} else {
				list2.add(message);
			}
		}
		// Each bucket is sorted by InteractionMessage's natural order, but the buckets are
		// concatenated as pinned, unread, rest. An unread entry therefore never ranks above a
		// pinned one.
		Collections.sort(list0);
		Collections.sort(list1);
		Collections.sort(list2);
		Log.i("initData", "list0:" + list0.size());
		Log.i("initData", "list1:" + list1.size());
		Log.i("initData", "list2:" + list2.size());
		list.addAll(list0);
		list.addAll(list1);
		list.addAll(list2);
		return list;
	}

	// handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Codes 0–2 differ only in the reply code they post: 0→3 and 2→5 restore scroll, while 1→4
		// does not. sendMessage from the worker thread queues the reply on this handler's own
		// thread, where the views are updated.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新界面数据
			case 0:
				new Thread() {
					@Override
					public void run() {
						List<InteractionMessage> mList = initData();
						Message message = new Message();
						message.what = 3;
						message.obj = mList;
						sendMessage(message);
						super.run();
					}
				}.start();
				break;
			case 1:
				new Thread() {
					@Override
					public void run() {
						List<InteractionMessage> mList = initData();
						Message message = new Message();
						message.what = 4;
						message.obj = mList;
						sendMessage(message);
						super.run();
					}
				}.start();
				break;
			case 2:
				new Thread() {
					@Override
					public void run() {
						List<InteractionMessage> mList = initData();
						Message message = new Message();
						message.what = 5;
						message.obj = mList;
						sendMessage(message);
						super.run();
					}
				}.start();
				break;
			case 3:
				if (msg.obj != null) {
					List<InteractionMessage> mList = (List<InteractionMessage>) msg.obj;
					// Clearing and refilling the same list object keeps the adapter's reference
					// valid before notifyDataSetChanged.
					list.clear();
					list.addAll(mList);
					if (list.size() == 0) {
						emptyView.setText("没有互动记录");
					} else {
						emptyView.setText("");
					}
					// Reapplies the position and offset last recorded by the scroll listener.
					listView.setSelectionFromTop(mPosition, lvChildTop);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (msg.obj != null) {
					List<InteractionMessage> mList = (List<InteractionMessage>) msg.obj;
					list.clear();
					list.addAll(mList);
					if (list.size() == 0) {
						emptyView.setText("没有互动记录");
					} else {
						emptyView.setText("");
					}
					// Code 4, used for init and incoming messages, leaves the list wherever the
					// adapter puts it.
					adapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (msg.obj != null) {
					List<InteractionMessage> mList = (List<InteractionMessage>) msg.obj;
					list.clear();
					list.addAll(mList);
					if (list.size() == 0) {
						emptyView.setText("没有互动记录");
					} else {
						emptyView.setText("");
					}
					listView.setSelectionFromTop(mPosition, lvChildTop);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	boolean isInit = false;
	/**
	 * Init success and the three incoming-message actions request code 1. Group removal or rename
	 * and the last action request code 0. Any other action is ignored.
	 */
	private BroadcastReceiver initReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("initReceiver", "Action:" + intent.getAction());
			// 初始化成功
			if (intent.getAction().equals("com.intelligent.community.data.init.success")) {
				mHandler.sendEmptyMessage(1);
				return;
			}
			// 接收到用户消息，包括群消息和管家消息
			if (intent.getAction().equals("com.intelligent.community.receive.message")
					|| intent.getAction().equals("com.intelligent.community.receive.group.message")
					|| intent.getAction().equals(
							"com.intelligent.community.receive.manager.message")) {
				mHandler.sendEmptyMessage(1);
				return;
			}
			// 如果自己被踢，或被删除，或群名称被修改
			if (intent.getAction().equals("com.intelligent.community.group.delete.me")
					|| intent.getAction().equals("com.intelligent.community.group.modify.group.name")) {
				mHandler.sendEmptyMessage(0);
				return;
			}
			if (intent.getAction().equals("com.intelligent.community.kefu.refresh")) {
				mHandler.sendEmptyMessage(0);
				return;
			}
		}
	};;

	@Override
	public void onStart() {
		if (!visitor) {
			// Writes an operation row with flag 0 on start; onStop writes the same label with flag
			// 1.
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"interaction_Main ",
					0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (!visitor) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"interaction_Main ",
					1);
		}
		super.onStop();
	}
}
