package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <nickname>值</nickname> 扩展（默认命名空间 jabber:client）
 */
public class NicknamePacketExtension extends ElementPacketExtension {
    public static final String ELEMENT = "nickname";

    public NicknamePacketExtension(String nickname) {
        super(ELEMENT, nickname);
    }

    public String getNickname() {
        return getText();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new NicknamePacketExtension(parser.nextText());
        }
    }
}
