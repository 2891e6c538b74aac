package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 消息中只有文字内容的扩展 <element>值</element>（默认命名空间 jabber:client）
 */
public abstract class ElementPacketExtension implements PacketExtension {
    public static final String NAMESPACE = "jabber:client";

    private final String element;
    private final String text;

    protected ElementPacketExtension(String element, String text) {
        this.element = element;
        this.text = text;
    }

    protected String getText() {
        return text;
    }

    @Override
    public String getElementName() {
        return element;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + element + ">" + StringUtils.escapeForXML(text) + "</" + element + ">";
    }
}
