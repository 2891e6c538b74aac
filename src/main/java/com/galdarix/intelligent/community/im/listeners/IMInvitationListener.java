/*
 * Turns a multi-user chat invitation into an InviteRoom and posts it to an Android Handler as
 * message what 1. The room id is the local part of the room address. The invite time is the
 * XEP-0203 delay stamp in milliseconds when the server held the message, and -1 otherwise.
 */
package com.galdarix.intelligent.community.im.listeners;

import android.os.Handler;
import android.util.Log;

import com.galdarix.intelligent.community.attr.interactive.InviteRoom;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.InvitationListener;

public class IMInvitationListener implements InvitationListener {

    private static final String TAG = "invitationReceived";
    private Handler handler;
    
    public IMInvitationListener(Handler handler){
        this.handler=handler;
    }
    
    @Override
    public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason, String password, Message message) {
        // The message must not be null here, since toXML is called on it for the log before any
        // other step.
        Log.i(TAG, "room:"+room+" inviter:"+inviter+" reason:"+reason+" message:"+message.toXML());
        // -1 marks a live invitation; delayed ones carry their original timestamp
        long time=-1;
        // The lookup is by element name and namespace, and the cast relies on the extension found
        // there being a DelayInformation.
        DelayInformation info = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
        if(info!=null){
        // The formatted date is used only for the log line.
        SimpleDateFormat sdf_mm = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date today_mm = new Date(info.getStamp().getTime());
        Log.i("packetListener", "旧群聊邀请消息:" + sdf_mm.format(today_mm));
        time=info.getStamp().getTime();
        } else {
            Log.i("packetListener", "新群聊邀请消息");
        }
        InviteRoom inviteRoom=new InviteRoom();
        inviteRoom.setRoomId(StringUtils.parseName(room));
        inviteRoom.setInvite_time(time);
        // Android's Message is written out in full because the imported name Message already
        // refers to Smack's packet class.
        android.os.Message msg=new android.os.Message();
        msg.what = 1;
        msg.obj = inviteRoom;
        handler.sendMessage(msg);
    }

}
