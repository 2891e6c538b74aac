/*
 * Declares the XMPP client operations the app relies on, built on Smack types: connecting and
 * logging in, one-to-one chat, roster contacts, offline messages, multi-user rooms and their
 * bookmarks, privacy lists, and custom IQ requests for nickname, device and do-not-disturb
 * settings. Listeners for messages, invitations, presence and connection state are registered by
 * passing an Android Handler and dropped by calls that take no argument. Roster and privacy-list
 * edits report the outcome as a boolean, while most other methods pass Smack's checked exceptions
 * on to the caller.
 */
package com.galdarix.intelligent.community.im;

import android.os.Handler;

import com.galdarix.intelligent.community.attr.interactive.DisturbItem;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.MultiUserChat;

public interface IMClient {

	public XMPPConnection getConnection() throws SmackException, IOException, XMPPException;

	/**
	 * login both returns a boolean and throws, so a caller must handle a false result as well as
	 * the three exception types.
	 */
	public boolean login(String username, String password) throws SmackException, IOException, XMPPException;

	public void setPresence(int code);

	public void logout() throws SmackException.NotConnectedException;

	public Chat createChat(String userName);

	public void sendMessage(Chat chat, Message message) throws SmackException.NotConnectedException;

	public void setMessagePacketListener(Handler handler);

	/**
	 * Each remove call takes no argument, so a caller names only which kind of listener to drop,
	 * never a particular Handler.
	 */
	public void removeMessagePacketListener();

	public void setInvitationListener(Handler handler);

	public void removeInvitationListener();

	public void setPresencePacketListener(Handler handler);

	public void removePresencePacketListener();

	public void setConnectionListener(Handler handler);

	public void removeConnectionListener();

	public List<RosterEntry> getAllEntries();

	/**
	 * The jid identifies the roster contact, and noteName is the label shown for that contact.
	 */
	public boolean changeNoteName(String jid, String noteName);

	public boolean deleUser(String jid);

	public boolean addUser(String jid, String noteName, String groupName);

	/**
	 * The date comes back as a String, not a parsed date, so callers do any parsing themselves.
	 */
	public String getLastLogoutDate() throws NoResponseException, XMPPErrorException, NotConnectedException;

	public List<Message> getOfflineMessage() throws NoResponseException, XMPPErrorException, NotConnectedException;

	public boolean isAuthenticated();

	public List<GroupOwner> findMulitUser(String jid) throws NoResponseException, XMPPErrorException, NotConnectedException;

	public MultiUserChat createRoom(String roomName, String nickName, String password, String subject) throws NoResponseException,
			SmackException, XMPPException;

	public Collection<BookmarkedConference> getSavedRoomList() throws XMPPException, SmackException;

	/**
	 * historyDays is passed as text rather than a number.
	 */
	public MultiUserChat joinMultiUserChat(String jid, String userNickname, String password, String historyDays) throws SmackException,
			XMPPException;

	public void saveMultiUserChatInBooks(String meetingJid) throws NoResponseException, XMPPErrorException, NotConnectedException,
			XMPPException, SmackException;

	public void deleteMultiUserChatInBooks(String meetingJid) throws NoResponseException, XMPPErrorException, NotConnectedException,
			XMPPException, SmackException;

	public void sendMultiUserChatMessage(MultiUserChat chat, Message message) throws NotConnectedException, XMPPException;

	/**
	 * Returns an int count for a room the caller already holds as a MultiUserChat.
	 */
	public int getMucSize(MultiUserChat chat) throws NoResponseException, XMPPErrorException, NotConnectedException;

	public void setMultiUserChatName(MultiUserChat chat, String roomName) throws XMPPException, SmackException;

	public boolean addToPrivacyList(String jid, String listName);

	public List<String> getPrivacyList();

	public boolean deleteFromPrivacyList(String jid);

	public void removeUserInRoom(String roomJid, String jid) throws XMPPErrorException, NoResponseException, NotConnectedException;

	public void setNickNameIQ(String jid, String nickName) throws NotConnectedException;

	/**
	 * Unlike the other IQ setters, this one takes no jid or value from the caller.
	 */
	public void setDeviceIQ() throws NotConnectedException;

	public void setDisturbIQ(String jid, String beginTime, String endTime) throws NotConnectedException;

	/**
	 * Reads back the do-not-disturb entries as DisturbItem objects.
	 */
	public List<DisturbItem> getDisturbIQ() throws NoResponseException, XMPPErrorException, NotConnectedException;

	public void logoutRoom(String meetingJid, String nickname) throws XMPPException, SmackException;

	public boolean isMucMember(MultiUserChat chat, String jid) throws XMPPException, SmackException;

	public void invite(MultiUserChat chat, String jid) throws NotConnectedException, XMPPErrorException, NoResponseException;

}
