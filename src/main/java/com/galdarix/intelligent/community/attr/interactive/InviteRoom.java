package com.galdarix.intelligent.community.attr.interactive;

/**
 * 群聊邀请
 */
public class InviteRoom {
	private String roomId;
	private long invite_time;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public long getInvite_time() {
		return invite_time;
	}

	public void setInvite_time(long invite_time) {
		this.invite_time = invite_time;
	}
}
