/*
 * Carries a single true/false add-friends setting as a stanza extension. toXML writes a propertys
 * wrapper in its own namespace holding one add_friends child whose text is the flag, and the
 * nested Provider reads that shape back into a new instance. A message without an add_friends
 * child therefore yields the default of true. The Provider keeps reading until the wrapper's end
 * tag.
 */
package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class AddFriendsExtension implements PacketExtension {
    public static final String ELEMENT = "propertys";
    public static final String NAMESPACE =
            "http://uhome.haier.net/protocol/intelligentCommunity/propertys";
    public static final String ELEMENT_ITEM = "add_friends";

    /**
     * Defaults to true, and a parsed extension keeps that value when no add_friends child appears.
     */
    private boolean add_friends = true;

    public boolean getAdd_friends() {
        return add_friends;
    }

    public void setAdd_friends(boolean add_friends) {

        this.add_friends = add_friends;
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
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace())
                .append("\">");
        // The boolean is appended as the text true or false, which is the form the Provider
        // compares against.
        buf.append("<").append(ELEMENT_ITEM).append(">").append(add_friends).append("</")
                .append(ELEMENT_ITEM).append(">");
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            boolean done = false;
            AddFriendsExtension custom = new AddFriendsExtension();
            // Reads events until the closing propertys tag, so the parser is left on that end tag
            // for the caller.
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(ELEMENT_ITEM)) {
                        // Only the exact lower-case text true gives true; TRUE, 1 or empty text
                        // all give false.
                        custom.setAdd_friends(parser.nextText().equals("true"));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(ELEMENT)) {
                        done = true;
                    }
                }
            }
            return custom;
        }
    }
}
