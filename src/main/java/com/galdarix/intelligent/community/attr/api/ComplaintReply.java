package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 报修、投诉回复
 */
public class ComplaintReply implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reply_id;
	private String nick_name;
	private String user_pic;
	private String content;
	private String time;

	public String getReply_id() {
		return reply_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
