package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 行政区域（省、市、区）
 */
public class AreaItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String area_id;
	private String area_name;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
