/*
 * Shows the profile of a user who is not yet a friend and lets the viewer start a friend request.
 * onCreate registers a receiver for two service-change broadcasts, reads the target user_id from
 * the intent, sends an asynchronous user-info request and then binds the views in init(). When the
 * HTTP callback reports code 0, the fetched id, nickname and photo are copied into the shared
 * Contact and initDatas() fills the header. The add-friend button hands that Contact to
 * SendCheckInfoActivity, while onStart and onStop record entering and leaving the screen in the
 * local database.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.MangerListAdapter;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetUserInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendStrangerActivity extends Activity implements HttpRest.HttpClientCallback, View.OnClickListener {
    private Button addFriendBtu;
    private ListView chatNonFriends;
    private TextView friendNote;
    private NavigationBarView view;

    private int type;
    private String user_id;
    private Button repleyMsgBtn;
    private MangerListAdapter mangerListAdapter;
    private ImageView userImage;
    private Button addBlackBtu;
    private Button delFriendBtu;
    private LinearLayout noteNameLayout;
    private Button sendMsgBtu;
    private RelativeLayout showRL;
    private TextView userName;
    /**
     * Filled only by a successful GetUserInfo response; onClick forwards whatever it holds at tap
     * time, so a tap before the response arrives sends the values of a freshly built Contact.
     */
    private Contact contact = new Contact();
    private LinearLayout notifyLayout;
    private UserSharePrefence userSharePrefence;
    private DBHelperUtil dbHelperUtil;

    /**
     * Maps each broadcast to the flag passed to showDialogServiceChange: the kefu refresh action
     * gives 1, the module refresh action gives 0, and any other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.intelligent.community.kefu.refresh")) {
                CommonUtil.showDialogServiceChange(FriendStrangerActivity.this, 1);
            } else if (intent.getAction().equals("com.intelligent.community.module.refresh")) {
                CommonUtil.showDialogServiceChange(FriendStrangerActivity.this, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_friendinfo_activity);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.intelligent.community.kefu.refresh");
        myIntentFilter.addAction("com.intelligent.community.module.refresh");
        //注册广播
        registerReceiver(receiver, myIntentFilter);
        // The intent is null-checked, so without one no request is sent and the header stays
        // unfilled.
        Intent intent = getIntent();
        userSharePrefence = new UserSharePrefence(this);
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            // Falls back to 0 when the extra is missing.
            type = intent.getIntExtra("type", 0);
            // Runs before init(), so the request is already in flight while the views are being
            // bound.
            getUserInfo();
        }
        // Binds the views after the request is sent and creates dbHelperUtil, which onStart needs,
        // so this call must stay in onCreate.
        init();
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; the receiver is registered for the
        // whole lifetime of the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void init() {
        notifyLayout = (LinearLayout) findViewById(R.id.notify_layout);
        dbHelperUtil = new DBHelperUtil(this);
        noteNameLayout = (LinearLayout) findViewById(R.id.note_name_layout);
        // The note name, block, delete, send-message, remark and unaccepted-request controls are
        // all hidden because they apply only to existing friends or pending requests.
        noteNameLayout.setVisibility(View.GONE);
        userImage = (ImageView) findViewById(R.id.friend_image);
        userName = (TextView) findViewById(R.id.friend_nickname);

        addBlackBtu = (Button) findViewById(R.id.addBlackBtu);
        addBlackBtu.setVisibility(View.GONE);
        delFriendBtu = (Button) findViewById(R.id.delFriendBtu);
        delFriendBtu.setVisibility(View.GONE);
        sendMsgBtu = (Button) findViewById(R.id.sendMsgBtu);
        sendMsgBtu.setVisibility(View.GONE);
        friendNote = (TextView) findViewById(R.id.friendNote);
        friendNote.setVisibility(View.GONE);

        showRL = (RelativeLayout) findViewById(R.id.FriendInfoUnaccept_RL);
        showRL.setVisibility(View.GONE);
        addFriendBtu = (Button) findViewById(R.id.addFriendBtu);
        // Made visible here but immediately overridden by the permission check below.
        addFriendBtu.setVisibility(View.VISIBLE);
        addFriendBtu.setOnClickListener(this);
        view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);

        chatNonFriends = (ListView) findViewById(R.id.chat_FriendInfoUnaccept_LV);
        mangerListAdapter = new MangerListAdapter(this, R.layout.zh_friendinfo_activity_adapter, 6);
        chatNonFriends.setAdapter(mangerListAdapter);
        repleyMsgBtn = (Button) findViewById(R.id.reply_FriendInfoUnaccept_Btn);
        repleyMsgBtn.setOnClickListener(this);
        //判断是否有添加好友的权限
        if (!userSharePrefence.getAddFriends()) {
            addFriendBtu.setVisibility(View.GONE);
            notifyLayout.setVisibility(View.VISIBLE);
        } else {
            addFriendBtu.setVisibility(View.VISIBLE);
            notifyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the header from contact; called from the HTTP callback after the response fields are
     * copied in, and repeats the add-friend permission check.
     */
    private synchronized void initDatas() {
        userName.setText(contact.getUser_nickname());
        view.setTitle("详细资料");
        String userImg = contact.getUser_image();
        if (userImg == null || userImg.startsWith("drawable://")) {
            userImg = "drawable://" + R.drawable.zh_defalt_image;
        }
        ImageLoader.getInstance().displayImage(userImg, userImage, UHomeApplication.imageLoadingListener);
        //判断是否有添加好友的权限
        if (!userSharePrefence.getAddFriends()) {
            addFriendBtu.setVisibility(View.GONE);
            notifyLayout.setVisibility(View.VISIBLE);
        } else {
            addFriendBtu.setVisibility(View.VISIBLE);
            notifyLayout.setVisibility(View.GONE);
        }
    }

    private void getUserInfo() {
        GetUserInfo getUserInfo = new GetUserInfo(user_id);
        HttpRest.httpRequest(getUserInfo, this);
    }

    @Override
    public void onClick(View v) {
        // Only the navigation back button and the add-friend button are wired to this listener;
        // the reply button's clicks match neither case and do nothing.
        switch (v.getId()) {
            case R.id.nav_left:
                this.finish();
                break;
            case R.id.addFriendBtu:
                Intent intent = new Intent(this, SendCheckInfoActivity.class);
                intent.putExtra("user_id", contact.getUser_id());
                intent.putExtra("user_name", contact.getUser_nickname());
                intent.putExtra("user_image", contact.getUser_image());
                startActivity(intent);
                // Finishes this screen so that returning from the request screen does not land
                // back on the stranger profile.
                finish();
                break;
        }
    }

    @Override
    public void callback(HttpParam httpParam) {
        // Only GetUserInfo responses are handled; any non-zero code is ignored, leaving the header
        // empty and contact unfilled.
        if (httpParam instanceof GetUserInfo) {
            GetUserInfo.Response result = (GetUserInfo.Response) httpParam.getResponse();
            if (result.getCode() == 0) {
                UserInfo userInfo = result.getData();
                contact.setUser_id(userInfo.getUser_id());
                contact.setUser_nickname(userInfo.getNick_name());
                contact.setUser_image(userInfo.getPhoto());
                initDatas();
            }
        }
    }

    @Override
    public void onStart() {
        // Logs the "friendsInfo" screen for the current user with 0 on start and, in onStop, 1 on
        // stop, so each visit leaves a start/stop pair.
        dbHelperUtil.insertUserOperation(userSharePrefence.getUserId(), "friendsInfo", 0);
        super.onStart();
    }

    @Override
    public void onStop() {
        dbHelperUtil.insertUserOperation(userSharePrefence.getUserId(), "friendsInfo", 1);
        super.onStop();
    }

}
