package com.galdarix.intelligent.community.attr.interactive;

/**
 * 群聊的成员（群主信息查询结果）
 */
public class GroupOwner {
	private String ownerId;
	private String ownerNick;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerNick() {
		return ownerNick;
	}

	public void setOwnerNick(String ownerNick) {
		this.ownerNick = ownerNick;
	}
}
