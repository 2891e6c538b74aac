package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 消息类型（版主）
 */
public class MessageType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type_id;
	private String type_name;
	private String type_desc;
	private boolean enable;

	public String getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getType_desc() {
		return type_desc;
	}

	public boolean isEnable() {
		return enable;
	}
}
