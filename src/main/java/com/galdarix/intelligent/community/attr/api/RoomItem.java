package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 房间
 */
public class RoomItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String room;

	public String getId() {
		return id;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}
}
