/*
 * Shows the settings and member grid for one group chat room, whose id arrives in the "muc_id"
 * extra, and keeps the local database in step with the chat server. onCreate loads the room's
 * Contact row and binds IMClientService. When the service connects, message 4 starts a worker
 * thread that joins the room if it is not already cached, stores the room size, then runs initMuc
 * to copy the server's member list into the database. Members other than self trigger message 2,
 * an HTTP profile fetch whose callback writes names and photos and posts message 1, which redraws
 * the grid from the database through initData. Broadcasts and the edit dialogs post messages 1, 3
 * or 5 to the same handler, and isClick lets only one dialog open at a time.
 */
package com.galdarix.intelligent.community.activity.interactive;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ChatGroupDetailAdapter;
import com.galdarix.intelligent.community.attr.api.FriendIncrement;
import com.galdarix.intelligent.community.attr.api.FriendItem;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;
import com.galdarix.intelligent.community.attr.interactive.GroupUser;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetGroupUserList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.HttpRest.HttpClientCallback;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.im.service.IMClientService.IMClientServiceBinder;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.MyGridView;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SwitchView;
import com.galdarix.intelligent.community.view.SwitchView.OnClickChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Implements OnClickListener for the settings rows and HttpClientCallback to receive the member
 * profile response requested by message 2.
 */
public class ChatGroupDetailsActivity extends Activity implements OnClickListener, HttpClientCallback {

