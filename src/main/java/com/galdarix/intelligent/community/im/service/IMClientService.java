package com.galdarix.intelligent.community.im.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.galdarix.community.mercha.common.api.SellerLogin;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.attr.api.FriendIncrement;
import com.galdarix.intelligent.community.attr.api.FriendItem;
import com.galdarix.intelligent.community.attr.api.MessageType;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.AddFriendsExtension;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.CustomTypePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.DisturbGetIQ;
import com.galdarix.intelligent.community.attr.interactive.DisturbItem;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;
import com.galdarix.intelligent.community.attr.interactive.GroupOwnerIQ;
import com.galdarix.intelligent.community.attr.interactive.GroupUser;
import com.galdarix.intelligent.community.attr.interactive.InviteRoom;
import com.galdarix.intelligent.community.attr.interactive.LastSecondIQ;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.ManagerMsgInfo;
import com.galdarix.intelligent.community.attr.interactive.NicknamePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.RoomJIDPacketExtension;
import com.galdarix.intelligent.community.attr.interactive.SellerManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.attr.interactive.UsernamePacketExtension;
import com.galdarix.intelligent.community.common.api.GetIncrementFriendList;
import com.galdarix.intelligent.community.common.api.GetMessageType;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Login;
import com.galdarix.intelligent.community.common.api2_1.ControllModule;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMClient;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.Contastant;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 聊天服务：保持与聊天服务器的连接，用保存的账号登录，注册消息、出席、群邀请和连接的监听，
 * 把收到的消息存入数据库、以广播告知界面并发出通知，断线后重连
 */
public class IMClientService extends Service implements HttpRest.HttpClientCallback {
    private static final String TAG = "IMClientService";

    /** 断线后重连的间隔 */
    private static final long RECONNECT_DELAY = 10 * 1000;

    /** 社区接口、聊天服务器、商户接口的登录状态 -1:未登录 0:登录中 1:已登录 */
    public int login_community = -1;
    public int login_im = -1;
    public int login_merchant = -1;

    /** 已加入的群聊，房间ID为键 */
    public Map<String, MultiUserChat> multiUserChats = new ConcurrentHashMap<String, MultiUserChat>();

    private final IBinder mBinder = new IMClientServiceBinder();
    private IMClient mIMClient;
    private NotificationManager mNotificationManager;
    private DBHelperUtil dbHelperUtil;
    private UserSharePrefence sharePrefence;
    /** 当前登录聊天服务器的账号 */
    private String account;

    public class IMClientServiceBinder extends Binder {
        public IMClientService getService() {
            return IMClientService.this;
        }
    }

