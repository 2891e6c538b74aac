/*
 * Lists the stored messages of one manager id for the current user, opens a tapped message and
 * marks it read, and offers an edit mode for selecting and deleting messages. It binds
 * IMClientService to cancel that manager's notification, keeps the current chat id in
 * UHomeApplication while started, and records entering and leaving the list in the database. A
 * new-message broadcast reloads the list when its managerId matches type_id. A selection broadcast
 * rebuilds deleteList and the select-all checkbox. deleteList is filled only by checkAllSelected,
 * so deletion acts on the selection reported by the latest such broadcast.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.MessageListAdapter;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ManagerDetailInfoListActivity extends Activity implements
        View.OnClickListener {

    private ListView infoList_ManagerDetail_LV;
    private TextView emptyView;
    private DBHelperUtil mUtil;
    /**
     * True while the bottom bar with select-all and delete is visible; nav_right sets it and
     * nav_edit_btn and onNewIntent clear it.
     */
    private boolean isEdit = false;
    /**
     * Holds the msg_id of each selected row and is rebuilt from scratch on every selection
     * broadcast.
     */
    private List<String> deleteList = new ArrayList<String>();
    private String type_id;
    private String type_name;
    private NavigationBarView view;
    private CheckBox allCheck;
    private Button deleteBtn;
    private RelativeLayout bottomLayout;
    private Toast toast;
    private UserSharePrefence sharePrefence;
    private boolean isSelectAll = false;
    /**
     * Passed by reference to messageAdapter in init; initDatas clears and refills this same
     * instance so the adapter sees the new rows.
     */
    private List<ManagerMessage> messageList = new ArrayList<ManagerMessage>();
    private MessageListAdapter messageAdapter;
    private boolean mBound = false;
    private IMClientService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_manager_detail_list);
        mUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intelligent.community.receive.manager.message");
        filter.addAction("com.galdarix.intelligent.community.repaire.selected");
        registerReceiver(managerReceiver, filter);
        Intent intent = getIntent();
        if (intent != null) {
            type_id = intent.getStringExtra("type_id");
            type_name = intent.getStringExtra("type_name");
            // Set again in onStart and cleared in onStop, so it is non-null only while the
            // activity is started.
            UHomeApplication.setCurrentChatId(type_id);
        }
        init();
        Intent serviceIntent = new Intent(this, IMClientService.class);
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * When a new intent arrives, for example for another manager, the screen leaves edit mode,
     * empties the list and rebinds the service so onServiceConnected cancels the new manager's
     * notification. The onResume that follows reloads data for the new type_id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        messageList.clear();
        view.getRightBtn().setVisibility(View.VISIBLE);
        view.getEditBtn().setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        isEdit = false;
        messageAdapter.setEdit(isEdit);
        messageAdapter.notifyDataSetChanged();
        unbindService(mConnection);
        // After setIntent, later getIntent calls return the new intent instead of the one that
        // first created the activity.
        setIntent(intent);
        type_id = intent.getStringExtra("type_id");
        type_name = intent.getStringExtra("type_name");
        UHomeApplication.setCurrentChatId(type_id);
        Intent serviceIntent = new Intent(this, IMClientService.class);
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        // Manager notifications are posted with ids offset by 100000
        if (mService != null) {
            // Example: type_id "03" cancels notification 100003. mService stays null until the
            // first connection, and onServiceConnected performs the same cancel for that case.
            mService.getNotificationManager().cancel(
                    Integer.parseInt(type_id) + 100000);
        }
        initDatas();
        super.onResume();
    }

    private void initDatas() {
        // The title is set on every load so that a name from a new intent is shown.
        view.setTitle(type_name);
        messageList.clear();
        List<ManagerMessage> list = mUtil.queryManagerMessageByType(type_id,
                sharePrefence.getUserId());
        if (list != null && list.size() != 0) {
            messageList.addAll(list);
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void init() {
        emptyView = (TextView) findViewById(R.id.empty_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.message_bottom_layout);
        allCheck = (CheckBox) findViewById(R.id.chooseAllDeleInfo);
        deleteBtn = (Button) findViewById(R.id.deleInfoBtn);
        view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);
        view.getRightBtn().setOnClickListener(this);
        view.getEditBtn().setOnClickListener(this);
        infoList_ManagerDetail_LV = (ListView) findViewById(R.id.infoList_ManagerDetail_LV);
        infoList_ManagerDetail_LV.setEmptyView(emptyView);
        messageAdapter = new MessageListAdapter(this, messageList);
        messageAdapter.setEdit(false);
        infoList_ManagerDetail_LV.setAdapter(messageAdapter);
        infoList_ManagerDetail_LV
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The detail screen is started first, then the row is flagged read, saved
                        // to the database and the adapter refreshed so the read state shows on
                        // return.
                        Intent info = new Intent(
                                ManagerDetailInfoListActivity.this,
                                ManagerDetailInfoListInfoActivity.class);
                        info.putExtra("msg_id",
                                messageList.get(position).getMsg_id());
                        startActivity(info);
                        messageList.get(position).setMsg_isread(1);
                        mUtil.insertOrUpdateManagerMessage(messageList
                                .get(position));
                        messageAdapter.updateList(messageList);
                    }
                });
        allCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flips the select-all state and pushes it to every row through the adapter.
                if (isSelectAll) {
                    isSelectAll = false;
                } else {
                    isSelectAll = true;
                }
                messageAdapter.isAllSelected(isSelectAll);
                messageAdapter.notifyDataSetChanged();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A returned count of -1 leaves the list unchanged; any other result re-queries
                // the list and hands it to the adapter. messageList then points at the queried
                // list, so later reloads and selection checks use it. isEdit is not changed, so
                // the screen stays in edit mode.
                long count = mUtil.deleteManagerMessageByIds(deleteList,
                        sharePrefence.getUserId());
                if (count != -1) {
                    messageList = mUtil.queryManagerMessageByType(type_id,
                            sharePrefence.getUserId());
                    messageAdapter.setEdit(isEdit);
                    messageAdapter.updateList(messageList);
                }
                if (deleteList.size() == 0) {
                    // The single Toast is created on first use and then only has its text and
                    // duration reset, so repeated taps reuse one toast.
                    if (toast == null)
                        toast = Toast.makeText(ManagerDetailInfoListActivity.this,
                                "请选择要删除的数据", Toast.LENGTH_SHORT);
                    else {
                        toast.setText("请选择要删除的数据");
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.nav_edit_btn:
                view.getRightBtn().setVisibility(View.VISIBLE);
                view.getEditBtn().setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                isEdit = false;
                messageAdapter.setEdit(isEdit);
                messageAdapter.notifyDataSetChanged();
                break;
            // Entering edit mode is refused when there are no messages. There is no break, so
            // control falls into default, which only breaks.
            case R.id.nav_right:
                if (messageList.size() == 0)
                    break;
                view.getRightBtn().setVisibility(View.GONE);
                view.getEditBtn().setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                view.setEditText("完成");
                // Clears any earlier row selection on entering edit mode.
                messageAdapter.isAllSelected(false);
                isEdit = true;
                messageAdapter.setEdit(isEdit);
                messageAdapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    public void setCheckBoxFalse() {
        allCheck.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(managerReceiver);
        // mBound is true only after onServiceConnected, so an unbind is not attempted before a
        // connection exists.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("zxg", "connected");
            // The cast requires the service's binder to be an IMClientServiceBinder.
            IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
            mService = binder.getService();
            mBound = true;
            mService.getNotificationManager().cancel(
                    Integer.parseInt(type_id) + 100000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            unbindService(mConnection);
            Log.i("zxg", "disconnected");
            mBound = false;
        }
    };

    private BroadcastReceiver managerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.intelligent.community.receive.manager.message")) {
                String managerId = intent.getStringExtra("managerId");
                // Broadcasts for other managers are ignored. Calling equals on type_id means a
                // null managerId never matches.
                if (type_id.equals(managerId))
                    mHandler.sendEmptyMessage(1);
            } else if (intent.getAction().equals("com.galdarix.intelligent.community.repaire.selected")) {
                checkAllSelected();
            }
        }

    };

    /**
     * Example: three messages with two selected gives two ids in deleteList and count 2, which is
     * not 3, so select-all is unchecked. With all three selected it is checked. An empty list
     * gives count 0 and leaves it unchecked.
     */
    protected void checkAllSelected() {
        deleteList.clear();
        int count = 0;
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).isSelected()) {
                deleteList.add(messageList.get(i).getMsg_id());
                count++;
            }
        }
        if (count != 0 && count == messageList.size()) {
            isSelectAll = true;
        } else if (messageList.size() == 0) {
            isSelectAll = false;
        } else {
            isSelectAll = false;
        }
        allCheck.setChecked(isSelectAll);
    }

    /**
     * Reloads run on the thread whose looper this Handler was created on, which is the one that
     * constructed the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initDatas();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onStart() {
        // Operation flag 0 is written on start and 1 on stop under the same "manager_Message_List"
        // key, so the two calls pair up across each visible period.
        mUtil.insertUserOperation(sharePrefence.getUserId(),
                "manager_Message_List", 0);
        UHomeApplication.setCurrentChatId(type_id);
        super.onStart();
    }

    @Override
    protected void onStop() {
        mUtil.insertUserOperation(sharePrefence.getUserId(),
                "manager_Message_List", 1);
        UHomeApplication.setCurrentChatId(null);
        super.onStop();
    }
}
