package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String mobile;
	private int sex;
	private String trueName;
	private String nick_name;
	private String photo;
	private String work;
	private String habit;
	private String community_id;
	private String community_name;
	private String room_id;
	private String address;
	private String host_name;
	private int status;
	private boolean service;
	private String im_pwd;
	private String uhome_token;

	public String getUser_id() {
		return user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public int getSex() {
		return sex;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getWork() {
		return work;
	}

	public String getHabit() {
		return habit;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getAddress() {
		return address;
	}

	public String getHost_name() {
		return host_name;
	}

	public int getStatus() {
		return status;
	}

	public boolean isService() {
		return service;
	}

	public String getIm_pwd() {
		return im_pwd;
	}

	public String getUhome_token() {
		return uhome_token;
	}
}
