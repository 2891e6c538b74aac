/*
 * Shows the signed-in user's new contacts from the local database, each with a preview of its last
 * temporary message, and then marks each one as seen so its red-dot hint clears. init rebuilds the
 * list on every resume, again once the IM service binding supplies a service for the adapter, and
 * whenever one of three refresh broadcasts arrives. Tapping a row opens a detail screen chosen by
 * the contact's type string, passing user_id and a numeric type. Start and stop of the screen are
 * logged as a user operation named newFriends.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.NewFriendAdapter;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友提示界面
 */
public class AddFriendActivity extends Activity implements View.OnClickListener{

	private DBHelperUtil util;
	private UserSharePrefence sharePrefence;
	private ListView newFriendList;
	private NewFriendAdapter newAdapter;
	private NavigationBarView navigationBarView;
	/**
	 * Replaced wholesale by each init and handed to the new adapter, so the item click listener's
	 * positions index the same list the adapter shows.
	 */
	private List<Contact> contactList=new ArrayList<Contact>();
	/**
	 * Null until onServiceConnected runs, so an init that runs earlier, such as from onResume,
	 * hands a null service to the adapter.
	 */
	private IMClientService mService;
	private BroadcastReceiver initReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Contact-state and kefu refresh broadcasts only reload the list; the module refresh
			// broadcast reloads it and also shows the service-change dialog with argument 0.
			if(arg1.getAction().equals("com.intelligent.community.contact.statue.change")||arg1.getAction().equals("com.intelligent.community.kefu.refresh")){
				init();
				Log.d("zhyw", "initReceiver:"+arg1.getAction());
			}else{
				if(arg1.getAction().equals("com.intelligent.community.module.refresh")){
					init();
					CommonUtil.showDialogServiceChange(AddFriendActivity.this,0);
				}
			}
			
		}
	};

	private synchronized void init() {
		// The right navigation button opens the add-friend screen in onClick, and it is shown only
		// when the stored add-friends preference is true.
		if(!sharePrefence.getAddFriends()){
			navigationBarView.getRightBtn().setVisibility(View.GONE);
		}else{
			navigationBarView.getRightBtn().setVisibility(View.VISIBLE);
		}
		contactList=util.queryAllNewContacts(sharePrefence.getUserId());
		for (Contact item : contactList) {
			// The preview is the last element of the temporary-message query for this contact and
			// user; with no messages it is set to an empty string rather than left unset.
			List<ChatMessage> mesList = util.queryTempMsgByJID(item.getUser_id(), sharePrefence.getUserId());
			if(mesList.size()!=0){
				item.setLast_msg(mesList.get(mesList.size() - 1).getMessageContent());
			}else{
				item.setLast_msg("");
			}
		}
		
		// A fresh adapter is built on each call so it holds both the new list and the current
		// mService.
		newAdapter=new NewFriendAdapter(AddFriendActivity.this,mService, contactList,1);
		newFriendList.setAdapter(newAdapter);
		//设置清空红点提示
		for(int i=0;i<contactList.size();i++){
			contactList.get(i).setIsNewFlag(1);
			util.insertOrUpdateContact(contactList.get(i));
		}
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.nav_left: // 左上角返回
			finish();
			break;
		case R.id.nav_right: // 右上角添加好友
			Intent intent = new Intent(this, AddFriendActionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_addfriend);
		util=new DBHelperUtil(AddFriendActivity.this);
		sharePrefence=new UserSharePrefence(AddFriendActivity.this);
		newFriendList=(ListView)findViewById(R.id.newFriendList);
		navigationBarView = (NavigationBarView)findViewById(R.id.main_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getRightBtn().setOnClickListener(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.intelligent.community.contact.statue.change");
		filter.addAction("com.intelligent.community.kefu.refresh");
		filter.addAction("com.intelligent.community.module.refresh");
		registerReceiver(initReceiver, filter);
		Intent intent=new Intent(this,IMClientService.class);
		// Binding is asynchronous; mService arrives later in onServiceConnected, which then calls
		// init again.
		bindService(intent, mConnection, BIND_AUTO_CREATE);
		setOnItemListener();
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(initReceiver);
		unbindService(mConnection);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		init();
		super.onResume();
	}

	private ServiceConnection mConnection=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder b = (IMClientService.IMClientServiceBinder) service;
			mService = b.getService();
			// Rebuilds the list now that mService is set, so the adapter holds the bound service.
			init();
		}
	};
	private void setOnItemListener(){
		newFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// Type mapping: null, empty or "add" opens FriendStrangerActivity with type 3;
				// "wait" opens FriendInfoUnacceptActivity with type 1; "accept" opens it with type
				// 2; "both" opens FrinedInfoActivity with type 0.
				intent.putExtra("user_id", contactList.get(position).getUser_id());
				if(contactList.get(position).getType()==null||contactList.get(position).getType().equals("")){
					intent.setClass(AddFriendActivity.this, FriendStrangerActivity.class);
					intent.putExtra("type", 3);
				}else{
					if (contactList.get(position).getType().equals("wait")) {
						intent.putExtra("type", 1);
						intent.setClass(AddFriendActivity.this, FriendInfoUnacceptActivity.class);
					} else if (contactList.get(position).getType().equals("accept")) {
						intent.putExtra("type", 2);
						intent.setClass(AddFriendActivity.this, FriendInfoUnacceptActivity.class);
					} else if(contactList.get(position).getType().equals("both")){				
						intent.putExtra("type", 0);
						intent.setClass(AddFriendActivity.this, FrinedInfoActivity.class);
					}else if(contactList.get(position).getType().equals("add")){
						intent.setClass(AddFriendActivity.this, FriendStrangerActivity.class);
						intent.putExtra("type", 3);
					}
				}
					
				startActivity(intent);
			}
		});
	}
	@Override
	public void onStart(){
		// Logs the newFriends operation with 0 when the screen starts, and onStop logs it with 1
		// when the screen stops.
		util.insertUserOperation(sharePrefence.getUserId(), "newFriends", 0);
		super.onStart();
	}
	@Override
	public void onStop(){
		util.insertUserOperation(sharePrefence.getUserId(), "newFriends", 1);
		super.onStop();
	}
}
