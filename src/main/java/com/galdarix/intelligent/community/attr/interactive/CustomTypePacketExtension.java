package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <customType>值</customType> 扩展（默认命名空间 jabber:client）
 */
public class CustomTypePacketExtension implements PacketExtension {
    public static final String ELEMENT = "customType";
    public static final String NAMESPACE = "jabber:client";

    private int customType;

    public CustomTypePacketExtension(int customType) {
        this.customType = customType;
    }

    public int getCustomType() {
        return customType;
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
        buf.append("<").append(ELEMENT).append(">").append(customType).append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new CustomTypePacketExtension(Integer.parseInt(parser.nextText().trim()));
        }
    }
}
