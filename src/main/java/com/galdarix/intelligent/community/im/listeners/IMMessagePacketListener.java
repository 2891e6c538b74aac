/*
 * Turns each incoming XMPP message into an app model object and hands it to the Handler given at
 * construction. The Message.what code is chosen from whether there is a body, the stanza type and
 * the customType extension. Messages without a body carry only control data: a room subject
 * change, a member's nickname, a bare refresh signal or a friend-adding flag. Messages with a body
 * become ChatMessage objects for group chat, one-to-one chat or error-returned sends, or manager
 * notices built from the push extension. Nothing is stored between calls, the Handler is the only
 * output, and a customType of 5 suppresses delivery in the chat, group chat and error routes.
 */
package com.galdarix.intelligent.community.im.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.galdarix.intelligent.community.attr.interactive.AddFriendsExtension;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.CustomTypePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.GroupUser;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.ManagerMsgInfo;
import com.galdarix.intelligent.community.attr.interactive.NicknamePacketExtension;
import com.galdarix.intelligent.community.attr.interactive.RoomJIDPacketExtension;
import com.galdarix.intelligent.community.attr.interactive.SellerManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.UsernamePacketExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * Holds no state apart from the Handler, so each call builds fresh objects and nothing carries
 * over from one packet to the next.
 */
public class IMMessagePacketListener implements PacketListener {

	private static final String TAG = "IMMessagePacketListener";
	/**
	 * Receives every result under what codes 1 to 9, 30 and 31, each with its own obj type
	 * (HashMap, GroupUser, Boolean, ChatMessage, ManagerMessage or SellerManagerMessage; what 8
	 * has none), so receivers must cast obj according to what.
	 */
	private Handler handler;

