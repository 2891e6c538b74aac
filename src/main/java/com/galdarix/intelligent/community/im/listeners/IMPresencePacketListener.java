/*
 * Watches incoming presence stanzas and tells the Handler given at construction about roster
 * subscription requests and replies, and about a group room occupant gaining or losing the owner
 * affiliation. Subscription events carry the peer JID in a Bundle under "from", while ownership
 * events carry the occupant's full room JID as obj. Ownership changes are found by comparing each
 * available presence with the previous one kept for that occupant in occupantsMap, and unavailable
 * presences clear that entry.
 */
package com.galdarix.intelligent.community.im.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.packet.MUCUser;

public class IMPresencePacketListener implements PacketListener {
	private static final String TAG = "IMPresencePacketListener";
	private Handler myHandler;

	private Map<String, Presence> occupantsMap = new ConcurrentHashMap<String, Presence>();

	public IMPresencePacketListener(Handler handler) {
		this.myHandler = handler;
	}

	@Override
	public void processPacket(Packet packet) throws SmackException.NotConnectedException {
		// Packets that are not presences are ignored.
		if (packet instanceof Presence) {
			Log.i(TAG, "presence:" + packet.toXML());
			Presence presence = (Presence) packet;
			// The four subscription types map to what 0 to 3, and a stanza matches at most one of
			// them.
			if (presence.getType().equals(Presence.Type.subscribe)) {
				String form = presence.getFrom();
				String to = presence.getTo();
				Log.i(TAG, "申请好友：" + form);
				Log.i(TAG, "申请好友：" + to);

				Message msgContext = myHandler.obtainMessage();
				msgContext.what = 0;
				Bundle data = new Bundle();
				data.putString("from", form);
				msgContext.setData(data);
				myHandler.sendMessage(msgContext);

			} else if (presence.getType()
					.equals(Presence.Type.unsubscribe)) {
				String form = presence.getFrom();
				String to = presence.getTo();
				Log.i(TAG, "取消好友：" + form);
				Log.i(TAG, "取消好友：" + to);

				Message msgContext = myHandler.obtainMessage();
				msgContext.what = 1;
				Bundle data = new Bundle();
				data.putString("from", form);
				msgContext.setData(data);
				myHandler.sendMessage(msgContext);

			} else if (presence.getType().equals(
					Presence.Type.unsubscribed)) {
				// For unsubscribed the variable names are swapped, but the Bundle still carries
				// presence.getFrom() under "from", as in the other three cases.
				String to = presence.getFrom();
				String form = presence.getTo();
				Log.i(TAG, "拒绝好友：" + to);
				Log.i(TAG, "拒绝好友：" + form);

				Message msgContext = myHandler.obtainMessage();
				msgContext.what = 2;
				Bundle data = new Bundle();
				data.putString("from", to);
				msgContext.setData(data);
				myHandler.sendMessage(msgContext);

			} else if (presence.getType().equals(
					Presence.Type.subscribed)) {
				String form = presence.getFrom();
				String to = presence.getTo();
				Log.i(TAG, "同意添加好友：" + form);
				Log.i(TAG, "同意添加好友：" + to);

				Message msgContext = myHandler.obtainMessage();
				msgContext.what = 3;
				Bundle data = new Bundle();
				data.putString("from", form);
				msgContext.setData(data);
				myHandler.sendMessage(msgContext);

			}

			// Group chat presences: track occupants and watch for ownership changes
			if (presence.getFrom() != null
					&& presence.getFrom().contains("@conference")) {
				String from = presence.getFrom();
				if (presence.getType().equals(Presence.Type.available)) {
					// put returns the previous presence, so an occupant's first available presence
					// is only recorded and sends no message.
					Presence oldPresence = occupantsMap.put(from, presence);
					if (oldPresence != null) {
						MUCUser mucExtension = (MUCUser) oldPresence
								.getExtension(
										"x",
										"http://jabber.org/protocol/muc#user");
						MUCUser mucExtension1 = (MUCUser) presence
								.getExtension(
										"x",
										"http://jabber.org/protocol/muc#user");
						// Both presences need a muc#user item before affiliations can be compared;
						// the early return skips nothing else, because this comparison is the last
						// step of the method.
						if (mucExtension == null || mucExtension.getItem() == null
								|| mucExtension1 == null
								|| mucExtension1.getItem() == null)
							return;
						String oldAffiliation = mucExtension.getItem()
								.getAffiliation();
						String newAffiliation = mucExtension1
								.getItem().getAffiliation();
						// Owner to non-owner sends what 4, and non-owner to owner sends what 5;
						// any other change, such as member to admin, sends nothing.
						if (("owner".equals(oldAffiliation))
								&& (!"owner".equals(newAffiliation))) {
							Log.i(TAG, "--ownershipRevoked--"
									+ from);
							Message message = myHandler.obtainMessage();
							message.what = 4;
							message.obj = from;
							myHandler.sendMessage(message);
						} else if (
								!("owner"
										.equals(oldAffiliation))
										&& ("owner"
												.equals(newAffiliation))) {
									Log.i(TAG, "--ownershipGranted--"
											+ from);
									Message message = myHandler
											.obtainMessage();
									message.what = 5;
									message.obj = from;
									myHandler.sendMessage(message);
								}
					}
				}
				else if (presence.getType().equals(Presence.Type.unavailable)) {
					// Removing the entry means the occupant's next available presence is again
					// treated as a first one.
					occupantsMap.remove(from);

				}
			}
		}
	}

}
