/*
 * Sets the user's nickname in a group room through a set IQ whose query child in the muc namespace
 * carries roomName and nickname elements. Both values pass through StringUtils.escapeForXML, so
 * characters such as < or & are written as entities. Both fields should be set before the stanza
 * is built.
 */
package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class NickNameSetIQ extends IQ {

        public static final String ELEMENT = "query";
        public static final String NAMESPACE = "http://uhome.haier.net/protocol/intelligentCommunity/muc";


        public NickNameSetIQ(){
            setType(IQ.Type.SET);
        }
        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        private String roomName;
        /**
         * Set only through setNickname and read when getChildElementXML runs, so a change after
         * building needs a rebuild.
         */
        private String nickname;

        @Override
        public CharSequence getChildElementXML() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<").append(ELEMENT).append(" xmlns=\"")
                    .append(NAMESPACE).append("\">");
            buffer.append("<roomName>").append(StringUtils.escapeForXML(roomName)).append("</roomName>");
            buffer.append("<nickname>").append(StringUtils.escapeForXML(nickname)).append("</nickname>");
            buffer.append("</").append(ELEMENT).append(">");
            return buffer.toString();
        }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
