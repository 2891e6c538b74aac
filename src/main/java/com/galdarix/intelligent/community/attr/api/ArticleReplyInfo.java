package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 话题评论
 */
public class ArticleReplyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reply_id;
	private String user_id;
	private String nick_name;
	private String user_pic;
	private String user_role;
	private String content;
	private String time;

	public String getReply_id() {
		return reply_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public String getUser_role() {
		return user_role;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
