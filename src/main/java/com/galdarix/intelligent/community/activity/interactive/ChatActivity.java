package com.galdarix.intelligent.community.activity.interactive;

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
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ChatMsgAdapter;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.CustomTypePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.Contastant;
import com.galdarix.intelligent.community.util.interactive.FaceConversionUtil;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 聊天界面：单聊（userId）或群聊（muc_name），显示聊天记录，发送文字、表情和图片
 */
public class ChatActivity extends Activity {

	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_DETAILS = 2;

	/** 当前聊天的消息 */
	private static List<ChatMessage> mDataArrays = new ArrayList<ChatMessage>();

	public static List<ChatMessage> getmDataArrays() {
		return mDataArrays;
	}

	private NavigationBarView navigationBarView;
	private ListView mListView;
	private EditText mEditText;
	private LinearLayout faceLayout;
	private ChatMsgAdapter mAdapter;
	private DBHelperUtil dbHelperUtil;
	private IMClientService mService;
	private boolean isGroup;
	/** 对方的用户ID或群ID */
	private String jid;
	private String currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_chat);
		dbHelperUtil = new DBHelperUtil(this);
		currentId = new UserSharePrefence(this).getUserId();
		isGroup = getIntent().getBooleanExtra("isGroup", false);
		jid = getIntent().getStringExtra(isGroup ? "muc_name" : "userId");
		findViews();
		mAdapter = new ChatMsgAdapter(this, mDataArrays, mListView);
		mListView.setAdapter(mAdapter);
		loadMessages();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Contastant.INTENT_MSGRECEIVE);
		filter.addAction(Contastant.INTENT_GROUP_MSG);
		filter.addAction(Contastant.ACTION_DELETE_CHATMSG);
		filter.addAction(Contastant.GROUP_NAME);
		filter.addAction(Contastant.GROUP_DELETE_ME);
		registerReceiver(receiver, filter);
		bindService(new Intent(this, IMClientService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 正在聊天的对象不再发通知
		UHomeApplication.setCurrentChatId(jid);
		initTitle();
		// 聊天详情里可能清空了记录
		mAdapter.notifyDataSetChanged();
		cancelNotification();
	}

	@Override
	protected void onPause() {
		UHomeApplication.setCurrentChatId(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unbindService(mConnection);
		super.onDestroy();
	}

	private void findViews() {
		navigationBarView = (NavigationBarView) findViewById(R.id.chat_NavigationBarView);
		mListView = (ListView) findViewById(R.id.chat_list);
		mEditText = (EditText) findViewById(R.id.chat_input);
		faceLayout = (LinearLayout) findViewById(R.id.chat_face_layout);
		Button sendBtn = (Button) findViewById(R.id.chat_send);
		ImageView faceBtn = (ImageView) findViewById(R.id.chat_face);
		ImageView pictureBtn = (ImageView) findViewById(R.id.chat_picture);

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navigationBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isGroup) {
					Intent intent = new Intent(ChatActivity.this, ChatGroupDetailsActivity.class);
					intent.putExtra("muc_id", jid);
					startActivityForResult(intent, REQUEST_DETAILS);
				} else {
					Intent intent = new Intent(ChatActivity.this, ChatDetailsActivity.class);
					intent.putExtra("user_id", jid);
					startActivity(intent);
				}
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEditText.getText().toString();
				if (text.trim().equals("") || mService == null) {
					return;
				}
				send(0, text);
				mEditText.setText("");
			}
		});
		faceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceLayout.setVisibility(faceLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		for (int i = 0; i < faceLayout.getChildCount(); i++) {
			faceLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditText.getText().insert(mEditText.getSelectionStart(), FaceConversionUtil.getInstace()
							.getExpressionString(ChatActivity.this, (String) v.getTag(), false));
				}
			});
		}
		pictureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_PICTURE);
			}
		});
	}

	private void initTitle() {
		Contact contact = dbHelperUtil.querySingleContact(jid, currentId);
		String name = CommonUtil.isNotEmpty(contact.getNote_name()) ? contact.getNote_name() : contact.getUser_nickname();
		if (!CommonUtil.isNotEmpty(name)) {
			name = isGroup ? "群聊" : jid;
		}
		navigationBarView.setTitle(name);
	}

	/** 从数据库读出聊天记录（内容已清空的不显示），都标为已读 */
	private void loadMessages() {
		mDataArrays.clear();
		for (ChatMessage message : dbHelperUtil.queryAllMessageByJID(jid, isGroup, currentId)) {
			if (message.getIsRead() == 0) {
				message.setIsRead(1);
				dbHelperUtil.updateMessage(message);
			}
			if (CommonUtil.isNotEmpty(message.getMessageContent())) {
				mDataArrays.add(message);
			}
		}
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mDataArrays.size() - 1);
	}

	private void cancelNotification() {
		if (mService != null) {
			mService.getNotificationManager().cancel(dbHelperUtil.querySingleContactId(jid, currentId));
		}
	}

	/**
	 * 发送消息：先存入记录再发出，发送失败时标记
	 * @param type 0:文字（含表情） 2:图片（content 为图片路径，发出的是图片数据）
	 */
	private void send(final int type, final String content) {
		final ChatMessage cm = new ChatMessage();
		cm.setUserID(isGroup ? currentId : jid);
		cm.setGroupID(isGroup ? jid : null);
		cm.setCurrentID(currentId);
		cm.setFromTo(1);
		cm.setIsRead(1);
		cm.setMessageType(type);
		cm.setMessageContent(content);
		cm.setMessageTime(System.currentTimeMillis());
		final Message message = new Message();
		cm.setMessage_id(message.getPacketID());
		mService.saveMessage(cm);
		mDataArrays.add(cm);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mDataArrays.size() - 1);
		new Thread() {
			@Override
			public void run() {
				try {
					message.setBody(type == 2 ? Base64.encodeToString(readFile(content), Base64.NO_WRAP) : content);
					message.addExtension(new CustomTypePacketExtension(type));
					if (isGroup) {
						MultiUserChat muc = mService.multiUserChats.get(jid);
						if (muc == null) {
							muc = mService.getIMClient().joinMultiUserChat(jid, currentId, null,
									mService.getIMClient().getLastLogoutDate());
							mService.multiUserChats.put(jid, muc);
						}
						message.setTo(muc.getRoom());
						message.setType(Message.Type.groupchat);
						mService.getIMClient().sendMultiUserChatMessage(muc, message);
					} else {
						mService.getIMClient().sendMessage(mService.getIMClient().createChat(jid), message);
					}
				} catch (Exception e) {
					Log.e("ChatActivity", "send failed", e);
					cm.setIsSendFailed(1);
					dbHelperUtil.updateMessage(cm);
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private static byte[] readFile(String path) throws Exception {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && mService != null) {
			String path = ImageTools.getImageByIntent(this, data, true);
			if (path != null) {
				send(2, ImageTools.getSmallImageByPath(path, 1));
			}
		} else if (requestCode == REQUEST_DETAILS && resultCode == 10) {
			// 已退出或被移出该群
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			loadMessages();
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Contastant.INTENT_MSGRECEIVE) && !isGroup && jid.equals(intent.getStringExtra("userId"))
					|| action.equals(Contastant.INTENT_GROUP_MSG) && isGroup && jid.equals(intent.getStringExtra("roomId"))) {
				loadMessages();
			} else if (action.equals(Contastant.ACTION_DELETE_CHATMSG)) {
				ChatMessage message = mDataArrays.remove(intent.getIntExtra("position", 0));
				dbHelperUtil.deleteHistoryByID(message.getId());
				mAdapter.notifyDataSetChanged();
			} else if (action.equals(Contastant.GROUP_NAME)) {
				initTitle();
			} else if (action.equals(Contastant.GROUP_DELETE_ME) && isGroup && jid.equals(intent.getStringExtra("roomId"))) {
				finish();
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((IMClientService.IMClientServiceBinder) service).getService();
			cancelNotification();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};
}
