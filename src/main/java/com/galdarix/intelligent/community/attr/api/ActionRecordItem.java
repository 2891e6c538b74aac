package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 用户操作记录（上传 actionRecord.json）
 */
public class ActionRecordItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String time;
	private String action;
	private int status;
	private String os;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
