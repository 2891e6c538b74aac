package com.galdarix.intelligent.community.attr.interactive;

/**
 * 聊天消息（聊天记录表 record 中保存）
 */
public class ChatMessage {
	private int id;
	private String userID;
	private int fromTo;
	private int messageType;
	private long messageTime;
	private int isRead;
	private String messageContent;
	private long timeStamp;
	private String groupID;
	private String currentID;
	private String message_id;
	private int isSendFailed;
	private boolean ischeck;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getFromTo() {
		return fromTo;
	}

	public void setFromTo(int fromTo) {
		this.fromTo = fromTo;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getCurrentID() {
		return currentID;
	}

	public void setCurrentID(String currentID) {
		this.currentID = currentID;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public int getIsSendFailed() {
		return isSendFailed;
	}

	public void setIsSendFailed(int isSendFailed) {
		this.isSendFailed = isSendFailed;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
