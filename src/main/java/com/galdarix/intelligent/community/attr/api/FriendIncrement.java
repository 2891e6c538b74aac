package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 增量获取好友信息的条件：好友id和本地保存的更新时间
 */
public class FriendIncrement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String updateTime;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
