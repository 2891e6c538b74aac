/*
 * Queries the server for the user's last logout date. The get IQ carries an empty device element
 * in the device namespace. The nested Provider reads the reply until the device end tag and takes
 * the text of a lastLogoutDate child as a String. If the reply has no such child, lastLogoutDate
 * stays null.
 */
package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class LastSecondIQ extends IQ {

		private String lastLogoutDate;
        public static final String ELEMENT = "device";
	    public static final String NAMESPACE = "http://uhome.haier.net/protocol/intelligentCommunity/device";

        public LastSecondIQ(){
            setType(Type.GET);
        }
		 @Override
		public XmlStringBuilder getChildElementXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement(ELEMENT);
            xml.xmlnsAttribute(NAMESPACE);
            xml.rightAngelBracket();
            xml.closeElement(ELEMENT);
            return xml;
		}
		
		public String getLastLogoutDate() {
			return lastLogoutDate;
		}

		public void setLastLogoutDate(String lastLogoutDate) {
			this.lastLogoutDate = lastLogoutDate;
		}

		 public static class Provider implements IQProvider {

		        @Override
		        public IQ parseIQ(XmlPullParser parser) throws Exception {
		            boolean done = false;
		            // Built through the normal constructor, so the parsed object also carries type
		            // GET, though only its date is read from the reply.
		            LastSecondIQ deviceIQ = new LastSecondIQ();
		            while (!done) {
		                int eventType = parser.next();
		                if (eventType == XmlPullParser.START_TAG) {
		                    if (parser.getName().equals("lastLogoutDate")) {
		                        // The date is kept exactly as the server's text; no conversion to
		                        // a date type happens here.
		                        deviceIQ.setLastLogoutDate(parser.nextText());
		                    }
		                } else if (eventType == XmlPullParser.END_TAG) {
		                      // Matches the wrapper name device, so the lastLogoutDate end tag,
		                      // already consumed by nextText, never stops the loop.
		                      if (parser.getName().equals(ELEMENT)) {
		                        done = true;
		                    }
		                }
		            }
		            return deviceIQ;
		        }
		    }
}
