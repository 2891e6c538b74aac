/*
 * Searches community users by keyword and shows each result with its locally stored relationship
 * state. A search or a footer pull sends a SearchUser request for ten users starting after
 * startId. callback hands a successful page to getResponseSuccess, which appends to or replaces
 * friendItemList. initContact then merges each result with the contact and temporary messages
 * stored through DBHelperUtil into contactList, which backs a fresh NewFriendAdapter. The bound
 * IMClientService is passed to that adapter, and contact status broadcasts rebuild the list.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.NewFriendAdapter;
import com.galdarix.intelligent.community.attr.api.FriendItem;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.SearchUser;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.UpRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActionActivity extends Activity implements HttpRest.HttpClientCallback,View.OnClickListener, UpRefreshView.OnFooterRefreshListener{
	/**
	 * 搜索 用户 页面
	 */
	private TextView hiddenText;
	private ListView searchFriendResult;
	private UserSharePrefence userSharePrefence;

	private DBHelperUtil util;
	private List<Contact> contactList = new ArrayList<>();
	private List<FriendItem> friendItemList = new ArrayList<>();
	private NewFriendAdapter adapter;

	private EditText editText;
	private ImageView searchFriendBtn;
	private Dialog dl;
	private UpRefreshView mPullToRefreshView;
	/**
	 * Id of the last user in the previous page; null asks for the first page.
	 */
	private String startId = null;
	private String keyword;
	/**
	 * True while a footer page load is pending; it makes the next page append and blocks
	 * overlapping loads.
	 */
	private boolean isFootRefresh = false;

	private IMClientService mService;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder sBinder = (IMClientService.IMClientServiceBinder) service;
			mService = sBinder.getService();
			// init runs again so the adapter is rebuilt with the bound service, because the call
			// from onCreate happens while mService is still null.
			init();
		}
		
		public void onServiceDisconnected(ComponentName className) {
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
		}
	};

	private BroadcastReceiver initReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Status-change and refresh broadcasts rebuild contactList from the database so the
			// shown relationship types stay current.
			if(arg1.getAction().equals("com.intelligent.community.contact.statue.change") || arg1.getAction().equals("com.intelligent.community.kefu.refresh")){
				initContact();
				adapter.notifyDataSetChanged();
				Log.d("zhyw", "initReceiver:"+arg1.getAction());
			}else if(arg1.getAction().equals("com.intelligent.community.module.refresh")){
				// A module refresh instead shows the service-change dialog.
				CommonUtil.showDialogServiceChange(AddFriendActionActivity.this, 0);
			}		
		}
	};

	@Override
	public void callback(HttpParam param) {
		if (param instanceof SearchUser) {
			SearchUser.Response result = (SearchUser.Response) param.getResponse();
			if (result.getCode() == 0) {
				dl.dismiss();
				getResponseSuccess(result);
				if (friendItemList.size() == 0) {
					hiddenText.setText("不存在相关用户");
				}
				// The search button was disabled when the request was sent and is enabled again in
				// both branches.
				searchFriendBtn.setEnabled(true);
			} else {
				// A failed page ends the footer spinner and clears isFootRefresh so later pulls
				// can load again.
				if (isFootRefresh) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				isFootRefresh = false;
				dl.dismiss();
				hiddenText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				Log.d("SearchUser", "SearchUser faild");
				searchFriendBtn.setEnabled(true);
			}
		}
	}

	private void getResponseSuccess(SearchUser.Response result) {
		List<FriendItem> tempList = result.getData();
		// An empty page means there are no further results: existing rows stay and only the footer
		// state is reset.
		if (tempList == null || tempList.size() == 0) {
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			isFootRefresh = false;
			return ;
		}else if (!isFootRefresh){
				friendItemList.clear();
		}
			// The next page starts after the last raw result, which is taken before entries
			// without a user id are filtered out.
			startId = tempList.get(tempList.size() - 1).getUser_id();
			// initContact attaches a new adapter, which resets the scroll position, so the first
			// visible row is saved and restored after a footer load.
			int selectIndex = searchFriendResult.getFirstVisiblePosition();
			
			for (FriendItem friendItem : tempList) {
				// Entries whose id is null or the literal text null are dropped.
				if (friendItem.getUser_id() != null
						&& !friendItem.getUser_id().equals("null")) {
					friendItemList.add(friendItem);
				}
			}
			
			initContact();
			adapter.notifyDataSetChanged();
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
				searchFriendResult.setSelection(selectIndex);
			}else{
				searchFriendResult.setSelection(0);
			}
			
			isFootRefresh = false;
	}

	public void init() {
		hiddenText = (TextView) findViewById(R.id.hidden_text_addFriend);
		searchFriendResult = (ListView) findViewById(R.id.searchFriendResult);
		editText = (EditText) findViewById(R.id.keyWords_searchFriend);
		searchFriendBtn = (ImageView) findViewById(R.id.searchFriendBtn);
		searchFriendBtn.setOnClickListener(this);

		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		view.getLeftBtn().setOnClickListener(this);

		mPullToRefreshView = (UpRefreshView) findViewById(R.id.addfriend_refresh_layout);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adapter = new NewFriendAdapter(this, mService, contactList,0);
		searchFriendResult.setAdapter(adapter);
		// hiddenText is shown in place of the list whenever the adapter is empty.
		searchFriendResult.setEmptyView(hiddenText);
	}

	/**
	 * Rebuilds contactList from friendItemList and skips the current user, so results A, self, B
	 * give contacts for A and B. A contact already in the database keeps its stored fields,
	 * otherwise a blank Contact is used. The newest temporary message becomes last_msg, or
	 * last_msg is empty when there is none.
	 */
	private synchronized void initContact(){
		Contact contact;
		contactList.clear();
		// When the only result is the current user, contactList stays empty and the no-such-user
		// message is set.
		if(friendItemList.size() == 1 && friendItemList.get(0).getUser_id().equals(userSharePrefence.getUserId())){
			hiddenText.setText("不存在相关用户");
		}else{
			for (FriendItem item : friendItemList) {
				if(!item.getUser_id().equals(userSharePrefence.getUserId())){
					contact = util.querySingleContact(item.getUser_id(), userSharePrefence.getUserId());
					if(contact == null){
						contact = new Contact();
					}
					List<ChatMessage> mesList = util.queryTempMsgByJID(item.getUser_id(), userSharePrefence.getUserId());
					if(mesList.size() != 0){
						contact.setLast_msg(mesList.get(mesList.size() - 1).getMessageContent());
					}else{
						contact.setLast_msg("");
					}
					contact.setUser_id(item.getUser_id());
					contact.setUser_image(item.getPhoto());
					contact.setUser_nickname(item.getNick_name());
					contact.setService(item.getService());
					contactList.add(contact);
				}
			}
			// A new adapter is attached on every rebuild rather than only notifying the old one.
			adapter = new NewFriendAdapter(this, mService, contactList,0);
			searchFriendResult.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 返回
		case R.id.nav_left:
			finish();
			break;
		case R.id.searchFriendBtn:
			// Disabling the button stops repeated taps from sending duplicate requests until
			// callback enables it again.
			searchFriendBtn.setEnabled(false);
			keyword = editText.getText().toString().trim();
			// A blank keyword sends nothing and leaves the current rows in place.
			if(keyword.equals("")){
				searchFriendBtn.setEnabled(true);
				break;
			} 
			
			hiddenText.setText("");
			dl = CommonUtil.createLoadingDialog(AddFriendActionActivity.this);
			dl.show();
			// Old rows are cleared at once, so the list is empty while the first page loads.
			friendItemList.clear();
			contactList.clear();
			adapter.notifyDataSetChanged();
			startId = null; // 将startId归空
			searchFriend(startId,keyword);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_addfriend_action);
		util = new DBHelperUtil(this);
		userSharePrefence = new UserSharePrefence(this);
		
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.intelligent.community.contact.statue.change");
		inFilter.addAction("com.intelligent.community.kefu.refresh");
		inFilter.addAction("com.intelligent.community.module.refresh");
		// Registered here and unregistered in onDestroy; the three actions match those handled in
		// initReceiver.
		registerReceiver(initReceiver, inFilter);
		
		Intent serviceIntent = new Intent(this, IMClientService.class);
		bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);

		// Views and listeners are set up now; the adapter is rebuilt once the service connects.
		init();
		setOnListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(initReceiver);
		unbindService(mConnection);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// With results on screen, contacts are rebuilt on resume so the rows pick up contact data
		// stored while another screen was open.
		if(friendItemList == null || friendItemList.size() == 0){

		}else{
			initContact();
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void searchFriend(String startId,String keyword){
		if (keyword != null && !keyword.equals("")){
			// Asks for ten users per page, with a null startId for the first page and the
			// community id from preferences.
			SearchUser searchUser = new SearchUser(keyword,
					startId,
					10,
					userSharePrefence.getCommunityIdId());
			HttpRest.httpRequest(searchUser, AddFriendActionActivity.this);
		}
	}

	private void setOnListener(){
		// The position indexes contactList, which backs the adapter. The stored type picks the
		// screen: none, empty or add opens FriendStrangerActivity with type 3, wait and accept
		// open FriendInfoUnacceptActivity with types 1 and 2, and both opens FrinedInfoActivity
		// with type 0.
		searchFriendResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("user_id",contactList.get(position).getUser_id());
				if(contactList.get(position).getType() == null || contactList.get(position).getType().equals("")){
					intent.setClass(AddFriendActionActivity.this, FriendStrangerActivity.class);
					intent.putExtra("type", 3);
				}else{
					if(contactList.get(position).getType().equals("wait")){
						intent.putExtra("type", 1);
						intent.setClass(AddFriendActionActivity.this, FriendInfoUnacceptActivity.class);
					}else if(contactList.get(position).getType().equals("accept")){
						intent.putExtra("type", 2);
						intent.setClass(AddFriendActionActivity.this, FriendInfoUnacceptActivity.class);
					}else if(contactList.get(position).getType().equals("both")){
						intent.putExtra("type", 0);
						intent.setClass(AddFriendActionActivity.this, FrinedInfoActivity.class);
					}else if(contactList.get(position).getType().equals("add")){
						intent.setClass(AddFriendActionActivity.this, FriendStrangerActivity.class);
						intent.putExtra("type", 3);
					}
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows a one-button alert whose button only closes it.
	 */
	private void showEmptyDialog() {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddFriendActionActivity.this, 5);
		builder.setMessage("您搜索的用户不存在。").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog = builder.show();
	}

	@Override
	public void onFooterRefresh(UpRefreshView view) {
		searchFriendBtn.setEnabled(false);
		// The request runs after a one-second delay; if a page load is already pending, nothing
		// new is sent.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFootRefresh) {
					// Without a keyword there is nothing to page, so the footer closes and the
					// button is enabled again.
					if (keyword == null || keyword.equals("")) {
						mPullToRefreshView.onFooterRefreshComplete();
						searchFriendBtn.setEnabled(true);
						return;
					}
					isFootRefresh = true;
					searchFriend(startId,keyword);
				}
			}
		}, 1000);		
	}
	@Override
	public void onStart() {
		// Records a searchFriends operation for the user with 0 on start; onStop records the same
		// operation with 1.
		util.insertUserOperation(userSharePrefence.getUserId(), "searchFriends", 0);
		super.onStart();
	}
	@Override
	public void onStop() {
		util.insertUserOperation(userSharePrefence.getUserId(), "searchFriends", 1);
		super.onStop();
	}
}
