/*
 * Asks for a group's owners and reads the answer. The outgoing get IQ wraps roomName in a query
 * element in the muc namespace. The nested Provider walks the reply, logs each item's username and
 * nickname, and collects a GroupOwner for every item whose username is present and non-empty. It
 * then attaches that list to a new GroupOwnerIQ. roomName should be set before sending, because
 * the XML is built from it at that time and an unset value is written as the text null.
 */
package com.galdarix.intelligent.community.attr.interactive;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GroupOwnerIQ extends IQ {

        public static final String ELEMENT = "query";
        public static final String NAMESPACE = "http://uhome.haier.net/protocol/intelligentCommunity/muc";

        public GroupOwnerIQ(){
            setType(IQ.Type.GET);
        }
        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        /**
         * Only used for the outgoing request; the Provider never fills it on the parsed reply.
         */
        private String roomName;

        @Override
        public CharSequence getChildElementXML() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<").append(ELEMENT).append(" xmlns=\"")
                    .append(NAMESPACE).append("\">");
            buffer.append("<roomName>").append(roomName).append("</roomName>");
            buffer.append("</").append(ELEMENT).append(">");
            return buffer.toString();
        }

        public List<GroupOwner> getOwners() {
            return owners;
        }

        public void setOwners(List<GroupOwner> owners) {
            this.owners = owners;
        }

        /**
         * Null until setOwners is called; a parsed reply always has a list, possibly empty.
         */
        private List<GroupOwner> owners;

        public static class Provider implements IQProvider {

            @Override
            public IQ parseIQ(XmlPullParser parser) throws Exception {
                boolean done = false;
                GroupOwnerIQ deviceIQ = new GroupOwnerIQ();
                // Starts empty, so a reply with no valid items gives an empty list, never null.
                List<GroupOwner> owners = new ArrayList<GroupOwner>();
                while (!done) {
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("item")) {
                            String userId = parser.getAttributeValue("", "username");
                            // May be absent, in which case it is stored as null on the owner and
                            // the entry is still kept.
                            String nickname = parser.getAttributeValue("","nickname");
                            // Logs every item, including ones that the username check below drops.
                            Log.i("GroupOwnerIQ","username:"+userId+" nickname:"+nickname);
                            if (userId != null && !userId.equals("")) {
                                GroupOwner groupOwner = new GroupOwner();
                                groupOwner.setOwnerId(userId);
                                groupOwner.setOwnerNick(nickname);
                                owners.add(groupOwner);
                            }
                        }

                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Only the closing query tag ends the loop; item end tags are ignored.
                        if (parser.getName().equals(ELEMENT)) {
                            done = true;
                        }
                    }
                }
                Log.i("GroupOwnerIQ","----------------------------");
                deviceIQ.setOwners(owners);
                return deviceIQ;
            }
        }
}