	public IMMessagePacketListener(Handler handler) {
		super();
		this.handler = handler;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void processPacket(Packet packet) throws SmackException.NotConnectedException {
		Log.i(TAG, "message:" + packet.toXML());

		// Relies on only Message stanzas being routed to this listener, because the packet is cast
		// without a type check.
		Message message = (Message) packet;

		String msg = message.getBody();

		// A null, empty or whitespace-only body marks a control message; this branch always ends
		// in return, so no chat object is built for it.
		if (msg == null || msg.trim().equals("")) {
			// A subject change is reported and processing then continues, so the same stanza can
			// also produce a customType notice further down.
			if (message.getSubject() != null) {
				Log.i("SubjectUpdated", "subject:" + message.getSubject()
						+ " from:" + message.getFrom());
				String from = message.getFrom();
				if (from == null)
					return;
				int at = from.indexOf("@");
				if (at < 0)
					return;
				int slash = from.indexOf("/");
				int at2 = from.indexOf("@", at + 1);
				if (at2 < 0)
					at2 = from.length();
				// A slash after the second "@" means the JID does not have the expected layout,
				// and the stanza is ignored.
				if (slash > at2)
					return;
				String groupId = from.substring(0, at);
				String userId = from.substring(slash + 1, at2);
				HashMap<String, String> g = new HashMap<String, String>();
				g.put("roomId", groupId);
				g.put("userId", userId);
				g.put("subject", message.getSubject());
				// what 6 carries a HashMap with the keys roomId, userId and subject.
				android.os.Message msg1 = new android.os.Message();
				msg1.what = 6;
				msg1.obj = g;
				handler.sendMessage(msg1);
			}

			CustomTypePacketExtension messageType = (CustomTypePacketExtension) message
					.getExtension("customType", "jabber:client");

			if (messageType != null) {
				int message_type = messageType.getCustomType();
				Log.i("message_type", "message_type==" + message_type);
				// Type 4 reports a member's nickname in a room; all three extensions must be
				// present, or nothing is sent.
				if (message_type == 4) {
					RoomJIDPacketExtension roomJID = (RoomJIDPacketExtension) message
							.getExtension("roomJID", "jabber:client");
					String roomJid = roomJID != null ? roomJID.getRoomJID() : null;
					NicknamePacketExtension newnickhere = (NicknamePacketExtension) message
							.getExtension("nickname", "jabber:client");
					String nickname = newnickhere != null ? newnickhere.getNickname() : null;
					UsernamePacketExtension userid = (UsernamePacketExtension) message
							.getExtension("username", "jabber:client");
					String userId = userid != null ? userid.getUsername() : null;
					if (roomJid != null && nickname != null && userId != null) {
						Log.i(TAG, "roomJid:" + roomJid + " nickname:"
								+ nickname + " userId:" + userId);
						// Only the local part of the room JID is kept, which matches the groupId
						// form taken from the sender of group chat messages.
						String roomId = StringUtils.parseName(roomJid);
						GroupUser groupUser = new GroupUser();
						groupUser.setGroupId(roomId);
						groupUser.setNickName(nickname);
						groupUser.setUser_id(userId);
						android.os.Message groupUser_msg = handler.obtainMessage();
						groupUser_msg.what = 7;
						groupUser_msg.obj = groupUser;
						handler.sendMessage(groupUser_msg);
					}
				} else if (message_type == 6 || message_type == 7) {
					handler.sendEmptyMessage(8);
				}else if(message_type == 99){
					// Type 99 reads a boolean from the propertys extension and sends it boxed as
					// obj under what 9; a missing extension is only logged, and any other custom
					// type is ignored.
					AddFriendsExtension addFriendsExtension = (AddFriendsExtension)message.getExtension("propertys", "http://uhome.haier.net/protocol/intelligentCommunity/propertys");
					if(addFriendsExtension != null){
						boolean add = addFriendsExtension.getAdd_friends();
						Log.i("message_type", "add=="+add);
						android.os.Message addmsg = handler.obtainMessage();
						addmsg.what = 9;
						addmsg.obj = add;
						handler.sendMessage(addmsg);
					}else{
						Log.i("message_type", "addFriendsExtension==null");
					}
					
				}
			} else {
				Log.i("message_type", "message_type=null");
			}
			return;
		} else {
			// From here on the body is non-empty and the stanza type picks the route; types not
			// checked below, such as headline, fall through with nothing sent.
			if (message.getType() == Message.Type.groupchat) {
				String from = message.getFrom();
				if (from == null)
					return;
				int at = from.indexOf("@");
				if (at < 0)
					return;
				int slash = from.indexOf("/");
				int at2 = from.indexOf("@", at + 1);
				if (at2 < 0)
					at2 = from.length();
				if (slash > at2)
					return;
				String groupId = from.substring(0, at);
				String userId = from.substring(slash + 1, at2);

				// A delay extension means the server delivered the message late, for example room
				// history or offline storage, so its stamp rather than the local clock becomes the
				// message time.
				DelayInformation inf = (DelayInformation) message
						.getExtension("delay", "urn:xmpp:delay");

				CustomTypePacketExtension messageType = (CustomTypePacketExtension) message
						.getExtension("customType", "jabber:client");

				// Without a customType extension the type defaults to 0; a type of 5 is never
				// turned into a chat message.
				int message_type = 0;
				if (messageType != null) {
					message_type = messageType.getCustomType();
					Log.i("message_type", "message_type==" + message_type);
				} else {
					Log.i("message_type", "message_type=null");
				}
				if (message_type != 5) {

					ChatMessage cm = new ChatMessage();
					cm.setUserID(userId);
					// fromTo is 0 for received messages and 2 in the error branch, which keeps
					// normal messages and error-returned ones apart for the receiver.
					cm.setFromTo(0);
					cm.setIsRead(0);
					cm.setMessageContent(msg);

					if (inf != null) {
						SimpleDateFormat df_mm = new SimpleDateFormat(
								"yyyy-MM-dd-HH-mm-ss");
						Date date_mm = new Date(inf.getStamp().getTime());

						Log.i("packetListener", "旧群聊消息:"
								+ df_mm.format(date_mm).toString());

						cm.setMessageTime(inf.getStamp().getTime());
					} else {
						Log.i("packetListener", "新群聊消息");
						cm.setMessageTime(System.currentTimeMillis());
					}
					cm.setMessageType(message_type);
					// timeStamp mirrors messageTime, so both hold either the delay stamp or the
					// arrival time in epoch milliseconds.
					cm.setTimeStamp(cm.getMessageTime());
					cm.setGroupID(groupId);
					cm.setMessage_id(message.getPacketID());

					android.os.Message msg1 = new android.os.Message();
					// Group chat messages go out as what 2, with the room's local name in groupID.
					msg1.what = 2;
					msg1.obj = cm;
					handler.sendMessage(msg1);
				}
			} else if (message.getType() == Message.Type.chat) {
				CustomTypePacketExtension messageType = (CustomTypePacketExtension) message
						.getExtension("customType", "jabber:client");
				DelayInformation inf = (DelayInformation) message
						.getExtension("delay", "urn:xmpp:delay");
				int message_type = 0;
				if (messageType != null) {
					message_type = messageType.getCustomType();
					Log.i("packetListener", "message_type==" + message_type);
				} else {
					Log.i("packetListener", "message_type=null");
				}

				if (message_type != 5) {
					ChatMessage cm = new ChatMessage();
					// The sender's local part becomes the user id, and groupID is set to null
					// below, which lets receivers tell one-to-one messages (what 1) from group
					// ones.
					cm.setUserID(StringUtils.parseName(message.getFrom()));
					cm.setFromTo(0);
					cm.setIsRead(0);
					cm.setMessageContent(message.getBody());
					cm.setMessageType(message_type);// 消息类型

					if (inf != null) {
						SimpleDateFormat df_mm = new SimpleDateFormat(
								"yyyy-MM-dd-HH-mm-ss");
						Date date_mm = new Date(inf.getStamp().getTime());

						Log.i("packetListener",
								"旧消息:" + df_mm.format(date_mm).toString());

						cm.setMessageTime(inf.getStamp().getTime());
					} else {
						Log.i("packetListener", "新消息");
						cm.setMessageTime(System.currentTimeMillis());
					}

					cm.setTimeStamp(cm.getMessageTime());
					cm.setGroupID(null);
					cm.setMessage_id(message.getPacketID());

					android.os.Message msg1 = new android.os.Message();
					msg1.what = 1;
					msg1.obj = cm;
					handler.sendMessage(msg1);
				}
			} else if (message.getType() == Message.Type.normal) {

				// Normal messages are notices read from the push extension; without that extension
				// the stanza is ignored.
				ManagerMsgInfo managerMsgInfo = (ManagerMsgInfo) message
						.getExtension("push",
								"http://uhome.haier.net/protocol/intelligentCommunity/push");
				if (managerMsgInfo == null)
					return;

				// type_id "5" and "66" both produce a SellerManagerMessage and differ only in the
				// what code (31 and 30); the manager id is "0" followed by type_id, for example
				// "05" or "066".
				if ("5".equals(managerMsgInfo.getType_id())) {
					SellerManagerMessage mm = new SellerManagerMessage();
					mm.setMsg_title(managerMsgInfo.getMsg_title());
					mm.setMsg_id(managerMsgInfo.getMsg_id());
					mm.setMsg_pic(managerMsgInfo.getMsg_pic());
					mm.setCommunity_id(managerMsgInfo.getCommunity_id());
					mm.setContent(managerMsgInfo.getContent());
					mm.setManager_id("0" + managerMsgInfo.getType_id());
					mm.setProperty(managerMsgInfo.getProperty());
					Log.e("su","info.getMsg_title()-->"+managerMsgInfo.getMsg_title());
					// The notice time is parsed as local yyyy-MM-dd HH:mm:ss; a value that does
					// not parse is logged and replaced by the current time.
					SimpleDateFormat df_mm = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date_mm = null;
					try {
						date_mm = df_mm.parse(managerMsgInfo.getTime());
					} catch (ParseException e1) {
						e1.printStackTrace();
					}

					mm.setTime(date_mm != null ? date_mm.getTime() : System.currentTimeMillis());
					mm.setMsg_isread(0);

					android.os.Message msg1 = new android.os.Message();
					msg1.what = 31;
					msg1.obj = mm;
					handler.sendMessage(msg1);
				} else if ("66".equals(managerMsgInfo.getType_id())) {
					SellerManagerMessage mm = new SellerManagerMessage();
					mm.setMsg_title(managerMsgInfo.getMsg_title());
					mm.setMsg_id(managerMsgInfo.getMsg_id());
					mm.setMsg_pic(managerMsgInfo.getMsg_pic());
					mm.setCommunity_id(managerMsgInfo.getCommunity_id());
					mm.setContent(managerMsgInfo.getContent());
					mm.setManager_id("0" + managerMsgInfo.getType_id());
					mm.setProperty(managerMsgInfo.getProperty());
					Log.e("su","info.getMsg_title()-->"+managerMsgInfo.getMsg_title());
					SimpleDateFormat df_mm = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date_mm = null;
					try {
						date_mm = df_mm.parse(managerMsgInfo.getTime());
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					mm.setTime(date_mm != null ? date_mm.getTime() : System.currentTimeMillis());
					mm.setMsg_isread(0);

					android.os.Message msg1 = new android.os.Message();
					msg1.what = 30;
					msg1.obj = mm;
					handler.sendMessage(msg1);
				} else {
					// Every other type_id becomes a ManagerMessage, but it is sent as what 3 only
					// when the manager id is "00", "02", "03" or "04"; for example, type_id "1"
					// gives "01" and is dropped.
					ManagerMessage mm = new ManagerMessage();
					mm.setMsg_title(managerMsgInfo.getMsg_title());
					mm.setMsg_id(managerMsgInfo.getMsg_id());
					mm.setMsg_pic(managerMsgInfo.getMsg_pic());
					mm.setCommunity_id(managerMsgInfo.getCommunity_id());
					mm.setContent(managerMsgInfo.getContent());
					mm.setManager_id("0" + managerMsgInfo.getType_id());
					mm.setProperty(managerMsgInfo.getProperty());
					SimpleDateFormat df_mm = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date_mm = null;
					try {
						date_mm = df_mm.parse(managerMsgInfo.getTime());
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					mm.setTime(date_mm != null ? date_mm.getTime() : System.currentTimeMillis());
					mm.setMsg_isread(0);
					
					if (mm.getManager_id().equals("00")
							|| mm.getManager_id().equals("02")
							|| mm.getManager_id().equals("03")
							|| mm.getManager_id().equals("04")) {

						android.os.Message msg1 = new android.os.Message();
						msg1.what = 3;
						msg1.obj = mm;
						handler.sendMessage(msg1);
					}
				}
			} else if (message.getType() == Message.Type.error) {
				Log.i("", message.getError().getType() + "");

				// A MODIFY error with no sender is passed on as what 4; both error routes build a
				// ChatMessage with fromTo 2, no user or group, and the current time.
				if (message.getFrom() == null
						&& message.getError().getType() == XMPPError.Type.MODIFY) {

					CustomTypePacketExtension messageType = (CustomTypePacketExtension) message
							.getExtension("customType", "jabber:client");
					int message_type = 0;
					if (messageType != null) {
						message_type = messageType.getCustomType();
						Log.i("packetListener", "message_type==" + message_type);
					} else {
						Log.i("packetListener", "message_type=null");
					}

					if (message_type != 5) {
						ChatMessage cm = new ChatMessage();
						cm.setUserID(null);
						cm.setFromTo(2);
						cm.setIsRead(0);
						// For customType 2 and 3 the content is set to an empty string instead of
						// the returned body.
						if (message_type == 2 || message_type == 3) {
							cm.setMessageContent("");
						} else {
							cm.setMessageContent(message.getBody());
						}
						cm.setMessageTime(System.currentTimeMillis());
						cm.setMessageType(message_type);
						cm.setTimeStamp(cm.getMessageTime());
						cm.setGroupID(null);
						cm.setMessage_id(message.getPacketID());

						android.os.Message msg1 = new android.os.Message();
						msg1.what = 4;
						msg1.obj = cm;
						handler.sendMessage(msg1);
					}
				} else if ((message.getFrom() == null ? message.getTo() == null : message.getFrom().equals(message.getTo()))
						&& message.getError().getType() == XMPPError.Type.CANCEL
						&& message.getBody() != null) {

					CustomTypePacketExtension messageType = (CustomTypePacketExtension) message
							.getExtension("customType", "jabber:client");
					int message_type = 0;
					if (messageType != null) {
						message_type = messageType.getCustomType();
						Log.i("packetListener", "message_type==" + message_type);
					} else {
						Log.i("packetListener", "message_type=null");
					}

					if (message_type != 5) {
						ChatMessage cm = new ChatMessage();
						cm.setUserID(null);
						cm.setFromTo(2);
						cm.setIsRead(0);
						if (message_type == 2 || message_type == 3) {
							cm.setMessageContent("");
						} else {
							cm.setMessageContent(message.getBody());
						}
						cm.setMessageTime(System.currentTimeMillis());
						cm.setMessageType(message_type);
						cm.setTimeStamp(cm.getMessageTime());
						cm.setGroupID(null);
						cm.setMessage_id(message.getPacketID());

						android.os.Message msg1 = new android.os.Message();
						msg1.what = 5;
						msg1.obj = cm;
						handler.sendMessage(msg1);
					}
				}

			}
		}
	}

}
