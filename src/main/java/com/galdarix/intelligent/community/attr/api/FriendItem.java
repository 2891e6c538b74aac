package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 好友（用户）信息
 */
public class FriendItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String nick_name;
	private String photo;
	private String updateTime;
	private boolean service;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean getService() {
		return service;
	}
}