	private NavigationBarView navigationBarView;
	private MyGridView gridview;
	private SwitchView switchtop_Chat_SetGroup,switchclose_Chat_SetGroup;
	private ScrollView scrollView_Chat_SetGroup;
	private LinearLayout group_name_layout;
	private RelativeLayout my_name_layout,clear_message;
	private Button delete_group;
	/**
	 * Count of real members shown in the title, taken before the add and delete tiles are appended
	 * to userList.
	 */
	private int roomNum=0;
	/**
	 * Backing list handed to the adapter once; initData clears and refills this same instance, so
	 * members come first, then the optional add tile (item_type 1) and delete tile (item_type 2).
	 */
	private List<GroupUser> userList = new ArrayList<GroupUser>();
	/**
	 * Filled in initMuc with one entry per member other than the current user; a non-empty list
	 * triggers message 2, and it is cleared only after a successful profile response.
	 */
	private List<FriendIncrement> unKnownUser = new ArrayList<FriendIncrement>();
	private TextView group_name,user_nick_name,group_count;
	private ChatGroupDetailAdapter mAdapter;
	/**
	 * Null until onServiceConnected runs, so code that reaches it must run after message 4 has
	 * been posted.
	 */
	private IMClientService mService;
	/**
	 * Assigned on the worker thread in message 4, either from the service cache or from a fresh
	 * join; the rename dialog passes it to setMultiUserChatName.
	 */
	private MultiUserChat muc;
	private String muc_id,groupName,nickName,currentId;
	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence sharePrefence;
	private MyHandler myHandler;
	private Contact groupContact;
	/**
	 * Dialog gate: set false when any dialog opens and back to true on every path that closes it,
	 * so rapid taps cannot stack dialogs.
	 */
	private Boolean isClick = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_chatdetails_more);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		myHandler = new MyHandler();
		Intent i = getIntent();
		if(i != null){
			muc_id = i.getStringExtra("muc_id");
		}
		currentId = sharePrefence.getUserId();
		// Loaded before initView, which reads its stick and do-not-disturb flags to set the two
		// switches.
		groupContact = dbHelperUtil.querySingleContact(muc_id, currentId);
		Intent intent = new Intent(this,IMClientService.class);
		// Binding completes asynchronously; nothing that needs mService runs until the connection
		// callback posts message 4.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intelligent.community.group.delete.me");
		filter.addAction("com.intelligent.community.group.delete.other");
		filter.addAction("com.intelligent.community.group.add.other");
		filter.addAction("com.intelligent.community.group.modify.user.name");
		filter.addAction("com.intelligent.community.group.modify.group.name");
		filter.addAction("com.intelligent.community.kefu.refresh");
		filter.addAction("com.intelligent.community.module.refresh");
		// Registered here and unregistered in onDestroy; the two must stay paired or
		// unregisterReceiver throws.
		registerReceiver(groupReceiver, filter);		
	}

	@Override
	protected void onResume() {
		// Redraws from the database on every resume; on first launch this runs before the service
		// connects, so the adapter may first receive a null service, which a later redraw replaces
		// via setmIMClientServiceReference.
		myHandler.sendEmptyMessage(1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Tears down in the reverse order of onCreate: receiver first, then the service binding.
		unregisterReceiver(groupReceiver);
		unbindService(mConnection);
		super.onDestroy();
	}

	/**
	 * Blocking notice for when the room is gone or the user was removed; confirming sets result
	 * 10, the same code used after leaving the group, and finishes the screen.
	 */
	private void showDeleteDialog(String error){		
    	final Dialog dialog = new Dialog(this,R.style.MySmileDialog);
    	dialog.setContentView(R.layout.zh_y_dialog_feedback);
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    	ImageView photo = (ImageView) dialog.findViewById(R.id.imageView1_feedback);
    	TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
    	Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback);
    	photo.setBackgroundResource(R.drawable.zh_shop_tanhao);
    	text.setText(error);
    	sureBtn.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				setResult(10);
				ChatGroupDetailsActivity.this.finish();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Runs on the worker thread started by message 4 and reaches the UI only by posting handler
	 * messages 2, 1 or 5. It rewrites each server member's row in the group user table, fills in
	 * name and avatar from local sources, then flags rows the server no longer lists.
	 */
	private void initMuc(){
		
		try {
			// If the room no longer exists the call throws with message "item-not-found", which
			// the catch turns into local cleanup.
			List<GroupOwner> users = mService.getIMClient().findMulitUser(muc_id);
			List<String> userIdList = new ArrayList<String>();
			for(GroupOwner groupOwner : users){
				String userId = groupOwner.getOwnerId();
				String nickName = groupOwner.getOwnerNick();
				userIdList.add(userId);
				// An existing row is deleted and then reinserted from the same object, so fields
				// not set below keep their stored values.
				GroupUser user = dbHelperUtil.queryGroupUser(userId, muc_id, currentId);
				if(user == null){
					user = new GroupUser();
				}else{
					dbHelperUtil.deleteOneGroupUser(muc_id, currentId, userId);
				}
				// Name fallback order: server nick, then the contact's note name, then the
				// contact's nickname; all three may be empty.
				if(!CommonUtil.isNotEmpty(nickName)){
					nickName = dbHelperUtil.queryNoteNameInContact(userId, currentId);
					if(!CommonUtil.isNotEmpty(nickName)){
						nickName = dbHelperUtil.queryNickNameInContact(userId, currentId);
					}
				}				
				String userHead = null;
				// The current user's avatar comes from the user table; other members' avatars come
				// from their contact rows.
				if(userId.equals(currentId)){
					userHead = dbHelperUtil.queryUserImage(currentId);
				}else{
					Contact contact = dbHelperUtil.querySingleContact(userId, currentId);
					FriendIncrement increment = new FriendIncrement();
					increment.setUser_id(userId);
					// querySingleContact returns an object even when no row exists, so a null user
					// id is the "no local contact" test; such a member gets no update time and no
					// local avatar.
					if(contact.getUser_id() == null){//用户不存在
						Log.i("initGroupUser", "用户不存在");
					}else{//用户存在
						increment.setUpdateTime(contact.getUpdateTime());
						userHead = dbHelperUtil.queryUserImageInContact(userId, currentId);
					}
					// Every other member is queued whether or not a contact exists, so the profile
					// fetch runs whenever the room holds anyone besides the current user.
					unKnownUser.add(increment);
				}
				if(!CommonUtil.isNotEmpty(userHead)){
					userHead = "drawable://" + R.drawable.zh_defalt_image;
				}				
				user.setUser_id(userId);
				user.setGroupId(muc_id);
				user.setCurrentId(currentId);
				user.setNickName(nickName);
				user.setUser_img(userHead);
				// 0 marks the member as present; 1 is set below for members the server no longer
				// lists.
				user.setUser_delete(0);
				dbHelperUtil.insertOrUpdateGroupUser(user);
			}
			// Departed members are flagged rather than deleted: if the database holds A, B and C
			// and the server returns A and C, only B gets user_delete 1.
			List<GroupUser> groupUsers = dbHelperUtil.queryUserInfosInGroup(muc_id, currentId);
			for(GroupUser groupUser : groupUsers){
				if(!userIdList.contains(groupUser.getUser_id())){
					groupUser.setUser_delete(1);
					dbHelperUtil.insertOrUpdateGroupUser(groupUser);
				}
			}
			// With members to look up, the redraw waits for the HTTP callback; otherwise the grid
			// is redrawn at once.
			if(unKnownUser.size()>0){
				myHandler.sendEmptyMessage(2);
			}else {
				myHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Room-gone cleanup mirrors leaving the group: drop the contact, cancel its
			// notification by contact id, drop the cached room and its bookmark, then show the
			// notice through message 5.
			if(e.getMessage() != null && e.getMessage().equals("item-not-found")){
				dbHelperUtil.deleteContact(muc_id, 1, currentId);
				mService.getNotificationManager().cancel(groupContact.getId());
				mService.multiUserChats.remove(muc_id);
				try {
					mService.getIMClient().deleteMultiUserChatInBooks(muc_id);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				myHandler.sendEmptyMessage(5);
			}
		}
	}
	
	/**
	 * Runs on the main thread from message 1; synchronized so overlapping redraws rebuild userList
	 * one at a time.
	 */
	private synchronized void initData(){
		groupName = dbHelperUtil.queryNickNameInContact(muc_id, currentId);
		nickName = dbHelperUtil.queryGroupUserName(currentId, muc_id, currentId);
		// Normalised to a non-null string because the rename dialog calls groupName.length() to
		// place the cursor.
		if(groupName == null || groupName.trim() == null || groupName.trim().equals("")){
			groupName = "";
		}
		int muc_size = groupContact.getMuc_size();
		group_name.setText(groupName);
		user_nick_name.setText(nickName);
		// A stored size above zero is shown as a head count, for example 50 becomes "50人"; zero or
		// less shows the unlimited text.
		if(muc_size>0){
			group_count.setText(muc_size+"人");
		}else{
			group_count.setText("无限制");
		}
		userList.clear();
		List<GroupUser> list=dbHelperUtil.queryUsersInGroup(muc_id, currentId);
		for(GroupUser groupUser : list){
			Log.i("initData", "groupUser:"+groupUser.getNickName()+" :"+groupUser.getUser_id());
		}
		boolean isowner = false;
		// Ownership is read from order alone: the current user counts as owner only when
		// queryUsersInGroup returns their row first.
		if(list.size()>0 && list.get(0).getUser_id().equals(currentId)){
			isowner = true;
		}
		// Example: five members give the title "聊天信息(5)" while the grid may show up to seven cells
		// with both tiles.
		roomNum = list.size();
		navigationBarView.setTitle("聊天信息("+roomNum+")");
		userList.addAll(list);
		GroupUser user_add = new GroupUser();
		user_add.setItem_type(1);
		GroupUser user_delete = new GroupUser();
		user_delete.setItem_type(2);
		// The add tile depends only on the stored add-friends preference, not on ownership.
		if(sharePrefence.getAddFriends()){
			userList.add(user_add);
		}
		// The delete tile appears only for the owner and only when someone else is in the room to
		// remove.
		if(isowner && roomNum>1){
			userList.add(user_delete);
		}
		Log.i("isowner", "isowner:"+isowner+" size:"+userList.size());
		// The adapter is built once; later redraws change the shared userList and the owner flag,
		// then notify.
		if(mAdapter == null){
			mAdapter = new ChatGroupDetailAdapter(this, mService, userList,isowner);
			gridview.setAdapter(mAdapter);
			gridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		}else{
			mAdapter.setIsowner(isowner);
			mAdapter.setmIMClientServiceReference(mService);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds the views, shows the stored stick and do-not-disturb flags, and wires the row clicks
	 * to onClick.
	 */
	private void initView(){
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ChatDetailsMore);
		group_name_layout = (LinearLayout) findViewById(R.id.group_name_layout);
		my_name_layout = (RelativeLayout) findViewById(R.id.my_name_layout);
		group_name = (TextView) findViewById(R.id.modify_group_name);
		user_nick_name = (TextView) findViewById(R.id.user_nick_name);
		group_count = (TextView) findViewById(R.id.group_count);
		delete_group = (Button) findViewById(R.id.delete_group);
		clear_message = (RelativeLayout) findViewById(R.id.clear_message);
		gridview = (MyGridView) findViewById(R.id.gridview_Chat_SetGroup);
		switchtop_Chat_SetGroup = (SwitchView) findViewById(R.id.switchtop_Chat_SetGroup);
		switchclose_Chat_SetGroup = (SwitchView) findViewById(R.id.switchclose_Chat_SetGroup);
		scrollView_Chat_SetGroup = (ScrollView) findViewById(R.id.scrollView_Chat_SetGroup);
		scrollView_Chat_SetGroup.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		
		navigationBarView.setTitle("聊天详情");
		// Both flags are stored as 1 for on and 0 for off.
		switchtop_Chat_SetGroup.setChecked(groupContact.getMessage_stick() == 1);
		switchclose_Chat_SetGroup.setChecked(groupContact.getNews_dnd() == 1);
		
		navigationBarView.getLeftBtn().setOnClickListener(this);
		group_name_layout.setOnClickListener(this);
		my_name_layout.setOnClickListener(this);
		delete_group.setOnClickListener(this);
		clear_message.setOnClickListener(this);
		switchtop_Chat_SetGroup.setOnClickChangedListener(new OnClickChangedListener() {			
			@Override
			public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
				// Sticking the chat is stored locally only; no server call is made.
				groupContact.setMessage_stick(checkState?1:0);
				dbHelperUtil.insertOrUpdateContact(groupContact);
			}
		});
		switchclose_Chat_SetGroup.setOnClickChangedListener(new OnClickChangedListener() {			
			@Override
			public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
				// The local flag is written first, then the server is told "add" or "remove"; an
				// exception from either step shows the failure toast.
				boolean isFailed = false;
				try {
					groupContact.setNews_dnd(checkState?1:0);
					dbHelperUtil.insertOrUpdateContact(groupContact);
					mService.getIMClient().setDisturbIQ(muc_id, "GroupChat", checkState?"add":"remove");
				} catch (Exception e) {
					e.printStackTrace();
					isFailed = true;
				}finally{
					if(isFailed){
						Toast.makeText(ChatGroupDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each dialog branch checks isClick first, so a second tap while a dialog is open does
		// nothing.
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.group_name_layout:
			if(isClick){
    			isClick=false;
				final Dialog dialog = new Dialog(ChatGroupDetailsActivity.this,R.style.MySmileDialog);
				dialog.setContentView(R.layout.zh_y_dialog_input);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btnSure = (Button) dialog.findViewById(R.id.button1_input);		
				Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
				final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
				inputContent.setText(groupName);
				// Caps the group name at 16 characters as typed.
				inputContent.setFilters(new InputFilter[]{new LengthFilter(16)});
				// Places the cursor at the end; relies on initData having made groupName non-null.
				inputContent.setSelection(groupName.length());
				TextView dialogTitle = (TextView) dialog.findViewById(R.id.textView1_input);
				dialogTitle.setText("群聊名称");
				btnSure.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						String newNickName = inputContent.getText().toString().trim();
						// A blank entry shows a toast; an unchanged name just closes the dialog
						// without contacting the server.
						if(!newNickName.equals("")){
							if(newNickName.equals(groupName)){
								isClick=true;
								dialog.cancel();
								return;
							}
							boolean isFailed = false;
							try {
								// The server rename goes through the joined room object, then the
								// local contact is updated and the screen redrawn.
								mService.getIMClient().setMultiUserChatName(muc, newNickName);
								groupContact.setUser_nickname(newNickName);
								dbHelperUtil.insertOrUpdateContact(groupContact);
								myHandler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
								isFailed = true;
							}finally{
								if(isFailed){
									Toast.makeText(ChatGroupDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							Toast.makeText(ChatGroupDetailsActivity.this, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
						}
						isClick=true;
						dialog.cancel();
					}
				});
				btnCancle.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						isClick=true;
						dialog.cancel();
					}
				});
			}
			break;
		case R.id.my_name_layout:
			// Same dialog flow as the group name, but edits the current user's nickname within
			// this room.
			if(isClick){
			isClick=false;
			final Dialog dialog = new Dialog(ChatGroupDetailsActivity.this,R.style.MySmileDialog);
			dialog.setContentView(R.layout.zh_y_dialog_input);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			Button btnSure = (Button) dialog.findViewById(R.id.button1_input);		
			Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
			final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
			inputContent.setText(nickName);
			inputContent.setFilters(new InputFilter[]{new LengthFilter(16)});
			inputContent.setSelection(nickName.length());
			TextView dialogTitle = (TextView) dialog.findViewById(R.id.textView1_input);
			dialogTitle.setText("我在本群的昵称");
			btnSure.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					String newNickName = inputContent.getText().toString().trim();
					if(!newNickName.equals("")){
						if(newNickName.equals(nickName)){
							isClick=true;
							dialog.cancel();
							return;
						}
						boolean isFailed = false;
						try {
							// Server first, then the current user's row in the group user table;
							// any exception shows the failure toast.
							mService.getIMClient().setNickNameIQ(newNickName, muc_id);							
							GroupUser user = dbHelperUtil.queryGroupUser(currentId, muc_id, currentId);
							user.setNickName(newNickName);
							dbHelperUtil.insertOrUpdateGroupUser(user);
							myHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							isFailed = true;
						}finally{
							if(isFailed){
								Toast.makeText(ChatGroupDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(ChatGroupDetailsActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					}
					isClick=true;
					dialog.cancel();
				}
			});
			btnCancle.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					isClick=true;
					dialog.cancel();
				}
			});
			}
			break;
		case R.id.clear_message:
			if(isClick){
    			isClick=false;
				final Dialog dialog = new Dialog(ChatGroupDetailsActivity.this,R.style.MySmileDialog);
				dialog.setContentView(R.layout.zh_shop_dialog_order);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
				Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
				Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);

				text.setText("确定清空聊天记录？");
				sureBtn.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Deletes the stored history for this group (type 1) and empties
						// ChatActivity's static message list so the chat screen does not keep
						// showing old messages.
						dbHelperUtil.deleteHistoryInChatDetail(muc_id, 1, currentId);
						ChatActivity.getmDataArrays().clear();//删除缓存
						isClick=true;
						dialog.cancel();						
					}
				});
				cancelBtn.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						isClick=true;
						dialog.cancel();						
					}
				});
			}
			break;
		case R.id.delete_group:
			if(isClick){
    			isClick=false;
				final Dialog dialog = new Dialog(ChatGroupDetailsActivity.this,R.style.MySmileDialog);
				dialog.setContentView(R.layout.zh_shop_dialog_order);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
				Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
				Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);

				text.setText("确定退出本群？");
				sureBtn.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						boolean isFailed = false;
						try {
							// A "not-authorized" failure is treated as already out of the room:
							// the bookmark is removed and the local cleanup below still runs.
							mService.getIMClient().logoutRoom(muc_id, currentId);
						} catch (Exception e) {
							isFailed = true;
							if(e.getMessage()!=null && e.getMessage().equals("not-authorized")){
								isFailed = false;
								try {
									mService.getIMClient().deleteMultiUserChatInBooks(muc_id);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
							e.printStackTrace();
						}finally{
							// The gate and dialog are reset on every outcome before either the
							// failure toast or the local cleanup.
							isClick=true;
							dialog.cancel();
							if(isFailed){
								Toast.makeText(ChatGroupDetailsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							}else{
								try {
									// Any exception here, including a missing cached room, is
									// swallowed so the database and notification cleanup still
									// runs.
									MultiUserChat muc = mService.multiUserChats.get(muc_id);
									muc.leave();
								} catch (Exception e) {
									e.printStackTrace();
								}
								dbHelperUtil.deleteContact(muc_id, 1, currentId);
								mService.getNotificationManager().cancel(groupContact.getId());
								mService.multiUserChats.remove(muc_id);
								// Result 10 matches the code set by the room-gone notice.
								setResult(10);
								ChatGroupDetailsActivity.this.finish();
							}
						}
					}
				});
				cancelBtn.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						isClick=true;
						dialog.cancel();						
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyUp = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mAdapter.isShowDelete()){
				mAdapter.setShowDelete(false);
				mAdapter.notifyDataSetChanged();
				isKeyUp = true;
			}else{
				isKeyUp = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			isKeyUp = super.onKeyUp(keyCode, event);
			break;
		}
		return isKeyUp;
	}
	
	
	@Override
	public void callback(HttpParam object) {
		if(object instanceof GetGroupUserList){
			GetGroupUserList.Response response = (GetGroupUserList.Response) object.getResponse();
			if(response.getCode()==0){
				List<FriendItem> friendItems = response.getData();
				for(FriendItem friendItem : friendItems){
					GroupUser groupUser = dbHelperUtil.queryGroupUser(friendItem.getUser_id(), muc_id, currentId);
					if(groupUser != null){
						// A nickname already stored for the group is kept; the photo is always
						// replaced with the server's.
						if(groupUser.getNickName() == null){
							groupUser.setNickName(friendItem.getNick_name());
						}
						groupUser.setUser_img(friendItem.getPhoto());
						dbHelperUtil.insertOrUpdateGroupUser(groupUser);
					}
					Contact contact = dbHelperUtil.querySingleContact(friendItem.getUser_id(), currentId);
					// Contacts are updated only when a local row already exists; no new contact
					// rows are created here.
					if(contact.getUser_id() != null){
						contact.setUser_nickname(friendItem.getNick_name());
						contact.setUser_image(friendItem.getPhoto());
						contact.setUpdateTime(friendItem.getUpdateTime());
						dbHelperUtil.insertOrUpdateContact(contact);
					}
				}
				// Cleared so a later message 2 does not repeat the same lookup.
				unKnownUser.clear();
				myHandler.sendEmptyMessage(1);
			}else{
				// On a non-zero code the server's message is shown and unKnownUser is left as it
				// was.
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zxg", "connected");
			IMClientServiceBinder binder = (IMClientServiceBinder) service;
			mService = binder.getService();	
			// Starts room joining and member syncing now that the service is available.
			myHandler.sendEmptyMessage(4);
		}

		public void onServiceDisconnected(ComponentName className) {
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
		}
	};
	
	/**
	 * Created on the main thread in onCreate, so every message is handled there. Codes: 1 redraw,
	 * 2 profile fetch, 3 group name only, 4 join and sync on a worker thread, 5 room-gone notice.
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Drops any further queued redraws, so a burst of three posts of 1 leads to one
				// initData call.
				removeMessages(1);
				initData();
				break;
			case 2:
				// Checked again because the HTTP callback may have emptied the list before this
				// message ran.
				if(unKnownUser.size()>0){
					GetGroupUserList getGroupUserList = new GetGroupUserList(unKnownUser, muc_id);
					HttpRest.httpRequest(getGroupUserList, ChatGroupDetailsActivity.this);
				}
				break;
			case 3:
				groupName = dbHelperUtil.queryNickNameInContact(muc_id, currentId);
				if(groupName == null || groupName.trim() == null || groupName.trim().equals("")){
					groupName = "";
				}
				group_name.setText(groupName);
				break;
			case 4:
				// Joining, size lookup and initMuc make network calls, so they run off the main
				// thread.
				new Thread(){
					public void run() {
						// A cached room is reused as is; joining and the size lookup happen only
						// when the service has none for this id.
						muc = mService.multiUserChats.get(muc_id);
						if(muc == null){
							String second = null;
							try {
								// The last logout date, or null if it could not be read, is passed
								// to the join call as its fourth argument.
								second = mService
										.getIMClient().getLastLogoutDate();
								Log.i("initGroup", "second:"+second);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								muc = mService.getIMClient().joinMultiUserChat(muc_id, currentId, null, second);
								mService.multiUserChats.put(muc_id, muc);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								int muc_size = mService.getIMClient().getMucSize(muc);
								// Negative sizes are ignored, leaving the stored size unchanged.
								if(muc_size >= 0){
									Contact contact = dbHelperUtil.querySingleContact(muc_id, currentId);
									contact.setMuc_size(muc_size);
									dbHelperUtil.insertOrUpdateContact(contact);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
						// Member sync runs even if the join failed; initMuc's own catch handles a
						// missing room.
						initMuc();
						super.run();
					}
				}.start();
				break;
			case 5:
				showDeleteDialog("本群已撤销");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	private BroadcastReceiver groupReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Member changes and nickname changes in this room trigger a full redraw; broadcasts
			// for other rooms are ignored.
			if(intent.getAction().equals("com.intelligent.community.group.add.other")||
					intent.getAction().equals("com.intelligent.community.group.delete.other")||
					intent.getAction().equals("com.intelligent.community.group.modify.user.name")){
				String roomId = intent.getExtras().getString("roomId");
				if(roomId.equals(muc_id)){
					Log.i("groupReceiver", "roomId:"+roomId);
					myHandler.sendEmptyMessage(1);
				}
			}else if(intent.getAction().equals("com.intelligent.community.group.delete.me")){
				String roomId = intent.getExtras().getString("roomId");
				if(roomId.equals(muc_id)){
					showDeleteDialog("您已被群主删除");
				}
			}else if(intent.getAction().equals("com.intelligent.community.group.modify.group.name")){
				String roomId = intent.getExtras().getString("roomId");
				if(roomId.equals(muc_id)){
					Log.i("groupReceiver", "roomId:"+roomId);
					myHandler.sendEmptyMessage(3);
				}
			}else if(intent.getAction().equals("com.intelligent.community.kefu.refresh")){//调用刷新页面方法
				myHandler.sendEmptyMessage(1);					
			}else if(intent.getAction().equals("com.intelligent.community.module.refresh")){	
				CommonUtil.showDialogServiceChange(ChatGroupDetailsActivity.this,0);//模块状态改变提示框
			}
		}
	};
	@Override
	public void onStart() {
		// Logs entering the screen with 0; onStop logs leaving it with 1.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "group_Chat_Info", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "group_Chat_Info", 1);
		super.onStop();
	}

}
