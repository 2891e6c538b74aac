package com.galdarix.intelligent.community.im.service;

import android.util.Log;

import com.galdarix.intelligent.community.attr.interactive.DeviceIQ;
import com.galdarix.intelligent.community.attr.interactive.DisturbGetIQ;
import com.galdarix.intelligent.community.attr.interactive.DisturbItem;
import com.galdarix.intelligent.community.attr.interactive.DisturbSetIQ;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;
import com.galdarix.intelligent.community.attr.interactive.GroupOwnerIQ;
import com.galdarix.intelligent.community.attr.interactive.LastSecondIQ;
import com.galdarix.intelligent.community.attr.interactive.NickNameSetIQ;
import com.galdarix.intelligent.community.im.IMConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * 聊天服务器（XMPP）的各项操作，IMClientManager 通过它访问连接
 */
class XmppFunction {
    private static final String TAG = "XmppFunction";

    /** 黑名单所在的隐私列表 */
    private static final String PRIVACY_LIST = "blacklist";

    /**
     * 连接聊天服务器：不加密，登录时不发出席（先取离线消息），好友请求由用户处理
     */
    static XMPPConnection initConnection() throws SmackException, IOException, XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(IMConstant.SERVER_NAME, IMConstant.SERVER_PORT);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        config.setReconnectionAllowed(false);
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        XMPPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        return connection;
    }

    static boolean login(XMPPConnection connection, String account, String password) throws SmackException, IOException, XMPPException {
        connection.login(account, password);
        return connection.isAuthenticated();
    }

    static void logout(XMPPConnection connection) throws NotConnectedException {
        connection.disconnect();
    }

    /**
     * 设置状态 0:在线 1:Q我吧 2:忙碌 3:离开 其他:离线
     */
    static void setPresence(XMPPConnection connection, int code) throws NotConnectedException {
        Presence presence = new Presence(code >= 0 && code <= 3 ? Presence.Type.available : Presence.Type.unavailable);
        if (code == 1) {
            presence.setMode(Presence.Mode.chat);
        } else if (code == 2) {
            presence.setMode(Presence.Mode.dnd);
        } else if (code == 3) {
            presence.setMode(Presence.Mode.away);
        }
        connection.sendPacket(presence);
    }

    // ---------------- 好友 ----------------

    static List<RosterEntry> getAllEntries(XMPPConnection connection) {
        return new ArrayList<RosterEntry>(connection.getRoster().getEntries());
    }

    /** 添加好友（同时向对方发出订阅请求） */
    static void addUser(XMPPConnection connection, String jid, String nickname, String group) throws Exception {
        connection.getRoster().createEntry(jid, nickname, group == null ? null : new String[]{group});
    }

    static void deleUser(XMPPConnection connection, String jid) throws Exception {
        Roster roster = connection.getRoster();
        roster.removeEntry(roster.getEntry(jid));
    }

    /** 修改备注名（好友在花名册中的名字） */
    static void changeNoteName(XMPPConnection connection, String userId, String noteName) throws Exception {
        connection.getRoster().getEntry(userId + "@" + IMConstant.SERVER_NAME).setName(noteName);
    }

    // ---------------- 黑名单（隐私列表） ----------------

    /** 黑名单中的用户ID */
    static List<String> getPrivacyList(XMPPConnection connection) {
        List<String> users = new ArrayList<String>();
        try {
            for (String jid : getBlockedJids(connection)) {
                users.add(StringUtils.parseName(jid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    static void addToPrivacyList(XMPPConnection connection, String jid, String nickname) throws Exception {
        List<String> jids = getBlockedJids(connection);
        jids.add(jid);
        savePrivacyList(connection, jids);
    }

    static void deleteFromPrivacyList(XMPPConnection connection, String jid) throws Exception {
        List<String> jids = getBlockedJids(connection);
        jids.removeAll(Collections.singleton(jid));
        savePrivacyList(connection, jids);
    }

    /** 黑名单中的JID */
    private static List<String> getBlockedJids(XMPPConnection connection) throws Exception {
        List<String> jids = new ArrayList<String>();
        try {
            PrivacyList list = PrivacyListManager.getInstanceFor(connection).getPrivacyList(PRIVACY_LIST);
            for (PrivacyItem item : list.getItems()) {
                if (item.getType() == PrivacyItem.Type.jid) {
                    jids.add(item.getValue());
                }
            }
        } catch (XMPPErrorException e) {
            // 还没有黑名单
        }
        return jids;
    }

    /** 拒收名单中的人的一切消息，其余放行；设为当前和默认列表 */
    private static void savePrivacyList(XMPPConnection connection, List<String> jids) throws Exception {
        List<PrivacyItem> items = new ArrayList<PrivacyItem>();
        for (String jid : jids) {
            items.add(new PrivacyItem(PrivacyItem.Type.jid, jid, false, items.size() + 1));
        }
        items.add(new PrivacyItem(true, items.size() + 1));
        PrivacyListManager manager = PrivacyListManager.getInstanceFor(connection);
        manager.updatePrivacyList(PRIVACY_LIST, items);
        manager.setActiveListName(PRIVACY_LIST);
        manager.setDefaultListName(PRIVACY_LIST);
    }

    // ---------------- 单聊 ----------------

    static Chat createChat(XMPPConnection connection, String jid) {
        return ChatManager.getInstanceFor(connection).createChat(jid, null);
    }

    static void sendMessage(XMPPConnection connection, Chat chat, Message message) throws NotConnectedException {
        chat.sendMessage(message);
    }

    /** 取离线消息（它们也经过已注册的消息监听），随后在服务器上删除 */
    static List<Message> getOfflineMessage(XMPPConnection connection) throws NoResponseException, XMPPErrorException, NotConnectedException {
        OfflineMessageManager manager = new OfflineMessageManager(connection);
        List<Message> messages = manager.getMessages();
        manager.deleteMessages();
        Log.i(TAG, "offline messages:" + messages.size());
        return messages;
    }

    static void setMessagePacketListener(XMPPConnection connection, PacketListener listener) {
        connection.addPacketListener(listener, new PacketTypeFilter(Message.class));
    }

    static void removeMessagePacketListener(XMPPConnection connection, PacketListener listener) {
        connection.removePacketListener(listener);
    }

    static void setPresencePacketListener(XMPPConnection connection, PacketListener listener) {
        connection.addPacketListener(listener, new PacketTypeFilter(Presence.class));
    }

    static void removePresencePacketListener(XMPPConnection connection, PacketListener listener) {
        connection.removePacketListener(listener);
    }

    static void setInvitationListener(XMPPConnection connection, InvitationListener listener) {
        MultiUserChat.addInvitationListener(connection, listener);
    }

    static void removeInvitationListener(XMPPConnection connection, InvitationListener listener) {
        MultiUserChat.removeInvitationListener(connection, listener);
    }

    // ---------------- 群聊 ----------------

    /**
     * 创建群聊：房间名为创建者ID加时间，群名称即房间主题；创建者为群主，群存入书签
     */
    static MultiUserChat createRoom(XMPPConnection connection, String userJid, String nickName, String password, String roomName)
            throws NoResponseException, SmackException, XMPPException {
        String roomId = StringUtils.parseName(userJid) + System.currentTimeMillis();
        MultiUserChat muc = new MultiUserChat(connection, roomId + "@conference." + IMConstant.SERVER_NAME);
        muc.create(nickName);
        Form form = muc.getConfigurationForm();
        Form answer = form.createAnswerForm();
        for (FormField field : form.getFields()) {
            String name = field.getVariable();
            if (name == null || FormField.TYPE_HIDDEN.equals(field.getType())) {
                continue;
            }
            if (name.equals("muc#roomconfig_roomname")) {
                answer.setAnswer(name, roomName);
            } else if (name.equals("muc#roomconfig_persistentroom") || name.equals("muc#roomconfig_membersonly")
                    || name.equals("muc#roomconfig_allowinvites") || name.equals("muc#roomconfig_changesubject")) {
                answer.setAnswer(name, true);
            } else if (name.equals("muc#roomconfig_roomsecret") && password != null) {
                answer.setAnswer(name, password);
            }
        }
        muc.sendConfigurationForm(answer);
        muc.changeSubject(roomName);
        saveMultiUserChatInBooks(connection, roomId);
        return muc;
    }

    /**
     * 加入群聊，date 为上次下线的时间（毫秒），取此后的群消息
     */
    static MultiUserChat joinMultiUserChat(XMPPConnection connection, MultiUserChat muc, String nickName, String password, String date)
            throws SmackException, XMPPException {
        DiscussionHistory history = new DiscussionHistory();
        if (date != null && !date.equals("")) {
            history.setSince(new Date(Long.parseLong(date)));
        }
        muc.join(nickName, password, history, connection.getPacketReplyTimeout());
        return muc;
    }

    static void invite(MultiUserChat muc, String jid) throws NotConnectedException {
        muc.invite(jid, "");
    }

    /** 群成员（群主在前）及其群昵称 */
    static List<GroupOwner> findMulitUser(XMPPConnection connection, String roomId) throws NoResponseException, XMPPErrorException, NotConnectedException {
        GroupOwnerIQ iq = new GroupOwnerIQ();
        iq.setRoomName(roomId);
        GroupOwnerIQ result = (GroupOwnerIQ) connection.createPacketCollectorAndSend(iq).nextResultOrThrow();
        return result.getOwners();
    }

    static boolean isMucMember(XMPPConnection connection, MultiUserChat muc, String jid) throws XMPPException, SmackException {
        List<Affiliate> affiliates = new ArrayList<Affiliate>(muc.getOwners());
        affiliates.addAll(muc.getMembers());
        for (Affiliate affiliate : affiliates) {
            if (jid.equals(affiliate.getJid())) {
                return true;
            }
        }
        return false;
    }

    static int getMucSize(MultiUserChat muc) {
        return muc.getOccupantsCount();
    }

    /** 修改群名称（房间主题），群成员收到主题变更 */
    static void setMultiUserChatName(XMPPConnection connection, String roomJid, String roomName) throws XMPPException, SmackException {
        new MultiUserChat(connection, roomJid).changeSubject(roomName);
    }

    /** 群主移出成员 */
    static void removeUserInRoom(XMPPConnection connection, String roomJid, String userJid) throws XMPPErrorException, NoResponseException, NotConnectedException {
        new MultiUserChat(connection, roomJid).revokeMembership(userJid);
    }

    /** 退出群聊：群主退出即解散该群；群从书签中删除 */
    static void logoutRoom(XMPPConnection connection, String roomJid, String userJid) throws XMPPException, SmackException {
        String roomId = StringUtils.parseName(roomJid);
        List<GroupOwner> users = findMulitUser(connection, roomId);
        if (users.size() > 0 && users.get(0).getOwnerId().equals(StringUtils.parseName(userJid))) {
            new MultiUserChat(connection, roomJid).destroy(null, null);
        }
        deleteMultiUserChatInBooks(connection, roomId);
    }

    static Collection<BookmarkedConference> getSavedRoomList(XMPPConnection connection) throws XMPPException, SmackException {
        return BookmarkManager.getBookmarkManager(connection).getBookmarkedConferences();
    }

    static void saveMultiUserChatInBooks(XMPPConnection connection, String roomId) throws XMPPException, SmackException {
        BookmarkManager.getBookmarkManager(connection).addBookmarkedConference(roomId,
                roomId + "@conference." + IMConstant.SERVER_NAME, true, StringUtils.parseName(connection.getUser()), null);
    }

    static void deleteMultiUserChatInBooks(XMPPConnection connection, String roomId) throws XMPPException, SmackException {
        BookmarkManager.getBookmarkManager(connection).removeBookmarkedConference(roomId + "@conference." + IMConstant.SERVER_NAME);
    }

    // ---------------- 服务器插件的自定义IQ ----------------

    /** 上报设备信息 */
    static void setDeviceIQ(XMPPConnection connection) throws NotConnectedException {
        connection.sendPacket(new DeviceIQ());
    }

    /** 上次下线的时间（毫秒），从未下线过为null */
    static String getLastLogoutDate(XMPPConnection connection) throws NoResponseException, XMPPErrorException, NotConnectedException {
        LastSecondIQ result = (LastSecondIQ) connection.createPacketCollectorAndSend(new LastSecondIQ()).nextResultOrThrow();
        return result.getLastLogoutDate();
    }

    /** 消息免打扰 userType: Chat/GroupChat setType: add/remove */
    static void setDisturbIQ(XMPPConnection connection, String userId, String userType, String setType) throws NotConnectedException {
        DisturbSetIQ iq = new DisturbSetIQ();
        iq.setUser(userId);
        iq.setUser_type(userType);
        iq.setSet_type(setType);
        connection.sendPacket(iq);
    }

    static List<DisturbItem> getDisturbIQ(XMPPConnection connection) throws NoResponseException, XMPPErrorException, NotConnectedException {
        DisturbGetIQ result = (DisturbGetIQ) connection.createPacketCollectorAndSend(new DisturbGetIQ()).nextResultOrThrow();
        return result.getDisturbItems();
    }

    /** 设置自己在群里的昵称，服务器告知其他群成员 */
    static void setNickNameIQ(XMPPConnection connection, String nickname, String roomName) throws NotConnectedException {
        NickNameSetIQ iq = new NickNameSetIQ();
        iq.setNickname(nickname);
        iq.setRoomName(roomName);
        connection.sendPacket(iq);
    }
}
