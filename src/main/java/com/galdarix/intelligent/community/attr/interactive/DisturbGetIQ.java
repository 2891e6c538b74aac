/*
 * Requests and receives the do-not-disturb list. The outgoing IQ is a get whose child is an empty
 * query in the disturb namespace. The nested Provider parses the reply, turns each item into a
 * DisturbItem, and stores the list on a fresh DisturbGetIQ. The list field is null until
 * setDisturbItems is called, which the Provider always does, possibly with an empty list.
 */
package com.galdarix.intelligent.community.attr.interactive;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DisturbGetIQ extends IQ {

        public static final String ELEMENT = "query";
        public static final String NAMESPACE = "http://uhome.haier.net/protocol/intelligentCommunity/disturb";

        private static final String USER_TYPE_GROUP = "GroupChat";

        public DisturbGetIQ(){
            setType(Type.GET);
        }
        @Override
        public CharSequence getChildElementXML() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<").append(ELEMENT).append(" xmlns=\"")
                    .append(NAMESPACE).append("\">");
            buffer.append("</").append(ELEMENT).append(">");
            return buffer.toString();
        }

        public List<DisturbItem> getDisturbItems() {
            return disturbItems;
        }

        public void setDisturbItems(List<DisturbItem> disturbItems) {
            this.disturbItems = disturbItems;
        }

        private List<DisturbItem> disturbItems;

        public static class Provider implements IQProvider {

            @Override
            public IQ parseIQ(XmlPullParser parser) throws Exception {
                boolean done = false;
                DisturbGetIQ deviceIQ = new DisturbGetIQ();
                // Starts empty, so a reply with no usable items yields an empty list rather than
                // null.
                List<DisturbItem> disturbItems = new ArrayList<DisturbItem>();
                while (!done) {
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("item")) {
                            String userId = parser.getAttributeValue("", "disturbName");
                            String userType = parser.getAttributeValue("", "disturbType");
                            // Items without a disturbName attribute, or with an empty one, are
                            // skipped.
                            if (userId != null && !userId.equals("")) {
                                DisturbItem disturbItem = new DisturbItem();
                                disturbItem.setUserId(userId);
                                // Any disturbType other than exactly GroupChat, such as Chat,
                                // marks the item as a one-to-one entry.
                                disturbItem.setGroup(userType.equals(USER_TYPE_GROUP));
                                disturbItems.add(disturbItem);
                            }
                        }

                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Only the closing query tag ends the loop; item end tags do not match and
                        // are passed over.
                        if (parser.getName().equals(ELEMENT)) {
                            done = true;
                        }
                    }
                }
                deviceIQ.setDisturbItems(disturbItems);
                return deviceIQ;
            }
        }
}
