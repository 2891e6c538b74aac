/*
 * Shows the profile of a user who is not yet an accepted friend, with the last few temporary
 * messages exchanged with them. onCreate binds the IM client service, registers for two refresh
 * broadcasts, loads the contact from the local database and requests fresh user info over HTTP.
 * The HTTP callback saves the updated contact and reruns initDatas to redraw the screen. The
 * "type" extra and the add-friends preference decide which action appears: accepting the other
 * user's request, or sending a friend request. mService stays null until onServiceConnected runs,
 * so a reply or accept tried before then throws inside its try block and ends in the failure
 * dialog.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.CustomTypePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetUserInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class FriendInfoUnacceptActivity extends Activity implements HttpRest.HttpClientCallback, View.OnClickListener {
	private NavigationBarView view;
	private Button addBlackBtu;
	private Button addFriendBtu;
	private Button delFriendBtu;
	private LinearLayout notifyLayout;
	private LinearLayout noteNameLayout;
	private Button passCodeBtn;
	private Button sendMsgBtu;
	private ListView chatNonFriends;
	private TempMessageAdapter adapter;
	private RelativeLayout showRL;
	private Chat mChat;
	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence userSharePrefence;
	private IMClientService mService;
	private Contact contact;
	private Button repleyMsgBtn;
	private List<ChatMessage> tempList;
	private ImageView userImage;
	private TextView userName;
	private String user_id;
	private boolean mBound = false;
	/**
	 * The "kefu" refresh always shows the service-change dialog with mode 1; the "module" refresh
	 * shows it with mode 0, but only when a user_id extra was received.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("com.intelligent.community.kefu.refresh")) {
				CommonUtil.showDialogServiceChange(FriendInfoUnacceptActivity.this, 1);
			} else {
				if (arg1.getAction().equals("com.intelligent.community.module.refresh")) {
					if (user_id != null) {
						CommonUtil.showDialogServiceChange(FriendInfoUnacceptActivity.this, 0);
					}
				}
			}
		}
	};
	/**
	 * Stores the bound service when it connects; mBound tells onDestroy whether an unbind is still
	 * owed.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears mBound after unbinding, so onDestroy does not unbind a second time; Android
			// throws IllegalArgumentException for an unbind of a connection that is not bound.
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
			mBound = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder b = (IMClientService.IMClientServiceBinder) service;
			mService = b.getService();
			mBound = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_friendinfo_activity);
		Intent intent = new Intent(FriendInfoUnacceptActivity.this, IMClientService.class);
		// Binding is asynchronous, so mService is not available yet when init runs below.
		bindService(intent, mConnection, BIND_AUTO_CREATE);
		// Must exist before init(), which queries the contact and temporary messages through it.
		dbHelperUtil = new DBHelperUtil(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intelligent.community.kefu.refresh");
		filter.addAction("com.intelligent.community.module.refresh");
		registerReceiver(receiver, filter);
		init();
	}

	@Override
	protected void onDestroy() {
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();

	}

	public void init() {
		notifyLayout = (LinearLayout) findViewById(R.id.notify_layout);
		Intent intent = getIntent();
		userSharePrefence = new UserSharePrefence(FriendInfoUnacceptActivity.this);
		if (intent != null) {
			user_id = intent.getStringExtra("user_id");
			// The contact is looked up by both the viewed user's id and the logged-in user's id;
			// type must be read before initDatas runs at the end of init.
			contact = dbHelperUtil.querySingleContact(user_id, userSharePrefence.getUserId());
			type = intent.getIntExtra("type", 0);
			getUserInfo();
		}
		noteNameLayout = (LinearLayout) findViewById(R.id.note_name_layout);
		passCodeBtn = (Button) findViewById(R.id.passCodeBtn);
		userImage = (ImageView) findViewById(R.id.friend_image);
		userName = (TextView) findViewById(R.id.friend_nickname);
		addBlackBtu = (Button) findViewById(R.id.addBlackBtu);
		delFriendBtu = (Button) findViewById(R.id.delFriendBtu);
		sendMsgBtu = (Button) findViewById(R.id.sendMsgBtu);
		showRL = (RelativeLayout) findViewById(R.id.FriendInfoUnaccept_RL);
		addFriendBtu = (Button) findViewById(R.id.addFriendBtu);
		addFriendBtu.setVisibility(View.VISIBLE);
		addFriendBtu.setOnClickListener(this);
		// These buttons start hidden; initDatas shows the ones that match type and the add-friends
		// preference.
		addBlackBtu.setVisibility(View.GONE);
		delFriendBtu.setVisibility(View.GONE);
		sendMsgBtu.setVisibility(View.GONE);
		noteNameLayout.setVisibility(View.GONE);
		addFriendBtu.setVisibility(View.GONE);
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		view.getLeftBtn().setOnClickListener(this);

		chatNonFriends = (ListView) findViewById(R.id.chat_FriendInfoUnaccept_LV);
		repleyMsgBtn = (Button) findViewById(R.id.reply_FriendInfoUnaccept_Btn);
		repleyMsgBtn.setOnClickListener(this);

		initDatas();
	}

	/**
	 * Taken from the "type" intent extra with default 0; 2 shows the accept button and 1 the
	 * add-friend button, unless the preference overrides it.
	 */
	private int type;

	/**
	 * Runs from init and again from the HTTP callback, so it must be safe to repeat: each run
	 * re-reads tempList and builds a new adapter.
	 */
	private void initDatas() {
		if (type == 2) {
			passCodeBtn.setVisibility(View.VISIBLE);
			passCodeBtn.setOnClickListener(this);
		} else if (type == 1) {
			addFriendBtu.setVisibility(View.VISIBLE);
		}
		// The preference wins over type: when add-friends is off, the add button is hidden and
		// type 1 shows a notice instead; when it is on, the button shows for every type.
		if(!userSharePrefence.getAddFriends()){
			addFriendBtu.setVisibility(View.GONE);
			if (type == 1) {
				notifyLayout.setVisibility(View.VISIBLE);
			}
		}else{
			addFriendBtu.setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.GONE);
		}
		tempList = dbHelperUtil.queryTempMsgByJID(user_id, userSharePrefence.getUserId());
		userName.setText(contact.getUser_nickname());
		view.setTitle("详细资料");

		String userImg = contact.getUser_image();
		// A missing image, or one that is already a drawable URI, is replaced by the default
		// avatar drawable.
		if (null == userImg || userImg.startsWith("drawable://")) {
			userImg ="drawable://" + R.drawable.zh_defalt_image;
		}

		ImageLoader.getInstance().displayImage(userImg, userImage, UHomeApplication.imageLoadingListener);
		// Keeps only the last three messages in their original order, e.g. five messages at
		// indices 0 to 4 leave 2, 3 and 4; clearing and refilling keeps the same list object.
		if (tempList != null && tempList.size() != 0) {
			int count = tempList.size();
			if(count>3){
				List<ChatMessage> list = new ArrayList<ChatMessage>(); 
				list.add(tempList.get(count - 3));
				list.add(tempList.get(count - 2));
				list.add(tempList.get(count - 1));
				tempList.clear();
				tempList.addAll(list);
			}
			showRL.setVisibility(View.VISIBLE);
			// Matches the notice shown earlier: with add-friends off and type 1, the message panel
			// is hidden.
			if(!userSharePrefence.getAddFriends()){
				if (type == 1) {
					showRL.setVisibility(View.GONE);
				}
			}
			// An adapter is created only when at least one temporary message exists.
			adapter = new TempMessageAdapter();
			chatNonFriends.setAdapter(adapter);
			
		}
	}

	/**
	 * The request is asynchronous; its result arrives in callback().
	 */
	private void getUserInfo() {
		GetUserInfo getUserInfo = new GetUserInfo(user_id);
		HttpRest.httpRequest(getUserInfo, this);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.nav_left:
			finish();
			break;
		
		case R.id.reply_FriendInfoUnaccept_Btn:
			showReplyDialog();
			break;
		case R.id.addFriendBtu:			
			Intent addIntent = new Intent(FriendInfoUnacceptActivity.this, SendCheckInfoActivity.class);
			// Passes the contact's id, nickname and image on to the friend-request screen.
			addIntent.putExtra("user_id", contact.getUser_id());
			addIntent.putExtra("user_name", contact.getUser_nickname());
			addIntent.putExtra("user_image", contact.getUser_image());
			startActivity(addIntent);
			break;
		case R.id.passCodeBtn:
			passesValidation();
			break;
		default:
			break;
		}
	}

	private void showReplyDialog() {
		final Dialog dialog = new Dialog(FriendInfoUnacceptActivity.this, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_input);
		dialog.show();
		Button btnSure = (Button) dialog.findViewById(R.id.button1_input);
		Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
		final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
		TextView title = (TextView) dialog.findViewById(R.id.textView1_input);
		title.setText("回复");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed input that is empty closes the dialog without sending anything.
				String message = inputContent.getText().toString().trim();
				if (!message.equals("")) {
					replyRequest(message);
				}
				dialog.cancel();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 回复消息
	 * 
	 * @param message
	 */
	protected void replyRequest(String message) {
		// The message is sent only when CommonUtil.isOverRange(message, 1, 20) returns true;
		// otherwise a toast reports that the length is out of range.
		if (CommonUtil.isOverRange(message, 1, 20)) {
			Message msg = new Message();
			msg.setBody(message);
			CustomTypePacketExtension typePacketExtension = new CustomTypePacketExtension(1);
			msg.addExtension(typePacketExtension);
			try {
				// A new chat with the contact is created for every reply.
				mChat = mService.getIMClient().createChat(contact.getUser_id());
				mService.getIMClient().sendMessage(mChat, msg);
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setMessageTime(System.currentTimeMillis());
				UserSharePrefence sharePrefence = new UserSharePrefence(FriendInfoUnacceptActivity.this);
				chatMessage.setCurrentID(sharePrefence.getUserId());
				chatMessage.setUserID(contact.getUser_id());
				// fromTo 1 marks an outgoing message; the adapter shows it with the "我:" prefix
				// instead of the contact's nickname.
				chatMessage.setFromTo(1);
				chatMessage.setMessageContent(message);
				// The message is saved to the database before the list is updated, so it stays
				// stored even if a later step in this block throws.
				dbHelperUtil.insertTempMessage(chatMessage);
				// Holds the list at no more than three messages: when three are shown, the oldest
				// is dropped before the new one is appended.
				if (tempList.size() >= 3) {
					tempList.remove(0);
				}
				tempList.add(chatMessage);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showDialog();
			}
		} else {
			Toast.makeText(FriendInfoUnacceptActivity.this, "字数超出范围", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 通过对方的好友验证 对方既可以查询到自己，自己也可以查询到对方
	 * 
	 */
	private void passesValidation() {
		// The JID is the contact's user id joined to the IM server name.
		final String Jid = contact.getUser_id() + "@" + IMConstant.SERVER_NAME;
		// A "subscribed" presence approves the other user's pending subscription request.
		final Presence subscription = new Presence(Presence.Type.subscribed);
		subscription.setTo(Jid);
		// roster等待服务器应答，不在主线程中进行
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mService.getIMClient().getConnection().sendPacket(subscription);
					Roster roster = mService.getIMClient().getConnection().getRoster();
					RosterEntry entry = roster.getEntry(Jid);
					// The roster entry is created only when it does not exist yet, so a repeat
					// accept does not add a second one.
					if (entry == null) {
						roster.createEntry(Jid, null, null);
					}
					// The contact update and finish() run on the UI thread; the contact is saved
					// with type "both" and the screen closes.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							contact.setType("both");
							dbHelperUtil.insertOrUpdateContact(contact);
							finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The failure dialog is posted to the UI thread because this code runs on the
					// worker thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showDialog();
						}
					});
				}
			}
		}).start();
	}

	private void showDialog() {
		CommonUtil.showDialogInFeedBackJ(FriendInfoUnacceptActivity.this, "操作失败，请稍后再试！");
	}

	/**
	 * Reads tempList and contact directly, so changes show up after notifyDataSetChanged; getView
	 * inflates a new row every time and does not reuse convertView.
	 */
	private class TempMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tempList.size();
		}

		@Override
		public Object getItem(int position) {
			return tempList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(FriendInfoUnacceptActivity.this).inflate(
					R.layout.zh_friendinfo_activity_adapter, null);
			TextView chatContent = (TextView) view.findViewById(R.id.chatContent_FriendInfoUnaccept);
			String temp="";
			// fromTo 0 is an incoming message, labelled with the contact's nickname.
			if(tempList.get(position).getFromTo()==0){
				temp=contact.getUser_nickname() + ":" + tempList.get(position).getMessageContent();
			}else{
				temp="我:"+tempList.get(position).getMessageContent();
			}
			
			chatContent.setText(temp);
			return view;
		}
		
	}
	@Override
	public void callback(HttpParam param) {
		// Only GetUserInfo responses with code 0 are handled; any other response leaves the screen
		// as it is.
		if (param instanceof GetUserInfo) {
			GetUserInfo.Response response = (GetUserInfo.Response) param.getResponse();
			if (response.getCode() == 0) {
				UserInfo userInfo = response.getData();
				contact.setUser_id(userInfo.getUser_id());
				contact.setUser_nickname(userInfo.getNick_name());
				// An empty photo is replaced by the default avatar drawable URI, which initDatas
				// then displays.
				if (CommonUtil.isNotEmpty(userInfo.getPhoto())) {
					contact.setUser_image(userInfo.getPhoto());
				} else {
					contact.setUser_image("drawable://" + R.drawable.zh_defalt_image);
				}
				dbHelperUtil.insertOrUpdateContact(contact);
				// Redraws the screen with the fresh nickname and image after they are saved.
				initDatas();
			}
		}
	}
	@Override
	public void onStart(){
		// Logs a "friendsInfo" operation with flag 0 when the screen starts; onStop logs the same
		// operation with flag 1.
		dbHelperUtil.insertUserOperation(userSharePrefence.getUserId(), "friendsInfo", 0);
		super.onStart();
	}
	@Override
	public void onStop(){
		dbHelperUtil.insertUserOperation(userSharePrefence.getUserId(), "friendsInfo", 1);
		super.onStop();
	}
}
