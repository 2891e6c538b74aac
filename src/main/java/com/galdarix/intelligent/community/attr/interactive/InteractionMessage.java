package com.galdarix.intelligent.community.attr.interactive;

/**
 * 消息列表中的一项（单聊、群聊或版主消息）
 */
public class InteractionMessage implements Comparable<InteractionMessage> {
	private String picture;
	private String name;
	private String description;
	private long time;
	private int unRead;
	private String userId;
	private int user_type;

	public InteractionMessage(String picture, String name, String description, long time, int unRead, String userId, int user_type) {
		this.picture = picture;
		this.name = name;
		this.description = description;
		this.time = time;
		this.unRead = unRead;
		this.userId = userId;
		this.user_type = user_type;
	}

	/** 按时间排序，最新的在前 */
	@Override
	public int compareTo(InteractionMessage another) {
		return time > another.time ? -1 : (time < another.time ? 1 : 0);
	}

	public String getPicture() {
		return picture;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public long getTime() {
		return time;
	}

	public int getUnRead() {
		return unRead;
	}

	public String getUserId() {
		return userId;
	}

	public int getUser_type() {
		return user_type;
	}
}
