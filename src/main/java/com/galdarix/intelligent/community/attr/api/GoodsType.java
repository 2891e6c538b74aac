package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 店铺类型
 */
public class GoodsType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type_id;
	private String type_name;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
