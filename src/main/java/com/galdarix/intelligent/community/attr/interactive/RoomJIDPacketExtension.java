package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <roomJID>值</roomJID> 扩展（默认命名空间 jabber:client）
 */
public class RoomJIDPacketExtension extends ElementPacketExtension {
    public static final String ELEMENT = "roomJID";

    public RoomJIDPacketExtension(String roomJID) {
        super(ELEMENT, roomJID);
    }

    public String getRoomJID() {
        return getText();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new RoomJIDPacketExtension(parser.nextText());
        }
    }
}
