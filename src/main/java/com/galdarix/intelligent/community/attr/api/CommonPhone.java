package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 便民电话
 */
public class CommonPhone implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String telephone;

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}
}
