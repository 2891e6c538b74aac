/*
 * Keeps one process-wide IM client whose inner implementation owns a single XMPP connection and
 * forwards each operation to static XmppFunction helpers. Before forwarding, bare ids become full
 * addresses: "@" plus the server name is appended for users, and "@conference." plus it for rooms.
 * The connection field is shared state: getConnection creates it lazily, login replaces it with a
 * fresh one, and logout clears it. The listener setters and removers act only while that
 * connection exists, and each keeps one cached listener per kind. A missing connection is handled
 * per method: some return false, some throw NotConnectedException, and the rest pass the field on
 * unchecked.
 */
package com.galdarix.intelligent.community.im.service;

import android.os.Handler;
import android.util.Log;

import com.galdarix.intelligent.community.attr.interactive.DisturbItem;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;
import com.galdarix.intelligent.community.im.IMClient;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.im.listeners.IMConnectionListener;
import com.galdarix.intelligent.community.im.listeners.IMInvitationListener;
import com.galdarix.intelligent.community.im.listeners.IMMessagePacketListener;
import com.galdarix.intelligent.community.im.listeners.IMPresencePacketListener;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Singleton wrapper; callers reach the shared client through getInstance().getIMClient().
 */
class IMClientManager {
    /**
     * Assigned once in the private constructor and never reassigned, so every caller shares the
     * same client and its connection.
     */
    private IMClient mIMClient;

    /**
     * The instance is built when the holder class is first initialized, which happens on the first
     * call here; class initialization runs once, so every call returns the same object.
     */
    public static IMClientManager getInstance() {
        return IMClientManagerContainer.instance;
    }

    private IMClientManager() {
        this.mIMClient = new IMClientImp();
    }

    public IMClient getIMClient() {
        return mIMClient;
    }

    /**
     * Holder class whose static initializer creates the instance, giving lazy creation without
     * explicit locking.
     */
    private static class IMClientManagerContainer {
        private static IMClientManager instance = new IMClientManager();
    }

    /**
     * Non-static inner class; all connection and listener state lives in this one instance,
     * created by the outer constructor.
     */
    private class IMClientImp implements IMClient {

        /**
         * Null until getConnection or login succeeds, and null again after logout; most methods
         * below read it without further setup.
         */
        private XMPPConnection mXMPPConnection = null;

        /**
         * Listener fields are cached. A set*Listener call reuses an existing one, so a Handler
         * passed while a listener is cached is ignored until the matching remove* call clears the
         * field.
         */
        PacketListener presencePacketListener;

        ConnectionListener connectionListener;

        PacketListener messagePacketListener;

        InvitationListener invitationListener;

