package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <roomJID>值</roomJID> 扩展（默认命名空间 jabber:client）
 */
public class RoomJIDPacketExtension implements PacketExtension {
    public static final String ELEMENT = "roomJID";
    public static final String NAMESPACE = "jabber:client";

    private String roomJID;

    public RoomJIDPacketExtension(String roomJID) {
        this.roomJID = roomJID;
    }

    public String getRoomJID() {
        return roomJID;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(">").append(StringUtils.escapeForXML(roomJID)).append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new RoomJIDPacketExtension(parser.nextText());
        }
    }
}
