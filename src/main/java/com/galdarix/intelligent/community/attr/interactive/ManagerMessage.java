package com.galdarix.intelligent.community.attr.interactive;

/**
 * 版主消息（版主消息表 manager_message 中保存）
 */
public class ManagerMessage {
	private String msg_id;
	private String community_id;
	private String manager_id;
	private String msg_title;
	private long time;
	private String content;
	private int msg_isread;
	private String property;
	private String current_id;
	private String msg_pic;
	private boolean isSelected;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getManager_id() {
		return manager_id;
	}

	public void setManager_id(String manager_id) {
		this.manager_id = manager_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsg_isread() {
		return msg_isread;
	}

	public void setMsg_isread(int msg_isread) {
		this.msg_isread = msg_isread;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getCurrent_id() {
		return current_id;
	}

	public void setCurrent_id(String current_id) {
		this.current_id = current_id;
	}

	public String getMsg_pic() {
		return msg_pic;
	}

	public void setMsg_pic(String msg_pic) {
		this.msg_pic = msg_pic;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
