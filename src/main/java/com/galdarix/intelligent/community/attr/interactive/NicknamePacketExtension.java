package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息中的 <nickname>值</nickname> 扩展（默认命名空间 jabber:client）
 */
public class NicknamePacketExtension implements PacketExtension {
    public static final String ELEMENT = "nickname";
    public static final String NAMESPACE = "jabber:client";

    private String nickname;

    public NicknamePacketExtension(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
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
        buf.append("<").append(ELEMENT).append(">").append(StringUtils.escapeForXML(nickname)).append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new NicknamePacketExtension(parser.nextText());
        }
    }
}
