package com.galdarix.intelligent.community.bean;

import java.io.Serializable;

/**
 * 个推透传消息
 */
public class GeiTuiBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;

	public String getDescription() {
		return description;
	}
}
