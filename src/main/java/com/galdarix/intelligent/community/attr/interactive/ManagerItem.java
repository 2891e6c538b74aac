package com.galdarix.intelligent.community.attr.interactive;

/**
 * 版主（消息类型），版主表 manager 中保存
 */
public class ManagerItem {
	private String manager_id;
	private String manager_name;
	private String manager_des;
	private int isAccept;

	public String getManager_id() {
		return manager_id;
	}

	public void setManager_id(String manager_id) {
		this.manager_id = manager_id;
	}

	public String getManager_name() {
		return manager_name;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	public String getManager_des() {
		return manager_des;
	}

	public void setManager_des(String manager_des) {
		this.manager_des = manager_des;
	}

	public int getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(int isAccept) {
		this.isAccept = isAccept;
	}
}
