/*
 * Shows one contact's profile and lets the user message, blacklist, rename or delete that contact.
 * init reads the "user_id" and "type" extras, loads the contact from the local database unless
 * type is 3, and fills the views. It then sends an HTTP request whose callback writes fresher
 * nickname, photo, update time and service into the contact row and redraws it. Blacklist and
 * note-name changes go through mHandler: a request code starts a worker thread that calls the IM
 * client from the bound IMClientService, and the worker posts a success or failure code back. A
 * broadcast receiver clears chat history for this contact when a refresh broadcast arrives and the
 * database check returns 0.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.attr.api.FriendIncrement;
import com.galdarix.intelligent.community.attr.api.FriendItem;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetIncrementFriendList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友信息
 *
 */
public class FrinedInfoActivity extends Activity implements View.OnClickListener,
        HttpRest.HttpClientCallback {

    /**
     * Navigation bar whose left button is wired to this activity's onClick and whose title is set
     * in findViews.
     */
    private NavigationBarView view;
    private String user_id; // 好友JID
    private Button sendMsgBtn, addBlackBtn, addFriendBtn, passCodeBtn; // 发消息按钮
    private ImageView picture;
    private TextView nickName, noteNameEdit; // 昵称，备注名
    /**
     * Current note name, kept in step with the note text view; it starts empty so showChangeDialog
     * can prefill and call setSelection(noteName.length()) even when initViews never sets it
     * because type is not 0.
     */
    private String noteName = "";
    /**
     * Replaced by the database row in init unless type is 3 or there is no intent; in those cases
     * this default instance is what every later getter reads.
     */
    private Contact contact = new Contact();
    private UserSharePrefence userSharePrefence;
    private DBHelperUtil util;
    /**
     * Screen mode from the "type" extra, default 0: 3 skips the database lookup, and only 0 sets
     * the blacklist label and note name in initViews.
     */
    private int type;
    /**
     * Registered in onCreate after util and userSharePrefence exist, since onReceive uses both,
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("com.intelligent.community.kefu.refresh")) {
                // Acts only when a user id was passed and isMyFriend returns 0 for it under the
                // logged-in user.
                if (user_id != null
                        && util.isMyFriend(user_id,
                        userSharePrefence.getUserId()) == 0) {
                    // Deletes the stored history for this JID with flag 0 for the current user,
                    // then shows the service-change dialog with mode 1.
                    util.deleteHistoryByJID(user_id, 0,
                            userSharePrefence.getUserId());
                    CommonUtil.showDialogServiceChange(FrinedInfoActivity.this, 1);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_friendinfo_activity);
        // util and userSharePrefence must be built before init, which queries the contact with
        // both.
        util = new DBHelperUtil(this);
        userSharePrefence = new UserSharePrefence(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intelligent.community.kefu.refresh");
        registerReceiver(receiver, filter);
        init();
        // Binding is what later sets mService; the blacklist, note and delete actions all call
        // through it.
        Intent intent = new Intent(this, IMClientService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Undoes the bind and the receiver registration from onCreate, in the same pairing.
        unbindService(mConnection);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Null until onServiceConnected runs; set from the local binder the service returns.
     */
    private IMClientService mService;

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("zxg", "connected");
            // The cast works only because the service hands back its own IMClientServiceBinder
            // object in the same process.
            IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
            mService = binder.getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            unbindService(mConnection);
            Log.i("zxg", "disconnected");
        }

    };

    /**
     * 初始化
     */
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            type = intent.getIntExtra("type", 0);
            // Type 3 leaves contact as the default instance, so the callback, which needs a user
            // id on contact, writes nothing back.
            if (type != 3) {
                contact = util.querySingleContact(user_id,
                        userSharePrefence.getUserId());
            }
        }
        findViews();
        initViews();
        initDatas();
        // Builds a one-entry request list holding the user id and, when the contact was found
        // locally, its stored update time; the result arrives in callback on this activity.
        List<FriendIncrement> friends = new ArrayList<FriendIncrement>();
        FriendIncrement friendIncrement = new FriendIncrement();
        friendIncrement.setUser_id(user_id);
        if(null != contact.getUser_id()) {
            friendIncrement.setUpdateTime(contact.getUpdateTime());
        }
        friends.add(friendIncrement);
        GetIncrementFriendList getIncrementFriendList = new GetIncrementFriendList(
                friends);
        HttpRest.httpRequest(getIncrementFriendList, this);
    }

    /**
     * 绘制界面
     */
    private void initViews() {
        // Only type 0 shows blacklist state and note name; other types keep the button's layout
        // text and an empty note.
        if (type == 0) {
            if (contact.getBlacklist() == 0) {
                addBlackBtn.setText("加入黑名单");
            } else {
                addBlackBtn.setText("解除黑名单");
            }
            // A null note becomes "" so noteName is never null for the dialog and the equality
            // check.
            if (contact.getNote_name() == null) {
                noteName = "";
            } else {
                noteName = contact.getNote_name();
            }
            noteNameEdit.setText(noteName);
        }
    }

    /**
     * 绑定数据
     */
    private synchronized void initDatas() {
        nickName.setText(contact.getUser_nickname());
        String userImg = contact.getUser_image();
        if (userImg == null||userImg.startsWith("drawable://")) {
            userImg = "drawable://" + R.drawable.zh_defalt_image;
        }
        ImageLoader.getInstance().displayImage(userImg, picture,
                UHomeApplication.imageLoadingListener);
    }

    /**
     * 寻找界面控件
     */
    private void findViews() {
        addFriendBtn = (Button) this.findViewById(R.id.addFriendBtu);
        addFriendBtn.setOnClickListener(this);
        passCodeBtn = (Button) this.findViewById(R.id.passCodeBtn);
        passCodeBtn.setOnClickListener(this);
        nickName = (TextView) this.findViewById(R.id.friend_nickname);
        noteNameEdit = (TextView) this.findViewById(R.id.friendNote);
        picture = (ImageView) this.findViewById(R.id.friend_image);
        sendMsgBtn = (Button) this.findViewById(R.id.sendMsgBtu);
        sendMsgBtn.setOnClickListener(this);
        addBlackBtn = (Button) this.findViewById(R.id.addBlackBtu);
        addBlackBtn.setOnClickListener(this);
        // The delete button is not kept in a field; its clicks reach onClick through its id.
        this.findViewById(R.id.delFriendBtu).setOnClickListener(this);
        view = (NavigationBarView) this
                .findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);
        view.setTitle("详细资料");
        // Tapping the note text is the only way into the rename dialog.
        noteNameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showChangeDialog();
            }
        });
    }

    /**
     * 修改备注
     */
    protected void showChangeDialog() {
        final Dialog dialog = new Dialog(FrinedInfoActivity.this,
                R.style.MySmileDialog);
        dialog.setContentView(R.layout.zh_y_dialog_input);
        dialog.show();
        Button btnSure, btnCancle;
        btnSure = (Button) dialog.findViewById(R.id.button1_input);
        btnCancle = (Button) dialog.findViewById(R.id.button_input);
        final EditText inputContent = (EditText) dialog
                .findViewById(R.id.EditText_input);
        inputContent.setText(noteName);
        // The length filter is added after setText, so it limits later typing to 16 characters
        // while the prefilled note is already in place.
        inputContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16)});
        inputContent.setSelection(noteName.length());
        TextView textView = (TextView) dialog.findViewById(R.id.textView1_input);
        textView.setText("输入新备注名");
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Input is trimmed before comparison, so with note "Tom" an input of " Tom "
                // equals noteName and no request is sent; an empty result still counts as a change
                // when a note exists.
                String newNickName = inputContent.getText().toString().trim();
                if (!newNickName.equals(noteName)) {
                    // Code 7 carries the new name in obj to the handler, which starts the IM call.
                    Message message = new Message();
                    message.what = 7;
                    message.obj = newNickName;
                    mHandler.sendMessage(message);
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
     * Busy flags: each is set before its worker thread starts and cleared only by that request's
     * result code, so repeated taps while one request is running are ignored.
     */
    private boolean addblack = false, removeblack = false, changename = false;

    /**
     * Created as a field on the UI thread, so the result codes 3 to 6, 8 and 9 update views there;
     * 1, 2 and 7 start requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!addblack) {
                        addblack = true;
                        // The IM call runs on its own thread; it reports back only through
                        // sendEmptyMessage, never by touching views.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Adding to the blacklist sends the contact's user id and
                                // nickname, while removal in case 2 sends the user_id extra.
                                boolean result = mService.getIMClient()
                                        .addToPrivacyList(contact.getUser_id(),
                                                contact.getUser_nickname());
                                if (result) {
                                    // The local row is changed only after the IM call succeeds, so
                                    // a failure leaves database and button label unchanged.
                                    contact.setBlacklist(1);
                                    util.insertOrUpdateContact(contact);
                                    mHandler.sendEmptyMessage(4);
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        }).start();
                    }
                    break;
                case 2:
                    if (!removeblack) {
                        removeblack = true;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                boolean result1 = mService.getIMClient()
                                        .deleteFromPrivacyList(user_id);
                                if (result1) {
                                    contact.setBlacklist(0);
                                    util.insertOrUpdateContact(contact);
                                    mHandler.sendEmptyMessage(6);
                                } else {
                                    mHandler.sendEmptyMessage(5);
                                }
                            }
                        }).start();

                    }
                    break;
                case 3:
                    addblack = false;
                    showDialog();
                    break;
                case 4:
                    addblack = false;
                    addBlackBtn.setText("解除黑名单");
                    break;
                case 5:
                    removeblack = false;
                    showDialog();
                    break;
                case 6:
                    removeblack = false;
                    addBlackBtn.setText("加入黑名单");
                    break;
                case 7:
                    if (!changename) {
                        changename = true;
                        // Copied into a final local so the worker thread can use it after msg is
                        // recycled.
                        final String newNickName = (String) msg.obj;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                boolean result = mService.getIMClient()
                                        .changeNoteName(user_id, newNickName);
                                if (result) {
                                    // noteName is written on the worker thread before code 8 is
                                    // posted, so the UI-thread handler reads the new value when it
                                    // sets the text.
                                    contact.setNote_name(newNickName);
                                    util.insertOrUpdateContact(contact);
                                    noteName = newNickName;
                                    mHandler.sendEmptyMessage(8);
                                } else {
                                    mHandler.sendEmptyMessage(9);
                                }

                            }
                        }).start();
                    }
                    break;
                case 8:
                    changename = false;
                    noteNameEdit.setText(noteName);
                    break;
                case 9:
                    changename = false;
                    showDialog();
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 事件处理
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.sendMsgBtu: // 转入发送信息的页面
                // Opens a one-to-one chat with the "userId" extra and isGroup false, then closes
                // this screen.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", user_id);
                intent.putExtra("isGroup", false);
                startActivity(intent);
                finish();
                break;
            case R.id.addBlackBtu:
                changeBlackList();
                break;
            case R.id.addFriendBtu:
                addNewFriend();
                break;
            case R.id.delFriendBtu:
                deleteFriend();
                break;
            default:
                break;
        }
    }

    /**
     * 加入、解除黑名单
     */
    private void changeBlackList() {
        // A blacklist value of 0 asks for confirmation before sending code 1; any other value
        // sends code 2 at once with no dialog.
        if (contact.getBlacklist() == 0) {
            final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
            dialog.setContentView(R.layout.zh_shop_dialog_order);
            // Back and outside taps are disabled, so only the two buttons close this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            TextView text = (TextView) dialog
                    .findViewById(R.id.textView1_feedback);
            Button cancelBtn = (Button) dialog
                    .findViewById(R.id.button1_feedback_cancel);
            Button sureBtn = (Button) dialog
                    .findViewById(R.id.button1_feedback_sure);
            text.setText("确认加入黑名单？");
            sureBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mHandler.sendEmptyMessage(1);
                    dialog.cancel();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.cancel();
                }
            });
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 添加好友
     */
    private void addNewFriend() {
        Intent intent = new Intent(this, SendCheckInfoActivity.class);
        // Uses the id from the contact record, not the user_id extra.
        intent.putExtra("user_id", contact.getUser_id());
        startActivity(intent);
    }

    /**
     * 对话框
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(FrinedInfoActivity.this,
                R.style.MySmileDialog);
        dialog.setContentView(R.layout.zh_y_dialog_feedback);
        dialog.show();
        ImageView imageView1_feedback = (ImageView) dialog
                .findViewById(R.id.imageView1_feedback);
        Button btnsmile = (Button) dialog.findViewById(R.id.button1_feedback);
        TextView tvsmile3 = (TextView) dialog
                .findViewById(R.id.textView1_feedback);
        imageView1_feedback.setBackgroundResource(R.drawable.zh_shop_tanhao);
        tvsmile3.setText("操作失败，请稍后重试");

        btnsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // On confirm, the IM delete runs inside the click handler; on success the local contact
        // row is removed, the notification whose id is the contact's id is cancelled and the
        // screen closes, otherwise the failure dialog appears.
        new AlertDialog.Builder(FrinedInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage("确认删除好友？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        boolean result = mService.getIMClient().deleUser(
                                contact.getUser_id());
                        if (result) {
                            UserSharePrefence sharePrefence = new UserSharePrefence(
                                    FrinedInfoActivity.this);
                            util.deleteContact(user_id, 0,
                                    sharePrefence.getUserId());
                            mService.getNotificationManager().cancel(
                                    contact.getId());
                            finish();
                        } else {
                            showDialog();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).show();
    }

    @Override
    public void callback(HttpParam param) {
        // Applies only responses with code 0 and non-empty data, and only when contact has a user
        // id; every item is written into the same contact, so with several items the last one's
        // values remain.
        if (param instanceof GetIncrementFriendList) {
            GetIncrementFriendList.Response response = (GetIncrementFriendList.Response) param
                    .getResponse();
            if (response.getCode() == 0) {
                List<FriendItem> list = response.getData();
                if(null != list && list.size() > 0) {
                    for(FriendItem friendItem : list) {
                        if(null != contact.getUser_id()) {
                            contact.setUser_nickname(friendItem.getNick_name());
                            contact.setUser_image(friendItem.getPhoto());
                            contact.setUpdateTime(friendItem.getUpdateTime());
                            contact.setService(friendItem.getService());
                            util.insertOrUpdateContact(contact);
                            initDatas();
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onStart(){
        // Records entry to this screen under "friendsInfo" with flag 0; onStop writes flag 1, so
        // each visit logs a 0/1 pair.
        util.insertUserOperation(userSharePrefence.getUserId(), "friendsInfo", 0);
        super.onStart();
    }

    @Override
    public void onStop(){
        util.insertUserOperation(userSharePrefence.getUserId(),"friendsInfo", 1);
        super.onStop();
    }
}
