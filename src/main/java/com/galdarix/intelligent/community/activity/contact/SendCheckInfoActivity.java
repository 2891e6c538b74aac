/*
 * Lets the user compose a verification message and send it to another user, given by the "user_id"
 * extra, over an XMPP chat obtained from a bound IMClientService. onCreate registers a broadcast
 * receiver, reads the extras, pre-fills the input with the user's nickname and binds the service;
 * onDestroy undoes the binding and registration. The navigation send button posts message 1 to the
 * handler, which runs the send on a background thread. That thread posts 2 (failure), 3 (length
 * check failed) or 4 (success, screen finishes) back to the handler. Each of these replies clears
 * the adding flag.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.CustomTypePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.im.service.IMClientService.IMClientServiceBinder;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.RosterEntry;

public class SendCheckInfoActivity extends Activity implements
		OnClickListener {
	private Button sendCheckInfo;
	private EditText inputEdit;
	private ImageView deleteInput;
	private Chat mChat;
	/**
	 * Static, so it is shared across instances and keeps the last bound service even after this
	 * activity is gone.
	 */
	public static IMClientService mService;
	private String userId;
	private String userName;
	private String usreImage;
	private DBHelperUtil		util;
	private UserSharePrefence 	userPrefence;					//Prefence文件操作对象

	/**
	 * True only between onServiceConnected and a disconnect or unbind, so onDestroy unbinds at
	 * most once.
	 */
	private boolean mBound = false;
	
	/**
	 * Each of the two refresh actions shows the service-change dialog, with type 0 for the module
	 * refresh and 1 for the kefu refresh.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.intelligent.community.module.refresh")){
				CommonUtil.showDialogServiceChange(SendCheckInfoActivity.this, 0);
			} else if (intent.getAction().equals("com.intelligent.community.kefu.refresh")) {
				
				CommonUtil.showDialogServiceChange(SendCheckInfoActivity.this, 1);
			}
		}
	};
	
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zxg", "connected");
			IMClientServiceBinder binder = (IMClientServiceBinder) service;
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing mBound here stops onDestroy from unbinding a second time.
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
			mBound = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_friendinfo_sendcheckinfo_activity);
		util				= new DBHelperUtil(this);
		userPrefence		= new UserSharePrefence(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.intelligent.community.module.refresh");
		intentFilter.addAction("com.intelligent.community.kefu.refresh");
		// Registered here and unregistered in onDestroy, so the pairing follows the activity's
		// whole lifetime.
		registerReceiver(receiver, intentFilter);
		
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("user_id");
			userName = intent.getStringExtra("user_name");
			usreImage = intent.getStringExtra("user_image");
		}
		init();
		Intent serviceIntent = new Intent(this,
				IMClientService.class);
		// Flag 1 equals Context.BIND_AUTO_CREATE, which creates the service if it is not already
		// running.
		bindService(serviceIntent, mConnection, 1);
		
	}

	@Override
	protected void onDestroy() {
		if(mBound){
			unbindService(mConnection);
			mBound = false;
		}
		
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void init() {
		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		view.getLeftBtn().setOnClickListener(this);
		view.getEditBtn().setVisibility(View.VISIBLE);
		view.getEditBtn().setText("发送");
		view.getEditBtn().setOnClickListener(this);
		sendCheckInfo = (Button) findViewById(R.id.sendCheckInfo);
		sendCheckInfo.setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.sendToFriendsInfo);
		deleteInput = (ImageView) findViewById(R.id.delete_input);
		deleteInput.setOnClickListener(this);
		// Pre-fills the text as "我是" followed by the nickname, but only when a non-empty nickname
		// is stored.
		String userName = userPrefence.getNickName();
		if(userName != null && !userName.equals("")){
			inputEdit.setText("我是"+userName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		// Sending goes through the handler, so the adding check happens on the main thread.
		case R.id.nav_edit_btn:
			handler.sendEmptyMessage(1);
			break;
		case R.id.delete_input:
			inputEdit.setText("");
			break;
		default:
			break;
		}

	}

	/**
	 * Guards against starting a second send thread while one is still running; only the handler's
	 * replies 2, 3 and 4 reset it.
	 */
	private boolean adding = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 发送消息
				if (!adding) {
					adding = true;
					new Thread(new Runnable() {

						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							// When isOverRange returns true for the 1–20 bounds the message is
							// sent; otherwise reply 3 shows the "字数超出范围" dialog.
							if (CommonUtil.isOverRange(inputEdit.getText()
									.toString(), 1, 20)) {
								try {
									// The peer's roster JID is userId@SERVER_NAME. If mService is
									// still null, this dereference throws, and the catch reports
									// failure through reply 2.
									RosterEntry rosterEntry = mService.getIMClient().getConnection().getRoster().getEntry(userId+"@"+IMConstant.SERVER_NAME);
									if(rosterEntry != null){
										mChat = mService.getIMClient()
												.createChat(
														userId);
										org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
										message.setBody(inputEdit.getText()
												.toString());
										CustomTypePacketExtension child = new CustomTypePacketExtension(
												1);
										message.addExtension(child);
										mService.getIMClient().sendMessage(mChat,
												message);
										ChatMessage chatMessage = new ChatMessage();
										chatMessage.setCurrentID(new UserSharePrefence(SendCheckInfoActivity.this).getUserId());
										chatMessage.setFromTo(1);
										chatMessage.setUserID(userId);
										chatMessage.setMessageTime(System.currentTimeMillis());
										chatMessage.setMessageContent(inputEdit.getText().toString());
										util.insertTempMessage(chatMessage);
									}else{
										//聊天
										mService.getIMClient().addUser(userId, null, null);
										mChat = mService.getIMClient().createChat(userId);
										org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
										message.setBody(inputEdit.getText().toString());
										CustomTypePacketExtension child = new CustomTypePacketExtension(
												1);
										message.addExtension(child);
										
										mService.getIMClient().sendMessage(mChat,message);
										
										// Saves the peer as a contact with type "wait" and
										// isNewFlag 2, falling back to the bundled head-portrait
										// drawable URI when no image was passed.
										Contact contact = new Contact();
										contact.setUser_id(userId);
										contact.setUser_nickname(userName);
										if(usreImage != null && !usreImage.equals("")){
											contact.setUser_image(usreImage);
										}else{
											contact.setUser_image("drawable://"+R.drawable.headportrait);
										}
										contact.setCurrent_id(new UserSharePrefence(SendCheckInfoActivity.this).getUserId());
										contact.setType("wait");
										contact.setIsNewFlag(2);
										util.insertOrUpdateContact(contact);
										
										ChatMessage chatMessage = new ChatMessage();
										chatMessage.setCurrentID(new UserSharePrefence(SendCheckInfoActivity.this).getUserId());
										chatMessage.setFromTo(1);
										chatMessage.setUserID(userId);
										chatMessage.setMessageTime(System.currentTimeMillis());
										chatMessage.setMessageContent(inputEdit.getText().toString());
										util.insertTempMessage(chatMessage);
									}
									// Reached only when every step above succeeded; any exception
									// skips it and posts 2 instead.
									handler.sendEmptyMessage(4);
								} catch(Exception e){
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
								
								
								
							}else {
								handler.sendEmptyMessage(3);
							}
							
						}
						
					}).start();
				}
				break;

			case 2:
				// Back on the main thread, so the dialog can be shown safely after releasing the
				// guard.
				adding = false;
				showDialog();
				break;
			case 3:
				adding = false;
				CommonUtil.showDialog(SendCheckInfoActivity.this, "字数超出范围");
				break;
			case 4:
				adding = false;
				
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void showDialog() {
		CommonUtil.showDialogInFeedBackJ(this, "操作失败，请稍后再试！");
	}

	@Override
	public void onStart() {
		// Logs operation 0 on start, paired with 1 in onStop, under the "verification_Friends"
		// key.
		util.insertUserOperation(userPrefence.getUserId(), "verification_Friends", 0);
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard for the focused view's window before the activity leaves the
		// foreground.
		InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}
	
	@Override
	public void onStop() {
		util.insertUserOperation(userPrefence.getUserId(), "verification_Friends", 1);
		super.onStop();
	}
	
}
