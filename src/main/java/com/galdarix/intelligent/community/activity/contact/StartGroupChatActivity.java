/*
 * Lists the current user's contacts sorted by pinyin initial and lets the user tick several of
 * them, either to start a chat (type 0 or 1) or to invite them into an existing room (type 3).
 * onCreate reads the type extras, registers a broadcast receiver, builds the list through init and
 * initContactDatas, and binds IMClientService, whose binder fills the static mService. The right
 * navigation button starts a worker thread that runs createGroupChat or inviteUser against
 * mService and the local database. That thread posts codes to mHandler, which shows the loading
 * dialog, a failure toast or the room-gone dialog on the UI thread.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.adapter.SortAdapter;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;
import com.galdarix.intelligent.community.attr.interactive.GroupUser;
import com.galdarix.intelligent.community.attr.interactive.SortModel;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CharacterParser;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.PinyinComparator;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SideBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class StartGroupChatActivity extends Activity implements View.OnClickListener{
	private SortAdapter mangerListAdapter;
	private ListView startGroupChatLV;
	private SideBar sideBar;
	private CharacterParser characterParser;
	/**
	 * This same list instance is handed to SortAdapter in init, so it is cleared and refilled in
	 * place rather than replaced, and the adapter sees each refill after notifyDataSetChanged.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();//所有联系人数据
	private PinyinComparator pinyinComparator;
	private UserSharePrefence userSharePrefence;
	private DBHelperUtil dbHelperUtil;
	private int mType;//0、1: 发起群聊  3: 群邀请联系人
	/**
	 * Filled only for type 1, from the user_id extra; filledData pre-selects the contact with this
	 * id. muc_id is filled only for type 3, from the muc_id extra, and stays null otherwise.
	 */
	private String existId;
	private String muc_id;
	private Dialog dl;//等待的dialog
	/**
	 * Static and set only in onServiceConnected, so it is null until the asynchronous binding
	 * completes; createGroupChat and inviteUser dereference it directly.
	 */
	public static	 IMClientService	mService;
	/**
	 * Tells onDestroy whether an unbindService call is still due.
	 */
	private boolean	 mBound	=	 false;
	private BroadcastReceiver	 groupReceiver	=new BroadcastReceiver(){
		@Override
        public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.intelligent.community.group.delete.me")){
				Bundle b = intent.getExtras();
				String	 roomId = b.getString("roomId");
				// muc_id is null outside type 3, so the removal dialog appears only while inviting
				// into the room named in the broadcast.
				if(muc_id != null && roomId.equals(muc_id)){
					showDeleteDialog("您已被群主删除");
				}
			}else if(intent.getAction().equals("com.intelligent.community.kefu.refresh")){
				// Rebuilds every SortModel from the database, so ticks made so far are lost; only
				// the type-1 pre-selection is restored.
				initContactDatas();
			}else if(intent.getAction().equals("com.intelligent.community.module.refresh")){
				CommonUtil.showDialogServiceChange(StartGroupChatActivity.this, 0);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_startgroupchat_activity);
		userSharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		Intent intent = getIntent();
		if(intent != null)
		{
			mType = intent.getIntExtra("type", 0);
			if(mType == 1)
			{
				existId = intent.getStringExtra("user_id");
			}else if(mType == 3){
				muc_id = intent.getStringExtra("muc_id");
			}
			
		}
		// The receiver runs on the main thread, so the refresh branch cannot reach the adapter
		// before init below has created it.
		IntentFilter filter=new IntentFilter();
	    filter.addAction("com.intelligent.community.group.delete.me");
	    filter.addAction("com.intelligent.community.kefu.refresh");
	    filter.addAction("com.intelligent.community.module.refresh");
		registerReceiver( groupReceiver, filter );
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// init must run first: initContactDatas calls notifyDataSetChanged on the adapter that
		// init creates.
		init();
		initContactDatas();
		//绑定IM服务
    	Intent	 serviceIntent	=new Intent(this,	 IMClientService.class);
    	// Binding is asynchronous; mService stays unset until onServiceConnected runs.
    	bindService(serviceIntent,mConnection,BIND_AUTO_CREATE);
	}
	@Override
    protected void onDestroy()
    {
    	// A dialog still showing when the activity is destroyed leaks its window, so it is
    	// dismissed first.
    	if(dl!=null && dl.isShowing())
    	{
    		dl.dismiss();
    	}
    	unregisterReceiver(groupReceiver);
    	if(mBound)
    	{
    		unbindService(mConnection);
    		mBound = false;
    	}
    	super.onDestroy();
    }
    private	 ServiceConnection mConnection=new	 ServiceConnection(){    		 
		@Override    		 
		public	 void onServiceDisconnected(ComponentName arg0) {    			 
			// Unbinds here and clears mBound, so onDestroy does not unbind a second time.
			unbindService(mConnection);
    		Log.i("zxg", "disconnected");
    		mBound = false;
		}    		 
		@Override    		 
		public	 void onServiceConnected(ComponentName name, IBinder service) {    			 
			Log.i("zxg", "connected");
    		 // The cast holds only for the local binder that IMClientService returns in the same
    		 // process.
    		 IMClientService.IMClientServiceBinder binder= (IMClientService.IMClientServiceBinder)service;            
    		 mService = binder.getService();
    		 mBound = true;
		}
	}; 
	/**
	 * Loads the contacts of the logged-in user, converts them with filledData, sorts them with
	 * PinyinComparator and swaps them into SourceDateList.
	 */
	private void initContactDatas()
	{
		SourceDateList.clear();
		List<Contact> list = dbHelperUtil.queryContacts(userSharePrefence.getUserId());
		List<SortModel> mSortList = filledData(list) ;
		Collections.sort(mSortList,pinyinComparator);
		SourceDateList.addAll(mSortList);
		mangerListAdapter.notifyDataSetChanged();
	}
    /**
     * Turns each Contact into a list row with a display name, an index letter, a selection state
     * and, for type 3, checkbox visibility.
     */
    private List<SortModel> filledData(List<Contact> date){
        List<SortModel> mSortList = new ArrayList<SortModel>();
        String pinyin;
        String sortString;
        for (int i=0; i<date.size(); i++) {
        	SortModel sortModel = new SortModel();
        	String userImg = date.get(i).getUser_image();
        	if(userImg.startsWith("drawable://"))
        		userImg = "drawable://" + R.drawable.zh_defalt_image;
        	sortModel.setUserPicture(userImg);
        	sortModel.setIsBlack(date.get(i).getBlacklist());
        	// A non-empty note name is preferred over the nickname, and the pinyin is taken from
        	// the same name so the index letter matches what is shown.
        	if(date.get(i).getNote_name() != null && !date.get(i).getNote_name().equals(""))
        	{
        		sortModel.setName(date.get(i).getNote_name());
        		pinyin = characterParser.getSelling(date.get(i).getNote_name());
        	}else{
        		sortModel.setName(date.get(i).getUser_nickname());
        		pinyin = characterParser.getSelling(date.get(i).getUser_nickname());
        	}
            // Example: pinyin "zhang" gives "Z"; a name whose pinyin starts with "3" gives "3",
            // which fails [A-Z] and is filed under "#"; empty pinyin gives "" and also lands under
            // "#".
            sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
            if(sortString.matches("[A-Z]"))
            	sortModel.setSortLetters(sortString.toUpperCase());
            else
            	sortModel.setSortLetters("#");
            sortModel.setUserID(date.get(i).getUser_id());
            if(mType==1 && date.get(i).getUser_id().equals(existId))//在跳转至该页时，处理已加入的部分联系人
            {
            	sortModel.setSelected(true);
            }
            if(mType==3)//群邀请好友，已有群员不显示勾选框
            {
            	Log.i("CREATEROOM_GROUP_INVITE","muc_id:"+muc_id+" userId:"+date.get(i).getUser_id());
            	GroupUser groupUser = dbHelperUtil.queryGroupUser(date.get(i).getUser_id(), muc_id, userSharePrefence.getUserId());
            	// Contacts with a member row are shown without a checkbox, but a row whose
            	// user_delete is 1 counts as no row, so that contact can be invited again.
            	if(groupUser != null && groupUser.getUser_delete() != 1)
            		sortModel.setShowCheck(false);
            	else
            		sortModel.setShowCheck(true);
            }
            sortModel.setItem_type(4);
            sortModel.setType(date.get(i).getType());
            mSortList.add(sortModel);
        }
        return mSortList;
    }
	public void init() {
		NavigationBarView navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getRightBtn().setOnClickListener(this);
		startGroupChatLV = (ListView) findViewById(R.id.startGroupChatLV);
		startGroupChatLV.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Adapter mode 1 is given the shared SourceDateList.
		mangerListAdapter = new SortAdapter(this,SourceDateList,1);
		startGroupChatLV.setAdapter(mangerListAdapter);
		// The two flags pause image loading both while scrolling and while flinging.
		startGroupChatLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
			public void onTouchingLetterChanged(String s) {
				// "↑" jumps to the top. Any other letter is looked up by its first char in the
				// adapter's sections; -1 means no contact has that letter, so the list stays where
				// it is.
				if(s.equals("↑"))
					startGroupChatLV.setSelection(0);
				else
				{
					int position = mangerListAdapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						startGroupChatLV.setSelection(position);
					}
				}
			}
		});
	}
	/**
	 * Worker threads set this flag while a create or invite call runs; a thread started in the
	 * meantime returns at once.
	 */
	boolean isClick = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.nav_right:
			// Types 0 and 1 create a chat and type 3 invites; other type values do nothing on this
			// button.
			if(mType != 1 && mType != 0)
			{
				if(mType == 3)
				{
					new Thread(){
						@Override
						public void run() {
							if(isClick)
								return;
							// Message 1 puts up the loading dialog. A successful call just
							// finishes the activity, and onDestroy dismisses the dialog.
							mHandler.sendEmptyMessage(1);
							isClick = true;
							// 0 closes the screen, -1 shows the failure toast, and 1 reports the
							// room as revoked.
							int isFailed = inviteUser();
							isClick = false;
							if(isFailed==0)
								finish();
							else if(isFailed==-1)
								mHandler.sendEmptyMessage(3);
							else if(isFailed==1)
								mHandler.sendEmptyMessage(4);
						}
					}.start();
				}
				break;
			}
			else
			{
				new Thread(){
					@Override
					public void run() {
						if(isClick)
							return;
						mHandler.sendEmptyMessage(1);
						isClick = true;
						// Returns true only when room creation throws. On success, createGroupChat
						// has already opened the next screen and finished this one.
						boolean isFailed = createGroupChat();
						isClick = false;
						if(isFailed){
							mHandler.sendEmptyMessage(3);
						}
					}
				}.start();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs on the UI
	 * thread even though the worker threads send the messages.
	 */
	private	 Handler mHandler	=new	 Handler(){
		public	 void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				// Each message 1 builds a new dialog into dl, replacing the reference to any
				// earlier one.
				dl = CommonUtil.createLoadingDialog(StartGroupChatActivity.this);
				if(dl!=null&&!dl.isShowing()){
					dl.show();
				}	
				break;
			case 3:
				if(dl!=null && dl.isShowing())
		    	{
		    		dl.dismiss();
		    	}
				Toast.makeText(StartGroupChatActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				showDeleteDialog("本群已撤销");
				break;
			default: break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Shows a dialog that cannot be cancelled; its only button clears the back stack to
	 * MainActivity with sign 0.
	 */
	private void showDeleteDialog(String msg){
		final	 Dialog	 dialog	=new	 Dialog(this,R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ImageView photo = (ImageView)dialog.findViewById(R.id.imageView1_feedback);
		TextView	 textview =(TextView)dialog.findViewById(R.id.textView1_feedback);
		Button	 btn_sure	=(Button)dialog.findViewById(R.id.button1_feedback);
		photo.setBackgroundResource(R.drawable.zh_shop_tanhao);
		textview.setText(msg);
		btn_sure.setOnClickListener(new	 View.OnClickListener(){
			@Override
			public	 void onClick(View v) {
				dialog.cancel();
				Intent	 intent	=new	 Intent(StartGroupChatActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sign", 0);
				startActivity(intent);
			}
		});
	}
	/**
	 * 创建群聊
	 * @return 是否失败
	 */
	private boolean createGroupChat() {
		boolean isFailed = false;
		MultiUserChat muc = null;
		String currentId = userSharePrefence.getUserId();
		String myNick = dbHelperUtil.queryUserName(currentId);
		if(myNick == null)
			myNick = "匿名用户";
		// The room name starts with the user's own nickname, followed by "、" and each selected
		// name; own nickname A with B and C selected gives "A、B、C".
		StringBuffer room_name_sb = new StringBuffer();
		room_name_sb.append(myNick);
		String existUserId = null;
		int counts = 0;
		for(int i=0;i<SourceDateList.size();i++)
		{
			if(SourceDateList.get(i).isSelected())
			{
				counts++;
				existUserId = SourceDateList.get(i).getUserID();
				String userId = SourceDateList.get(i).getUserID();
				// Each selected contact's note name is used first, then the nickname, then the
				// anonymous placeholder.
				String name = dbHelperUtil.queryNoteNameInContact(userId,currentId);
				if(name == null || name.trim().equals(""))
					name = dbHelperUtil.queryNickNameInContact(userId,currentId);
				if(name == null)
					name = "匿名用户";
				room_name_sb.append("、"+name);
			}
		}
		// With nothing selected, the method returns false without creating a room or leaving the
		// screen.
		if(counts==0){
			isFailed = false;
		}else if(counts==1){
			// With one contact selected, type 1 does nothing, and type 0 opens a one-to-one chat
			// with that contact and closes this screen.
			if(mType == 1)
			{
				isFailed = false;
			}else{
				Intent intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("isGroup", false);
				intent.putExtra("userId", existUserId);
				startActivity(intent);
				finish();
			}
		}else{
			int len = room_name_sb.toString().length();
			// Keeps at most the first 16 characters: a 20-character name keeps characters 0 to 15,
			// and a 10-character name is kept whole.
			String room_name = room_name_sb.toString().substring(0, len>16?16:len);
			Log.i("createGroupChat","room_name:"+room_name);
			try
			{
				// If this throws, muc stays null and isFailed keeps the whole block below from
				// running.
				muc = mService.getIMClient().createRoom(currentId,currentId,null,room_name);
			}catch(Exception e)
			{
				isFailed = true;
				e.printStackTrace();
			}
        	if(!isFailed)
        	{
        		// Smack's parseName keeps the part of the room address before '@', which serves as
        		// the room id from here on.
        		String roomId = StringUtils.parseName(muc.getRoom());
        		try {
					mService.getIMClient().setNickNameIQ(myNick, roomId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
        		// Registers the room in the service map; inviteUser looks rooms up there by
        		// muc_id.
        		mService.multiUserChats.put(roomId, muc);
        		Log.i("createGroupChat","roomId:"+roomId);
        		// A failed invitation is logged and the loop moves on to the next selected
        		// contact.
        		for(int i=0;i<SourceDateList.size();i++){
        			if(SourceDateList.get(i).isSelected())
        			{
        				try
        				{
        					mService.getIMClient().invite(muc,SourceDateList.get(i).getUserID());
        				}catch(Exception e)
        				{
        					e.printStackTrace();
        				}
        			}
        		}
        		// The room is stored as a contact of type 1 with the group icon, so it can be
        		// found by its room id later.
        		Contact contact = new Contact();
        		contact.setCurrent_id(currentId);
        		contact.setContact_type(1);
        		contact.setUser_id(roomId);
        		contact.setUser_nickname(room_name);
        		contact.setUser_image("drawable://" + R.drawable.zh_group_muc_tag);
        		int muc_size = 0;
        		try {
					// If the size query throws, the room is saved with size 0.
					muc_size = mService.getIMClient().getMucSize(muc);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
        		contact.setMuc_size(muc_size);
        		dbHelperUtil.insertOrUpdateContact(contact);
        		// The creator is stored as a member first; the loop below then adds or updates
        		// every member the server returns.
        		GroupUser groupuser = new GroupUser();
        		groupuser.setCurrentId(currentId);
        		groupuser.setUser_id(currentId);
        		groupuser.setGroupId(roomId);
        		groupuser.setNickName(myNick);
        		groupuser.setUser_img(dbHelperUtil.queryUserImage(currentId));
        		groupuser.setUser_delete(0);
        		dbHelperUtil.insertOrUpdateGroupUser(groupuser);
        		List<GroupOwner> users = null;
    			try {
					users = mService.getIMClient().findMulitUser(roomId);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	if(users!=null&&users.size()>0)
	        	{
	        		for(GroupOwner iq_user:users)
	        		{
	        			String userId = iq_user.getOwnerId();
	        			String nickName = iq_user.getOwnerNick();
	        			// When the server gives no nickname, the creator gets myNick and others
	        			// get their note name, then their nickname.
	        			if(!CommonUtil.isNotEmpty(nickName))
	        			{
	        				if(userId.equals(currentId))
	        					nickName = myNick;
	        				else
	        				{
	        					nickName = dbHelperUtil.queryNoteNameInContact(userId,currentId);
	        					if(nickName == null || nickName.trim().equals(""))
	        						nickName = dbHelperUtil.queryNickNameInContact(userId,currentId);
	        				}
	        			}
						GroupUser user = new GroupUser();
						user.setCurrentId(currentId);
						user.setUser_id(userId);
						user.setGroupId(roomId);
						user.setNickName(nickName);
						String userHead;
						// Avatars come from the user table for the creator and from the contact
						// table for everyone else, with the default avatar when none is found.
						if(userId.equals(currentId))
							userHead = dbHelperUtil.queryUserImage(userId);
						else
							userHead = dbHelperUtil.queryUserImageInContact(userId,currentId);
						if(userHead == null)
							userHead = "drawable://" + R.drawable.zh_defalt_image;
						user.setUser_img(userHead);
						user.setUser_delete(0);
						long j = dbHelperUtil.insertOrUpdateGroupUser(user);
						Log.i("insertOrUpdateGroupUser","j:"+j);
	        		}
	        	}
        		// This overload puts the room id into the muc_name extra and flags the chat as a
        		// group.
        		startActivity(roomId, true);
        		finish();
        	}
		}
		return isFailed;
	}

	/**
	 * 群邀请联系人
	 */
	private int inviteUser() {
		int isFailed = 0;
		MultiUserChat muc = mService.multiUserChats.get(muc_id);
		String currentId = userSharePrefence.getUserId();
		if(muc != null)
		{
			try
			{
        		for(int i=0;i<SourceDateList.size();i++)
        		{
        			// Only contacts that are ticked and still show a checkbox are invited, which
        			// leaves out current members.
        			if(SourceDateList.get(i).isSelected() && SourceDateList.get(i).isShowCheck())
        			{		
        					mService.getIMClient().invite(muc,SourceDateList.get(i).getUserID());
							// An existing member row is deleted and written back with fresh name
							// and image; a new row is given the user, group and owner ids.
							GroupUser user = dbHelperUtil.queryGroupUser(SourceDateList.get(i).getUserID(), muc_id, currentId);
							if(user == null){
								user = new GroupUser();
								user.setUser_id(SourceDateList.get(i).getUserID());
								user.setGroupId(muc_id);
								user.setCurrentId(currentId);
							}else{
								dbHelperUtil.deleteOneGroupUser(muc_id, currentId, SourceDateList.get(i).getUserID());
							}
							user.setNickName(SourceDateList.get(i).getName());
							user.setUser_img(SourceDateList.get(i).getUserPicture());
							user.setUser_delete(0);
							dbHelperUtil.insertOrUpdateGroupUser(user);
        			}
        		}
			}catch(Exception e)
			{
				isFailed = -1;
				// A "not-authorized" error is taken to mean the room is gone. The method deletes
				// its contact row, cancels its notification, drops it from the map and removes it
				// from the server bookmarks.
				if(e.getMessage()!=null&&e.getMessage().equals("not-authorized"))
				{
					isFailed = 1;
					//表明该群已撤销，需要删除联系人和登记
					dbHelperUtil.deleteContact(muc_id, 1, currentId);
					int id = dbHelperUtil.querySingleContactId(muc_id,currentId);
					mService.getNotificationManager().cancel(id);
					mService.multiUserChats.remove(muc_id);
					try {
						mService.getIMClient().deleteMultiUserChatInBooks(muc_id);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
		return isFailed;
	}
	/**
	 * A private overload taking a room id and a group flag; it calls
	 * Activity.startActivity(Intent) to open ChatActivity.
	 */
	private void startActivity(String userId,boolean isGroup)
	{
		Intent intent = new Intent(this,ChatActivity.class);
		intent.putExtra("muc_name", userId);
		intent.putExtra("isGroup", isGroup);
		startActivity(intent);
	}	
	@Override
    public void onStart()
    {
		// Records the screen as an operation with flag 0 on start; onStop records flag 1.
		dbHelperUtil.insertUserOperation(userSharePrefence.getUserId(), "start_Group_Chat", 0);
    	super.onStart();
    }
	@Override
	public void onStop()
	{
		dbHelperUtil.insertUserOperation(userSharePrefence.getUserId(), "start_Group_Chat", 1);
		super.onStop();
	}
}
