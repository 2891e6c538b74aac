/*
 * Shows the settings screen for a one-to-one chat with the contact whose id arrives in the
 * "user_id" extra. onCreate reads the signed-in user's id, registers a receiver for two refresh
 * actions, finds the views, loads the contact row and wires listeners. It then binds to
 * IMClientService, whose binder supplies the service the do-not-disturb switch calls. Both
 * switches change flags on one shared contact object and save the whole object through dbUtil.
 * Clearing the history deletes the stored rows and empties ChatActivity's in-memory message list,
 * while onStart and onStop log entry and exit.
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
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.activity.contact.StartGroupChatActivity;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 聊天详情界面
 */
public class ChatDetailsActivity extends Activity {

	private NavigationBarView view;
	private ImageView userImage, addBtn;
	private TextView userName;
	private SwitchView mesTop, unDisturb;
	private RelativeLayout deleteRecord;
	/**
	 * Loaded once in initDatas and changed by both switch listeners, so each save also writes the
	 * other switch's current flag.
	 */
	private Contact contact;
	private UserSharePrefence userSharePrefence;
	private DBHelperUtil dbUtil;
	/**
	 * Id of the chat peer, null when the extra is absent; it keys the contact lookup and history
	 * deletion and is passed on to the screens this one opens.
	 */
	private String userId;
	/**
	 * Signed-in user's id from preferences, the second key for every database call here.
	 */
	private String currentId;

	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The module refresh shows the service-change dialog in mode 0 with no further check.
			if (intent.getAction().equals("com.intelligent.community.module.refresh")) {

				CommonUtil.showDialogServiceChange(ChatDetailsActivity.this, 0);
			} else if (intent.getAction().equals(
					"com.intelligent.community.kefu.refresh")) {
				// The support refresh acts only when a peer id is known and isMyFriend returns 0;
				// it then deletes this conversation's history before showing the dialog in mode 1.
				if (userId != null
						&& dbUtil.isMyFriend(userId, currentId) == 0) {
					dbUtil.deleteHistoryByJID(userId, 0, currentId);

					CommonUtil
							.showDialogServiceChange(ChatDetailsActivity.this,
									1);
				}
			}
		}

	};
	/**
	 * Assigned in onServiceConnected once the binding made in onCreate completes.
	 */
	private IMClientService mService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_chatdetails);
		userSharePrefence = new UserSharePrefence(this);
		dbUtil = new DBHelperUtil(this);
		currentId = userSharePrefence.getUserId();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intelligent.community.module.refresh");
		filter.addAction("com.intelligent.community.kefu.refresh");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("user_id");
		}
		// findViews must run first because initDatas and setListener dereference the view fields,
		// and initDatas sets contact before any switch listener can use it.
		findViews();
		initDatas();
		setListener();
		Intent serviceIntent = new Intent(this, IMClientService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the binding is released in
		// onDestroy.
		bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(mConnection);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setListener() {
		deleteRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteRecord();
			}
		});
		mesTop.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

			@Override
			public void OnClickChanged(SwitchView wiperSwitch,
					boolean checkState) {
				// On is stored as 1 and off as 0, the same encoding initDatas reads back with ==
				// 1.
				contact.setMessage_stick(checkState ? 1 : 0);
				dbUtil.insertOrUpdateContact(contact);
			}
		});
		unDisturb.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

			@Override
			public void OnClickChanged(SwitchView wiperSwitch,
					boolean checkState) {
				// Set by the catch block so the finally block shows the failure toast only when
				// the save or the request threw.
				boolean filed = false;
				try {
					contact.setNews_dnd(checkState ? 1 : 0);
					dbUtil.insertOrUpdateContact(contact);
					// Sends "add" or "remove" for this peer with type "Chat"; the local save above
					// has already run if this call fails.
					mService.getIMClient().setDisturbIQ(userId, "Chat",
							checkState ? "add" : "remove");
				} catch (Exception e) {
					filed = true;
					e.printStackTrace();
				} finally {
					if (filed) {
						Toast.makeText(ChatDetailsActivity.this, "操作失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatDetailsActivity.this,
						StartGroupChatActivity.class);
				// Type 1 with the peer id opens the group-chat starter seeded with this contact.
				intent.putExtra("type", 1);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
		});
        userImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChatDetailsActivity.this, FrinedInfoActivity.class);
				intent.putExtra("user_id", userId);
				// Type 0 with the peer id opens the contact's info screen.
				intent.putExtra("type", 0); 
				startActivity(intent);
			}
		});
	}

	/**
	 * Guards against stacking dialogs on repeated taps; only the dialog's two buttons reset it,
	 * since the dialog cannot be cancelled by back or outside touches.
	 */
	private Boolean isClick = true;

	protected void deleteRecord() {
		if (isClick) {
			isClick = false;
			final Dialog dialog = new Dialog(ChatDetailsActivity.this,
					R.style.MySmileDialog);
			dialog.setContentView(R.layout.zh_shop_dialog_order);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
			Button cancelBtn = (Button) dialog
					.findViewById(R.id.button1_feedback_cancel);
			Button sureBtn = (Button) dialog
					.findViewById(R.id.button1_feedback_sure);
			text.setText("确定清空聊天记录？");
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes the stored history, then clears ChatActivity's shared list so an
					// open chat shows no stale messages.
					dbUtil.deleteHistoryInChatDetail(userId, 0, currentId);
					ChatActivity.getmDataArrays().clear();
					isClick = true;
					dialog.cancel();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isClick = true;
					dialog.cancel();
				}
			});
		}
	}

	private synchronized void initDatas() {
		contact = dbUtil.querySingleContact(userId, currentId);
		String photo=contact.getUser_image();
		if(photo==null||photo.startsWith("drawable://")){
			photo="drawable://" + R.drawable.zh_defalt_image;
		}
		ImageLoader.getInstance().displayImage(
				photo,
				userImage, UHomeApplication.imageLoadingListener);
		// The note name wins when non-empty, otherwise the nickname is shown.
		userName.setText(CommonUtil.isNotEmpty(contact.getNote_name()) ? contact
				.getNote_name() : contact.getUser_nickname());
		mesTop.setChecked(contact.getMessage_stick()==1);
		unDisturb.setChecked(contact.getNews_dnd()==1);
		// The add button appears only when the add-friends preference is true.
		if (!userSharePrefence.getAddFriends()) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setVisibility(View.VISIBLE);
		}
	}

	private void findViews() {
		userImage = (ImageView) findViewById(R.id.contact_image);
		userName = (TextView) findViewById(R.id.contact_name);
		mesTop = (SwitchView) findViewById(R.id.switchtop_ChatDetails);
		unDisturb = (SwitchView) findViewById(R.id.switchclose_ChatDetails);
		deleteRecord = (RelativeLayout) findViewById(R.id.delete_record);
		addBtn = (ImageView) findViewById(R.id.add_contact);
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ChatDetails);
		// The navigation bar's left button closes this screen.
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view.setTitle("聊天信息");
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.i("ChatDetails", "connected");
			// The cast works because the binder returned by IMClientService is its own
			// IMClientServiceBinder.
			IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
			mService = binder.getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			unbindService(mConnection);
			Log.i("ChatDetails", "disconnected");
		}

	};

	@Override
	public void onStart() {
		// Records entry to "single_Chat_Info" with 0, and onStop records the exit with 1.
		dbUtil.insertUserOperation(userSharePrefence.getUserId(),
				"single_Chat_Info", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbUtil.insertUserOperation(userSharePrefence.getUserId(),
				"single_Chat_Info", 1);
		super.onStop();
	}
}
