/*
 * Represents a pushed notice as a stanza extension in the push namespace. It has nine text fields:
 * title, id, time, content, property, picture path, community id, type id and type name. toXML
 * writes each field as a child element in a fixed order, and the nested Provider reads them back
 * by element name until the closing push tag. The two stay in step only while they use the same
 * child names. Fields missing from incoming XML stay null, and on output a null field is written
 * as the text null.
 */
package com.galdarix.intelligent.community.attr.interactive;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ManagerMsgInfo implements PacketExtension{
    public static final String ELEMENT_NAME = "push";
	public static final String NAMESPACE = "http://uhome.haier.net/protocol/intelligentCommunity/push";

	private String msg_title; // 标题
	private String msg_id; // 消息ID
	private String time; // 时间
	private String content;// 内容
	private String property;//商户参数
	private String msg_pic;// 图片资源路径
	private String community_id;
	private String type_id; // 类型ID
	private String type_name; // 类型名称

	/**
	 * Empty constructor; the Provider creates an instance this way and fills it only through the
	 * setters.
	 */
	public ManagerMsgInfo() {

	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"")
				.append(getNamespace()).append("\">");
		// Children are written in a fixed order, but the Provider matches by name, so order does
		// not matter when reading back.
		buf.append("<msg_title>").append(getMsg_title()).append("</msg_title>");
		buf.append("<msg_id>").append(getMsg_id()).append("</msg_id>");
		buf.append("<time>").append(getTime()).append("</time>");
		buf.append("<content>").append(getContent()).append("</content>");
		buf.append("<property>").append(getProperty()).append("</property>");
		buf.append("<msg_pic>").append(getMsg_pic()).append("</msg_pic>");
		buf.append("<community_id>").append(getCommunity_id()).append("</community_id>");
		buf.append("<type_id>").append(getType_id()).append("</type_id>");
		buf.append("<type_name>").append(getType_name()).append("</type_name>");
		buf.append("</").append(getElementName()).append(">");
		return buf.toString();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg_pic() {
		return msg_pic;
	}

	public void setMsg_pic(String msg_pic) {
		this.msg_pic = msg_pic;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public static class Provider implements PacketExtensionProvider {

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			boolean done = false;
			// Starts with every field null, and each recognised child overwrites one field; a
			// repeated child leaves the last value read.
			ManagerMsgInfo managerMsgInfo = new ManagerMsgInfo();
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					// Each match uses nextText, which reads the element's text and leaves the
					// parser on that element's end tag, so the loop's next call moves past it.
					if (parser.getName().equals("msg_title")) {
						managerMsgInfo.setMsg_title(parser.nextText());
					} else if (parser.getName().equals("msg_id")) {
						managerMsgInfo.setMsg_id(parser.nextText());
					} else if (parser.getName().equals("time")) {
						managerMsgInfo.setTime(parser.nextText());
					} else if (parser.getName().equals("content")) {
						managerMsgInfo.setContent(parser.nextText());
					} else if (parser.getName().equals("property")) {
						managerMsgInfo.setProperty(parser.nextText());
					} else if (parser.getName().equals("msg_pic")) {
						managerMsgInfo.setMsg_pic(parser.nextText());
					}else if(parser.getName().equals("community_id")){
						managerMsgInfo.setCommunity_id(parser.nextText());
					}else if(parser.getName().equals("type_id")){
						managerMsgInfo.setType_id(parser.nextText());
					}else if(parser.getName().equals("type_name")){
						managerMsgInfo.setType_name(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Child end tags never equal push, so only the wrapper's close stops the loop;
					// a nested element also named push would stop it early.
					if (parser.getName().equals(ELEMENT_NAME)) {
						done = true;
					}
				}
			}
			return managerMsgInfo;
		}
	}
}