    static {
        ProviderManager.addIQProvider(DisturbGetIQ.ELEMENT, DisturbGetIQ.NAMESPACE, new DisturbGetIQ.Provider());
        ProviderManager.addIQProvider(LastSecondIQ.ELEMENT, LastSecondIQ.NAMESPACE, new LastSecondIQ.Provider());
        ProviderManager.addIQProvider(GroupOwnerIQ.ELEMENT, GroupOwnerIQ.NAMESPACE, new GroupOwnerIQ.Provider());
        ProviderManager.addExtensionProvider(CustomTypePacketExtension.ELEMENT, CustomTypePacketExtension.NAMESPACE,
                new CustomTypePacketExtension.Provider());
        ProviderManager.addExtensionProvider(RoomJIDPacketExtension.ELEMENT, RoomJIDPacketExtension.NAMESPACE,
                new RoomJIDPacketExtension.Provider());
        ProviderManager.addExtensionProvider(NicknamePacketExtension.ELEMENT, NicknamePacketExtension.NAMESPACE,
                new NicknamePacketExtension.Provider());
        ProviderManager.addExtensionProvider(UsernamePacketExtension.ELEMENT, UsernamePacketExtension.NAMESPACE,
                new UsernamePacketExtension.Provider());
        ProviderManager.addExtensionProvider(AddFriendsExtension.ELEMENT, AddFriendsExtension.NAMESPACE,
                new AddFriendsExtension.Provider());
        ProviderManager.addExtensionProvider(ManagerMsgInfo.ELEMENT_NAME, ManagerMsgInfo.NAMESPACE, new ManagerMsgInfo.Provider());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIMClient = IMClientManager.getInstance().getIMClient();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        dbHelperUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public IMClient getIMClient() {
        return mIMClient;
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    /**
     * 登录聊天服务器，注册监听，取离线消息后上线
     */
    public boolean login(String userId, String password) {
        login_im = 0;
        try {
            // 上一个连接上的监听作废
            removeListeners();
            if (!mIMClient.login(userId, password)) {
                login_im = -1;
                return false;
            }
            account = userId;
            multiUserChats.clear();
            // 监听绑定本服务的Handler
            mIMClient.setConnectionListener(connectionHandler);
            mIMClient.setMessagePacketListener(messageHandler);
            mIMClient.setPresencePacketListener(presenceHandler);
            mIMClient.setInvitationListener(invitationHandler);
            mIMClient.getOfflineMessage();
            mIMClient.setPresence(0);
            mIMClient.setDeviceIQ();
            login_im = 1;
            Log.i(TAG, "login " + userId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            login_im = -1;
            return false;
        }
    }

    /** 用保存的账号重新登录聊天服务器 */
    public void reLogin() {
        final String userId = sharePrefence.getUserId();
        final String password = sharePrefence.getIMPassword();
        login_im = 0;
        new Thread() {
            @Override
            public void run() {
                if (login(userId, password)) {
                    initContact();
                } else {
                    mHandler.postDelayed(reconnect, RECONNECT_DELAY);
                }
            }
        }.start();
    }

    /** 用保存的手机号和密码登录社区接口，成功后登录聊天服务器 */
    public void loginCommunity() {
        login_community = 0;
        HttpRest.httpRequest(new Login(sharePrefence.getUserName(), sharePrefence.getUserPassword(), 1), this);
    }

    /** 用保存的商户名和密码登录商户接口，成功后登录聊天服务器 */
    public void loginMerchant() {
        login_merchant = 0;
        MerchantSharePrefence merchant = new MerchantSharePrefence(this);
        HttpRest.httpRequest(new SellerLogin(merchant.getMerchantName(), merchant.getMerchantPassword()), this);
    }

    /** 用保存的商户账号重新登录聊天服务器 */
    public void reLoginMerchant() {
        final String userId = new MerchantSharePrefence(this).getMerchantId();
        final String password = SQLUtil.getLoginInfo(userId, "im_pwd");
        login_im = 0;
        new Thread() {
            @Override
            public void run() {
                if (!login(userId, password)) {
                    mHandler.postDelayed(reconnect, RECONNECT_DELAY);
                }
            }
        }.start();
    }

    private void removeListeners() {
        mIMClient.removeConnectionListener();
        mIMClient.removeMessagePacketListener();
        mIMClient.removePresencePacketListener();
        mIMClient.removeInvitationListener();
    }

    /** 退出聊天服务器，不再重连 */
    public void logout() {
        mHandler.removeCallbacks(reconnect);
        login_im = -1;
        account = null;
        multiUserChats.clear();
        removeListeners();
        try {
            mIMClient.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 取当前小区开放的功能（是否可以加好友） */
    public void initModule() {
        // 调用者随后才保存新的小区，在其后读取
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRest.httpRequest(new ControllModule(sharePrefence.getCommunityIdId()), IMClientService.this);
            }
        });
    }

    /**
     * 登录后初始化：管家（消息类型）、好友、消息免打扰、加入书签中的群聊，完成后发出 DATA_INIT_SUCCESS
     * （粘性广播：登录后才注册接收的主界面也能收到）
     */
    public void initContact() {
        String currentId = account;
        HttpRest.httpRequest(new GetMessageType(currentId), this);
        reLoadContactInfo();
        try {
            for (DisturbItem item : mIMClient.getDisturbIQ()) {
                Contact contact = dbHelperUtil.querySingleContact(item.getUserId(), currentId);
                if (contact.getUser_id() != null) {
                    contact.setNews_dnd(1);
                    dbHelperUtil.insertOrUpdateContact(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String date = null;
        try {
            date = mIMClient.getLastLogoutDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (BookmarkedConference room : mIMClient.getSavedRoomList()) {
                String roomId = StringUtils.parseName(room.getJid());
                try {
                    joinRoom(roomId, date);
                } catch (XMPPErrorException e) {
                    // 群已撤销或自己已被移出
                    Log.i(TAG, "join " + roomId + ":" + e.getMessage());
                    removeRoom(roomId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendStickyBroadcast(new Intent(Contastant.DATA_INIT_SUCCESS));
    }

    /**
     * 按花名册更新好友，再向服务器取好友资料
     */
    public void reLoadContactInfo() {
        String currentId = account;
        if (currentId == null) {
            return;
        }
        List<String> blacklist = mIMClient.getPrivacyList();
        List<FriendIncrement> friends = new ArrayList<FriendIncrement>();
        for (RosterEntry entry : mIMClient.getAllEntries()) {
            String userId = StringUtils.parseName(entry.getUser());
            Contact contact = contactOf(userId, currentId);
            if (entry.getType() == RosterPacket.ItemType.both) {
                contact.setType("both");
            } else if (entry.getStatus() == RosterPacket.ItemStatus.subscribe) {
                contact.setType("wait");
            }
            contact.setNote_name(entry.getName());
            contact.setBlacklist(blacklist.contains(userId) ? 1 : 0);
            dbHelperUtil.insertOrUpdateContact(contact);
            friends.add(incrementOf(contact));
        }
        if (friends.size() > 0) {
            HttpRest.httpRequest(new GetIncrementFriendList(friends), this);
        }
    }

    /** 保存一条聊天消息：与上条消息相隔 TIME_STAMP 秒内的沿用其时间戳（界面只在时间戳处显示时间） */
    public long saveMessage(ChatMessage cm) {
        boolean isGroup = cm.getGroupID() != null;
        ChatMessage latest = dbHelperUtil.queryLatestMessageByJID(isGroup ? cm.getGroupID() : cm.getUserID(),
                cm.getCurrentID(), isGroup);
        if (latest != null && cm.getMessageTime() - latest.getMessageTime() < IMConstant.TIME_STAMP * 1000L) {
            cm.setTimeStamp(latest.getTimeStamp());
        } else {
            cm.setTimeStamp(cm.getMessageTime());
        }
        long id = dbHelperUtil.insertMessage(cm);
        cm.setId((int) id);
        return id;
    }

    /** 加入群聊，登记群联系人和群成员，监听自己或他人被移出 */
    private MultiUserChat joinRoom(final String roomId, String date) throws Exception {
        String currentId = account;
        List<GroupOwner> users = mIMClient.findMulitUser(roomId);
        MultiUserChat muc = mIMClient.joinMultiUserChat(roomId, currentId, null, date);
        muc.addUserStatusListener(new DefaultUserStatusListener() {
            @Override
            public void kicked(String actor, String reason) {
                postRemoved(roomId);
            }

            @Override
            public void banned(String actor, String reason) {
                postRemoved(roomId);
            }

            @Override
            public void membershipRevoked() {
                postRemoved(roomId);
            }
        });
        muc.addParticipantStatusListener(new DefaultParticipantStatusListener() {
            @Override
            public void joined(String participant) {
                sendRoomBroadcast(Contastant.GROUP_ADD_OTHER, roomId);
            }

            @Override
            public void kicked(String participant, String actor, String reason) {
                sendRoomBroadcast(Contastant.GROUP_DELETE_OTHER, roomId);
            }

            @Override
            public void membershipRevoked(String participant) {
                sendRoomBroadcast(Contastant.GROUP_DELETE_OTHER, roomId);
            }
        });
        multiUserChats.put(roomId, muc);
        Contact contact = dbHelperUtil.querySingleContact(roomId, currentId);
        if (contact.getUser_id() == null) {
            contact.setUser_id(roomId);
            contact.setCurrent_id(currentId);
            contact.setContact_type(1);
            contact.setUser_image("drawable://" + R.drawable.zh_group_muc_tag);
            contact.setUser_nickname(muc.getSubject() != null ? muc.getSubject() : "");
        }
        contact.setMuc_size(mIMClient.getMucSize(muc));
        dbHelperUtil.insertOrUpdateContact(contact);
        for (GroupOwner owner : users) {
            GroupUser user = new GroupUser();
            user.setUser_id(owner.getOwnerId());
            user.setGroupId(roomId);
            user.setCurrentId(currentId);
            user.setNickName(owner.getOwnerNick());
            String image = owner.getOwnerId().equals(currentId) ? dbHelperUtil.queryUserImage(currentId)
                    : dbHelperUtil.queryUserImageInContact(owner.getOwnerId(), currentId);
            user.setUser_img(image != null ? image : "drawable://" + R.drawable.zh_defalt_image);
            dbHelperUtil.insertOrUpdateGroupUser(user);
        }
        return muc;
    }

    private void postRemoved(final String roomId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeRoom(roomId);
                sendRoomBroadcast(Contastant.GROUP_DELETE_ME, roomId);
            }
        });
    }

    /** 群已不可用：删除群联系人、通知和书签 */
    private void removeRoom(final String roomId) {
        int id = dbHelperUtil.querySingleContactId(roomId, account);
        mNotificationManager.cancel(id);
        dbHelperUtil.deleteContact(roomId, 1, account);
        multiUserChats.remove(roomId);
        new Thread() {
            @Override
            public void run() {
                try {
                    mIMClient.deleteMultiUserChatInBooks(roomId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void sendRoomBroadcast(String action, String roomId) {
        Intent intent = new Intent(action);
        intent.putExtra("roomId", roomId);
        sendBroadcast(intent);
    }

    /** 收到单聊或群聊消息 */
    private void receiveMessage(ChatMessage cm) {
        String currentId = account;
        cm.setCurrentID(currentId);
        boolean isGroup = cm.getGroupID() != null;
        String jid = isGroup ? cm.getGroupID() : cm.getUserID();
        if (cm.getMessageType() == 1) {
            // 好友验证消息
            dbHelperUtil.insertTempMessage(cm);
            sendBroadcast(new Intent(Contastant.CONTACT_CHANGE));
            return;
        }
        // 已保存过的（群聊历史、自己发出的群消息）不再保存
        if (cm.getMessage_id() != null && (isGroup ? dbHelperUtil.queryGroupMessageByMessageId(cm.getMessage_id(), currentId, jid)
                : dbHelperUtil.queryMessageByMessageId(cm.getMessage_id(), currentId)) != null) {
            return;
        }
        if (cm.getMessageType() == 2) {
            cm.setMessageContent(savePicture(cm.getMessageContent()));
        }
        saveMessage(cm);
        Intent intent = new Intent(isGroup ? Contastant.INTENT_GROUP_MSG : Contastant.INTENT_MSGRECEIVE);
        intent.putExtra(isGroup ? "roomId" : "userId", jid);
        sendBroadcast(intent);

        Contact contact = dbHelperUtil.querySingleContact(jid, currentId);
        if (contact.getNews_dnd() != 1 && !jid.equals(UHomeApplication.getCurrentChatId())) {
            String name = nameOf(contact, jid);
            String text = cm.getMessageType() == 2 ? "[图片]" : cm.getMessageContent();
            Intent chat = new Intent(this, ChatActivity.class);
            chat.putExtra("isGroup", isGroup);
            chat.putExtra(isGroup ? "muc_name" : "userId", jid);
            showNotification(contact.getId(), name, text, chat);
        }
    }

    private String nameOf(Contact contact, String jid) {
        if (contact.getNote_name() != null && !contact.getNote_name().equals("")) {
            return contact.getNote_name();
        }
        return contact.getUser_nickname() != null ? contact.getUser_nickname() : jid;
    }

    /** 图片消息的内容是图片数据（Base64），存为文件后记下路径 */
    private String savePicture(String data) {
        try {
            new File(IMConstant.PICTURE_DIR).mkdirs();
            File file = File.createTempFile("chat_", ".jpg", new File(IMConstant.PICTURE_DIR));
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(Base64.decode(data, Base64.DEFAULT));
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /** 消息被拒收或发送失败：标记原消息，并加一条提示 */
    private void receiveError(ChatMessage cm) {
        ChatMessage sent = cm.getMessage_id() == null ? null : dbHelperUtil.queryMessageByMessageId(cm.getMessage_id(), account);
        if (sent == null) {
            return;
        }
        sent.setIsSendFailed(1);
        dbHelperUtil.updateMessage(sent);
        cm.setUserID(sent.getUserID());
        cm.setCurrentID(account);
        cm.setMessage_id(null);
        saveMessage(cm);
        Intent intent = new Intent(Contastant.INTENT_MSGRECEIVE);
        intent.putExtra("userId", sent.getUserID());
        sendBroadcast(intent);
    }

    private void showNotification(int id, String title, String text, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int defaults = 0;
        if (sharePrefence.getShowSound()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (sharePrefence.getShowShake()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        mNotificationManager.notify(id, notification);
    }

    private Intent launchIntent() {
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    /** 好友：按ID取联系人，没有则新建 */
    private Contact contactOf(String userId, String currentId) {
        Contact contact = dbHelperUtil.querySingleContact(userId, currentId);
        if (contact.getUser_id() == null) {
            contact.setUser_id(userId);
            contact.setCurrent_id(currentId);
            contact.setUser_nickname(userId);
            contact.setUser_image("drawable://" + R.drawable.zh_defalt_image);
        }
        return contact;
    }

    private FriendIncrement incrementOf(Contact contact) {
        FriendIncrement friend = new FriendIncrement();
        friend.setUser_id(contact.getUser_id());
        friend.setUpdateTime(contact.getUpdateTime());
        return friend;
    }

    private void requestFriendInfo(Contact contact) {
        List<FriendIncrement> friends = new ArrayList<FriendIncrement>();
        friends.add(incrementOf(contact));
        HttpRest.httpRequest(new GetIncrementFriendList(friends), this);
    }

    /** IMMessagePacketListener 的消息 */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (account == null) {
                return;
            }
            switch (msg.what) {
            case 1:// 单聊消息
            case 2:// 群聊消息
                receiveMessage((ChatMessage) msg.obj);
                break;
            case 3:// 管家消息
                ManagerMessage mm = (ManagerMessage) msg.obj;
                mm.setCurrent_id(account);
                dbHelperUtil.insertOrUpdateManagerMessage(mm);
                Intent intent = new Intent(Contastant.INTENT_MANAGER_MSG);
                intent.putExtra("managerId", mm.getManager_id());
                sendBroadcast(intent);
                if (!mm.getManager_id().equals(UHomeApplication.getCurrentChatId())) {
                    showNotification(Integer.parseInt(mm.getManager_id()) + 100000, mm.getMsg_title(), mm.getContent(), launchIntent());
                }
                break;
            case 4:// 消息被拒收
            case 5:
                receiveError((ChatMessage) msg.obj);
                break;
            case 6:// 群名称（主题）变更
                HashMap<String, String> g = (HashMap<String, String>) msg.obj;
                Contact group = dbHelperUtil.querySingleContact(g.get("roomId"), account);
                if (group.getUser_id() != null && !g.get("subject").equals(group.getUser_nickname())) {
                    group.setUser_nickname(g.get("subject"));
                    dbHelperUtil.insertOrUpdateContact(group);
                    sendRoomBroadcast(Contastant.GROUP_NAME, g.get("roomId"));
                }
                break;
            case 7:// 群成员修改了群昵称
                GroupUser user = (GroupUser) msg.obj;
                user.setCurrentId(account);
                if (dbHelperUtil.queryGroupUser(user.getUser_id(), user.getGroupId(), account) == null) {
                    user.setUser_img("drawable://" + R.drawable.zh_defalt_image);
                }
                dbHelperUtil.insertOrUpdateGroupUser(user);
                sendRoomBroadcast(Contastant.GROUP_MODIFY_NAME, user.getGroupId());
                break;
            case 8:// 客服调整
                new Thread() {
                    @Override
                    public void run() {
                        reLoadContactInfo();
                    }
                }.start();
                sendBroadcast(new Intent(Contastant.KEFU_FRFRESH));
                break;
            case 9:// 小区是否开放加好友
                sharePrefence.setAddFriends((Boolean) msg.obj);
                sendBroadcast(new Intent(Contastant.MODULE_FRFRESH));
                break;
            case 30:// 商户消息
            case 31:
                SellerManagerMessage sm = (SellerManagerMessage) msg.obj;
                sendBroadcast(new Intent("sendmsg"));
                showNotification(Integer.parseInt(sm.getManager_id()) + 100000, sm.getMsg_title(), sm.getContent(), launchIntent());
                break;
            default:
                break;
            }
        }
    };

    /** IMPresencePacketListener 的消息 */
    @SuppressLint("HandlerLeak")
    private Handler presenceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (account == null) {
                return;
            }
            if (msg.what == 4 || msg.what == 5) {// 群主变更
                sendRoomBroadcast(Contastant.GROUP_ADD_OTHER, StringUtils.parseName((String) msg.obj));
                return;
            }
            Bundle data = msg.getData();
            final String from = data.getString("from");
            final String userId = StringUtils.parseName(from);
            Contact contact = contactOf(userId, account);
            switch (msg.what) {
            case 0:// 对方申请加好友
                if ("wait".equals(contact.getType()) || "both".equals(contact.getType())) {
                    // 自己已申请过或已是好友：直接同意
                    final Presence subscribed = new Presence(Presence.Type.subscribed);
                    subscribed.setTo(from);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                mIMClient.getConnection().sendPacket(subscribed);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    contact.setType("both");
                    dbHelperUtil.insertOrUpdateContact(contact);
                } else {
                    contact.setType("accept");
                    contact.setIsNewFlag(2);
                    dbHelperUtil.insertOrUpdateContact(contact);
                    requestFriendInfo(contact);
                    showNotification(dbHelperUtil.querySingleContactId(userId, account), "新的朋友",
                            nameOf(contact, userId) + "请求添加您为好友", launchIntent());
                }
                break;
            case 1:// 对方删除了自己
                dbHelperUtil.deleteContact(userId, 0, account);
                new Thread() {
                    @Override
                    public void run() {
                        mIMClient.deleUser(userId);
                    }
                }.start();
                break;
            case 2:// 对方拒绝了申请
                if (!"both".equals(contact.getType())) {
                    dbHelperUtil.deleteContact(userId, 0, account);
                }
                break;
            case 3:// 对方同意了申请
                contact.setType("both");
                dbHelperUtil.insertOrUpdateContact(contact);
                requestFriendInfo(contact);
                break;
            default:
                break;
            }
            sendBroadcast(new Intent(Contastant.CONTACT_CHANGE));
        }
    };

    /** IMInvitationListener 的消息：被邀请入群 */
    @SuppressLint("HandlerLeak")
    private Handler invitationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (account == null || msg.what != 1) {
                return;
            }
            final InviteRoom inviteRoom = (InviteRoom) msg.obj;
            final String roomId = inviteRoom.getRoomId();
            final String nickName = sharePrefence.getNickName();
            new Thread() {
                @Override
                public void run() {
                    try {
                        joinRoom(roomId, inviteRoom.getInvite_time() > 0 ? String.valueOf(inviteRoom.getInvite_time()) : null);
                        mIMClient.saveMultiUserChatInBooks(roomId);
                        mIMClient.setNickNameIQ(nickName, roomId);
                        sendRoomBroadcast(Contastant.GROUP_NAME, roomId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    };

    /** IMConnectionListener 的消息 1:连接异常断开 2:账号在别处登录 */
    @SuppressLint("HandlerLeak")
    private Handler connectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (account == null) {
                return;
            }
            login_im = -1;
            multiUserChats.clear();
            if (msg.what == 1) {
                mHandler.postDelayed(reconnect, RECONNECT_DELAY);
            } else if (msg.what == 2) {
                account = null;
                showNotification(0, getString(R.string.app_name), "您的账号已在其他设备登录", launchIntent());
            }
        }
    };

    private Handler mHandler = new Handler();

    /** 断线重连 */
    private Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            if (login_im != -1) {
                return;
            }
            if (login_merchant == 1) {
                reLoginMerchant();
            } else if (login_community == 1) {
                reLogin();
            }
        }
    };

    @Override
    public void callback(HttpParam param) {
        if (param instanceof Login) {
            Login.Response response = (Login.Response) param.getResponse();
            if (response.getCode() == 0) {
                login_community = 1;
                UserInfo user = response.getData();
                sharePrefence.setIMPassword(user.getIm_pwd());
                sharePrefence.setUhomeToken(user.getUhome_token());
                reLogin();
            } else {
                login_community = -1;
            }
        } else if (param instanceof SellerLogin) {
            SellerLogin.Response response = (SellerLogin.Response) param.getResponse();
            if (response.getCode() == 0) {
                login_merchant = 1;
                reLoginMerchant();
            } else {
                login_merchant = -1;
            }
        } else if (param instanceof GetIncrementFriendList) {
            GetIncrementFriendList.Response response = (GetIncrementFriendList.Response) param.getResponse();
            if (response.getCode() == 0 && response.getData() != null && account != null) {
                for (FriendItem item : response.getData()) {
                    Contact contact = dbHelperUtil.querySingleContact(item.getUser_id(), account);
                    if (contact.getUser_id() != null) {
                        contact.setUser_nickname(item.getNick_name());
                        contact.setUser_image(item.getPhoto());
                        contact.setUpdateTime(item.getUpdateTime());
                        contact.setService(item.getService());
                        dbHelperUtil.insertOrUpdateContact(contact);
                    }
                }
                sendBroadcast(new Intent(Contastant.CONTACT_CHANGE));
            }
        } else if (param instanceof GetMessageType) {
            // 管家及是否接收其消息，存入管家表（游客用默认的管家）
            GetMessageType.Response response = (GetMessageType.Response) param.getResponse();
            if (response.getCode() == 0 && response.getData() != null) {
                for (MessageType type : response.getData()) {
                    ManagerItem manager = new ManagerItem();
                    manager.setManager_id(type.getType_id());
                    manager.setManager_name(type.getType_name());
                    manager.setManager_des(type.getType_desc());
                    manager.setIsAccept(type.isEnable() ? 1 : 0);
                    dbHelperUtil.insertOrUpdateManager(manager);
                }
            }
        } else if (param instanceof ControllModule) {
            ControllModule.Response response = (ControllModule.Response) param.getResponse();
            if (response.getCode() == 0 && response.getData() != null) {
                sharePrefence.setAddFriends("1".equals(response.getData().getAdd_friends()));
            }
        }
    }
}