        @Override
        public boolean addToPrivacyList(String user_id, String nickname) {
            // Returns true only when the helper finishes without throwing; any exception is
            // printed and swallowed, and with no connection nothing is sent. For example, user_id
            // "42" is sent as "42@" plus the server name.
            boolean result = false;
            if (null != mXMPPConnection) {
                try {
                    XmppFunction.addToPrivacyList(mXMPPConnection, user_id + "@" + IMConstant.SERVER_NAME, nickname);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public boolean addUser(String user_id, String nickname, String group) {
            // Same contract as addToPrivacyList: false on no connection or any exception, true
            // otherwise.
            boolean result = false;
            if (null != mXMPPConnection) {
                try {
                    XmppFunction.addUser(mXMPPConnection, user_id + "@" + IMConstant.SERVER_NAME, nickname, group);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return result;
        }

        @Override
        public boolean changeNoteName(String userID, String noteName) {
            boolean result = false;
            if (mXMPPConnection != null) {
                try {
                    // Unlike the neighbouring roster methods, userID is passed unchanged, so the
                    // caller must already supply whatever form the helper expects.
                    XmppFunction.changeNoteName(mXMPPConnection, userID, noteName);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public Chat createChat(String userID) {
            // No connection check here; the field is passed as is, even when null.
            return XmppFunction.createChat(mXMPPConnection, userID + "@" + IMConstant.SERVER_NAME);
        }

        @Override
        public MultiUserChat createRoom(String userId, String nickName, String password, String roomName) throws NoResponseException, SmackException, XMPPException {
            // Only the owner id gets the server suffix; roomName is passed unchanged.
            MultiUserChat muc = XmppFunction.createRoom(mXMPPConnection, userId + "@" + IMConstant.SERVER_NAME, nickName, password, roomName);
            return muc;
        }

        @Override
        public boolean deleteFromPrivacyList(String user_id) {
            boolean result = false;
            if (null != mXMPPConnection) {
                try {
                    XmppFunction.deleteFromPrivacyList(mXMPPConnection, user_id + "@" + IMConstant.SERVER_NAME);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public boolean deleUser(String user_id) {
            boolean result = false;
            if (null != mXMPPConnection) {
                try {
                    XmppFunction.deleUser(mXMPPConnection, user_id + "@" + IMConstant.SERVER_NAME);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public List<GroupOwner> findMulitUser(String roomId) throws NoResponseException, XMPPErrorException, NotConnectedException {
            // roomId is passed without the conference suffix that joinMultiUserChat and logoutRoom
            // add.
            return XmppFunction.findMulitUser(mXMPPConnection, roomId);
        }

        @Override
        public List<RosterEntry> getAllEntries() {
            return XmppFunction.getAllEntries(mXMPPConnection);
        }

        @Override
        public XMPPConnection getConnection() throws SmackException, IOException, XMPPException {
            // Creates a connection only when none exists; an existing instance is returned whether
            // or not it is still connected.
            if (null == mXMPPConnection) {
                mXMPPConnection = XmppFunction.initConnection();
            }
            Log.e("--", "getConnection");
            return mXMPPConnection;
        }

        @Override
        public String getLastLogoutDate() throws NoResponseException, XMPPErrorException, NotConnectedException {
            return XmppFunction.getLastLogoutDate(mXMPPConnection);
        }

        @Override
        public List<Message> getOfflineMessage() throws NoResponseException, XMPPErrorException, NotConnectedException {
            // Fails fast with the library's not-connected exception rather than handing null to
            // the helper.
            if (mXMPPConnection == null) {
                throw new NotConnectedException();
            }
            return XmppFunction.getOfflineMessage(mXMPPConnection);
        }

        @Override
        public List<String> getPrivacyList() {
            return XmppFunction.getPrivacyList(mXMPPConnection);
        }

        @Override
        public Collection<BookmarkedConference> getSavedRoomList() throws XMPPException, SmackException {
            if (mXMPPConnection == null) {
                throw new NotConnectedException();
            }
            return XmppFunction.getSavedRoomList(mXMPPConnection);
        }

        @Override
        public void invite(MultiUserChat muc, String userId) throws NotConnectedException, XMPPErrorException, NoResponseException {
            XmppFunction.invite(muc, userId + "@" + IMConstant.SERVER_NAME);
        }

        @Override
        public boolean isAuthenticated() {
            // The null check comes first so the short-circuit avoids calling methods on a missing
            // connection; all three conditions must hold.
            return mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated();
        }

        @Override
        public boolean isMucMember(MultiUserChat muc, String userId) throws XMPPException, SmackException {
            return XmppFunction.isMucMember(mXMPPConnection, muc, userId + "@" + IMConstant.SERVER_NAME);
        }

        /**
         * Synchronized on this client instance, so concurrent joins run one at a time; the other
         * methods take no lock. For example, roomId "r1" becomes "r1@conference." plus the server
         * name.
         */
        @Override
        public synchronized MultiUserChat joinMultiUserChat(String roomId, String nickName, String password, String date) throws SmackException, XMPPException {
            MultiUserChat muc = new MultiUserChat(mXMPPConnection, roomId + "@conference." + IMConstant.SERVER_NAME);
            return XmppFunction.joinMultiUserChat(mXMPPConnection, muc, nickName, password, date);
        }

        /**
         * Always ends with a brand-new connection. The cached listener fields are left untouched,
         * so set*Listener must be called again to attach listeners to the new connection.
         */
        @Override
        public boolean login(String account, String password) throws SmackException, IOException, XMPPException {
            if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
                // The old connection is closed before it is replaced, so it does not stay open
                // alongside the new one.
                mXMPPConnection.disconnect();
                Log.i("disconnect", "disconnect login");
            }
            // Clearing the field first means that if initConnection throws, the field stays null
            // instead of pointing at the disconnected connection.
            mXMPPConnection = null;
            mXMPPConnection = XmppFunction.initConnection();
            boolean isAuth = XmppFunction.login(mXMPPConnection, account, password);
            return isAuth;
        }

        @Override
        public void logout() throws NotConnectedException {
            // Throws when there is no connection. The field is cleared only after the helper
            // returns, so if the helper throws, the field keeps its old value.
            if (mXMPPConnection == null) {
                throw new NotConnectedException();
            }
            XmppFunction.logout(mXMPPConnection);
            mXMPPConnection = null;
            Log.i("XmppConnection", "关闭连接");
        }

        @Override
        public void logoutRoom(String roomId, String userId) throws XMPPException, SmackException {
            XmppFunction.logoutRoom(mXMPPConnection, roomId + "@conference." + IMConstant.SERVER_NAME, userId + "@" + IMConstant.SERVER_NAME);
        }

        @Override
        public void removeConnectionListener() {
            // Clearing the cached listener lets the next setConnectionListener build a new one
            // around a new Handler; with no connection, the cached listener is kept.
            if (mXMPPConnection != null && connectionListener != null) {
                mXMPPConnection.removeConnectionListener(connectionListener);
                connectionListener = null;
            }
        }

        @Override
        public void removeInvitationListener() {
            if (mXMPPConnection != null && invitationListener != null) {
                XmppFunction.removeInvitationListener(mXMPPConnection, invitationListener);
                invitationListener = null;
            }
        }

        @Override
        public void removeMessagePacketListener() {
            if (mXMPPConnection != null && messagePacketListener != null) {
                XmppFunction.removeMessagePacketListener(mXMPPConnection, messagePacketListener);
                messagePacketListener = null;
            }
        }

        @Override
        public void removePresencePacketListener() {
            if (mXMPPConnection != null && presencePacketListener != null) {
                XmppFunction.removePresencePacketListener(mXMPPConnection, presencePacketListener);
                presencePacketListener = null;
            }
        }

        @Override
        public void removeUserInRoom(String roomId, String userId) throws XMPPErrorException, NoResponseException, NotConnectedException {
            // Both ids get their suffixes: the room gets the conference domain, and the user gets
            // the plain server name.
            if (mXMPPConnection == null) {
                throw new NotConnectedException();
            }
            XmppFunction.removeUserInRoom(mXMPPConnection, roomId + "@conference." + IMConstant.SERVER_NAME, userId + "@" + IMConstant.SERVER_NAME);
        }

        @Override
        public void saveMultiUserChatInBooks(String roomId) throws NoResponseException, XMPPErrorException, NotConnectedException, XMPPException, SmackException {
            // roomId is forwarded unchanged, so the caller supplies whatever room form the
            // bookmark helper expects.
            XmppFunction.saveMultiUserChatInBooks(mXMPPConnection, roomId);
        }

        @Override
        public void deleteMultiUserChatInBooks(String roomId) throws NoResponseException, XMPPErrorException, NotConnectedException, XMPPException, SmackException {
            XmppFunction.deleteMultiUserChatInBooks(mXMPPConnection, roomId);
        }

        @Override
        public void sendMessage(Chat chat, Message message) throws NotConnectedException {
            XmppFunction.sendMessage(mXMPPConnection, chat, message);
        }

        @Override
        public void sendMultiUserChatMessage(MultiUserChat muc, Message message) throws NotConnectedException, XMPPException {
            // Uses only the passed MultiUserChat and never touches the connection field, so a null
            // muc fails here directly.
            muc.sendMessage(message);
        }

        @Override
        public void setConnectionListener(Handler handler) {
            // Does nothing without a connection. With one, the listener is added on every call,
            // even when the cached instance is reused.
            if (mXMPPConnection != null) {
                if (connectionListener == null) {
                    connectionListener = new IMConnectionListener(handler);
                }
                mXMPPConnection.addConnectionListener(connectionListener);
            }
        }

        @Override
        public void setInvitationListener(Handler handler) {
            if (mXMPPConnection != null) {
                if (invitationListener == null) {
                    invitationListener = new IMInvitationListener(handler);
                }
                // Registration goes through the helper rather than the connection directly; the
                // same caching rule as the connection listener applies.
                XmppFunction.setInvitationListener(mXMPPConnection, invitationListener);
            }
        }

        @Override
        public void setMessagePacketListener(Handler handler) {
            if (mXMPPConnection != null) {
                if (messagePacketListener == null) {
                    messagePacketListener = new IMMessagePacketListener(handler);
                }
                XmppFunction.setMessagePacketListener(mXMPPConnection, messagePacketListener);
            }
        }

        @Override
        public void setMultiUserChatName(MultiUserChat muc, String mucName) throws XMPPException, SmackException {
            // muc.getRoom() already yields the room's full address, so no suffix is added here.
            XmppFunction.setMultiUserChatName(mXMPPConnection, muc.getRoom(), mucName);
        }

        @Override
        public void setPresence(int code) {
            // Silent no-op without a connection; the int code is passed through as given, and
            // helper exceptions are printed and swallowed.
            if (mXMPPConnection != null) {
                try {
                    XmppFunction.setPresence(mXMPPConnection, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setPresencePacketListener(Handler handler) {
            if (mXMPPConnection != null) {
                if (presencePacketListener == null) {
                    presencePacketListener = new IMPresencePacketListener(handler);
                }
                XmppFunction.setPresencePacketListener(mXMPPConnection, presencePacketListener);
            }
        }

        @Override
        public void setDeviceIQ() throws NotConnectedException {
            // No connection check; the field is forwarded as is.
            XmppFunction.setDeviceIQ(mXMPPConnection);
        }

        @Override
        public void setDisturbIQ(String userId, String user_type, String set_type) throws NotConnectedException {
            // userId is passed without the server suffix, unlike the roster and room-member
            // methods.
            XmppFunction.setDisturbIQ(mXMPPConnection, userId, user_type, set_type);
        }

        @Override
        public List<DisturbItem> getDisturbIQ() throws NoResponseException, XMPPErrorException, NotConnectedException {
            // Throws NotConnectedException when no connection exists, matching getOfflineMessage
            // and getSavedRoomList.
            if (mXMPPConnection == null) {
                throw new NotConnectedException();
            }
            return XmppFunction.getDisturbIQ(mXMPPConnection);
        }

        @Override
        public void setNickNameIQ(String nickname, String roomName) throws NotConnectedException {
            XmppFunction.setNickNameIQ(mXMPPConnection, nickname, roomName);
        }

        @Override
        public int getMucSize(MultiUserChat muc) throws NoResponseException, XMPPErrorException, NotConnectedException {
            // Relies only on the MultiUserChat object; the connection field is not consulted.
            return XmppFunction.getMucSize(muc);
        }
    }
}
