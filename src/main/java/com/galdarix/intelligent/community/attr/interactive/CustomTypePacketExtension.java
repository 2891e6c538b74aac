package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <customType>值</customType> 扩展（默认命名空间 jabber:client）
 */
public class CustomTypePacketExtension extends ElementPacketExtension {
    public static final String ELEMENT = "customType";

    public CustomTypePacketExtension(int customType) {
        super(ELEMENT, String.valueOf(customType));
    }

    public int getCustomType() {
        return Integer.parseInt(getText());
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new CustomTypePacketExtension(Integer.parseInt(parser.nextText().trim()));
        }
    }
}
