package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <username>值</username> 扩展（默认命名空间 jabber:client）
 */
public class UsernamePacketExtension extends ElementPacketExtension {
    public static final String ELEMENT = "username";

    public UsernamePacketExtension(String username) {
        super(ELEMENT, username);
    }

    public String getUsername() {
        return getText();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new UsernamePacketExtension(parser.nextText());
        }
    }
}
