/*
 * Sends one do-not-disturb change as a set IQ. The query child in the disturb namespace holds a
 * single item whose method, disturbName and disturbType attributes come from set_type, user and
 * user_type. The constants give the expected values: add or remove for the method, and Chat or
 * GroupChat for the type. All three fields should be set before the XML is built, since an unset
 * one is written as the text null.
 */
package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.IQ;

public class DisturbSetIQ extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE =
            "http://uhome.haier.net/protocol/intelligentCommunity/disturb";

    public static final String SET_TYPE_ADD = "add";
    public static final String SET_TYPE_REMOVE = "remove";
    public static final String USER_TYPE_CHAT = "Chat";
    public static final String USER_TYPE_GROUP = "GroupChat";

    public DisturbSetIQ() {
        setType(Type.SET);
    }

    /**
     * Written as the method attribute, expected to be SET_TYPE_ADD or SET_TYPE_REMOVE.
     */
    private String set_type;
    private String user;
    /**
     * Written as the disturbType attribute, expected to be USER_TYPE_CHAT or USER_TYPE_GROUP.
     */
    private String user_type;

    @Override
    public CharSequence getChildElementXML() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">")
                .append("<item method=\"").append(set_type)
                .append("\" disturbName=\"").append(user)
                .append("\" disturbType=\"").append(user_type)
                .append("\"/>");
        buffer.append("</").append(ELEMENT).append(">");
        return buffer.toString();
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getSet_type() {
        return set_type;
    }

    public void setSet_type(String set_type) {

        this.set_type = set_type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
