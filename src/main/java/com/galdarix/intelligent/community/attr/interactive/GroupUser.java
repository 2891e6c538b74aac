package com.galdarix.intelligent.community.attr.interactive;

/**
 * 群聊成员（群成员表 group_user_name 中保存）
 */
public class GroupUser {
	private String user_id;
	private String nickName;
	private String user_img;
	private String groupId;
	private String currentId;
	private int user_delete;
	private int item_type;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public int getUser_delete() {
		return user_delete;
	}

	public void setUser_delete(int user_delete) {
		this.user_delete = user_delete;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
}
