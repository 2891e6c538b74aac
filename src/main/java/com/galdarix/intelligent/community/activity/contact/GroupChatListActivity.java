/*
 * Lists the group chats stored locally for the current user and, depending on the "type" extra,
 * either opens one in ChatActivity (0) or returns its id to the caller (2). initData rebuilds
 * groupList and the adapter's parallel name and icon arrays on every onResume. It also reruns,
 * through MyHandler, whenever a group-deleted or group-renamed broadcast arrives. Because of this
 * rebuild, a clicked list position indexes groupList directly.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.adapter.MangerListAdapter;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加入的群聊列表
 */
public class GroupChatListActivity extends Activity implements View.OnClickListener {

    private DBHelperUtil dbHelperUtil;
    private List<Contact> groupList = new ArrayList<Contact>();

    private UserSharePrefence sharePrefence;
    private ListView groupChatLV;
    private MangerListAdapter mangerListAdapter;
    private NavigationBarView navigationBarView;
    /**
     * Read from the "type" extra with a default of 0. Any other value leaves the title unset and
     * makes item clicks do nothing.
     */
    private int mType;//0群聊列表；2选择群
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_groupchat_list_activity);

        dbHelperUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);
        myHandler = new MyHandler();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intelligent.community.group.delete.me");
        filter.addAction("com.intelligent.community.group.modify.group.name");
        registerReceiver(groupReceiver, filter);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
        }
        // init must run before onResume, because initData writes into navigationBarView and
        // mangerListAdapter, which init creates.
        init();
    }

    @Override
    protected void onResume() {
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(groupReceiver);
        super.onDestroy();
    }

    /**
     * Clears and refills groupList from the database, then builds arrays of the same length so
     * adapter index i matches groupList entry i. For example, three groups give three names and
     * three copies of the same group icon.
     */
    private synchronized void initData() {
        groupList.clear();
        if (mType == 2) {
            navigationBarView.setTitle("选择群");
        } else if (mType == 0) {
            navigationBarView.setTitle("群聊");
        }
        List<Contact> list = dbHelperUtil.queryGroupContacts(sharePrefence
                .getUserId());
        groupList.addAll(list);
        String groupNames[] = new String[groupList.size()];
        int managerPicList[] = new int[groupList.size()];

        for (int i = 0; i < groupList.size(); i++) {
            groupNames[i] = groupList.get(i).getUser_nickname();
            managerPicList[i] = R.drawable.zh_group_muc_tag;
            Log.i("groupNames", "groupNames:" + groupNames[i] + " ID:"
                    + groupList.get(i).getUser_id());
        }

        mangerListAdapter.setGroupChatNameList(groupNames);
        mangerListAdapter.setManagerPicList(managerPicList);
        mangerListAdapter.notifyDataSetChanged();
    }

    public void init() {
        groupChatLV = (ListView) findViewById(R.id.groupChatLV);
        mangerListAdapter = new MangerListAdapter(this,
                R.layout.zh_managerlist_adapter, 2);
        groupChatLV.setAdapter(mangerListAdapter);

        navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
        navigationBarView.getLeftBtn().setOnClickListener(this);

        groupChatLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the clicked position. It is valid in groupList because the adapter
                // arrays were built from it in the same order.
                String roomId = groupList.get(arg2).getUser_id();
                if (mType == 2) {
                    // Selection mode returns the chosen group id through setResult and closes.
                    Intent intent1 = new Intent();
                    intent1.putExtra("groupId", roomId);
                    setResult(RESULT_OK, intent1);
                    finish();
                } else if (mType == 0) {
                    Intent intent = new Intent(GroupChatListActivity.this,
                            ChatActivity.class);
                    intent.putExtra("muc_name", roomId);
                    intent.putExtra("isGroup", true);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                // Result code 0 equals RESULT_CANCELED, so the caller treats the back button as no
                // selection.
                setResult(0);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both group broadcasts trigger the same refresh. Posting message 1 makes initData run on the
     * main thread, where MyHandler was created in onCreate.
     */
    private BroadcastReceiver groupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(
                    "com.intelligent.community.group.delete.me")
                    || arg1.getAction()
                    .equals("com.intelligent.community.group.modify.group.name")) {
                myHandler.sendEmptyMessage(1);
            }
        }
    };

    private class MyHandler extends Handler {
        public MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    break;
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public void onStart(){
        // Records a "group_Chat_List" operation with 0 on start and 1 on stop, bracketing each
        // visible period of the screen.
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "group_Chat_List", 0);
        super.onStart();
    }

    @Override
    public void onStop(){
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),"group_Chat_List", 1);
        super.onStop();
    }

}
