package com.galdarix.intelligent.community.attr.interactive;

/**
 * 消息免打扰的联系人或群
 */
public class DisturbItem {
	private String userId;
	private boolean group;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}
}
