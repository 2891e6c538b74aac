/*
 * Builds a set-type IQ that reports the client device to the server. The child is a device element
 * in the device namespace holding a deviceType of Android and a deviceName taken from Build.MODEL
 * when the object is created.
 */
package com.galdarix.intelligent.community.attr.interactive;

import android.os.Build;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DeviceIQ extends IQ {

        public static final String NAMESPACE = "http://uhome.haier.net/protocol/intelligentCommunity/device";

        private String deviceType = "Android";
        /**
         * Read once per instance at construction, not when the XML is built.
         */
        private String deviceName = Build.MODEL;

        public DeviceIQ() {
            setType(Type.SET);
        }

        @Override
        public XmlStringBuilder getChildElementXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement("device");
            xml.xmlnsAttribute(NAMESPACE);
            xml.rightAngelBracket();
            xml.element("deviceType", deviceType);
            xml.element("deviceName", deviceName);
            xml.closeElement("device");
            return xml;
        }
}
