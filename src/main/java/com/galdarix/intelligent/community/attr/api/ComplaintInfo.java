package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 报修、投诉列表项
 */
public class ComplaintInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String complaint_id;
	private String type_id;
	private String title;
	private String time;
	private String status;
	private boolean isSelected;

	public String getComplaint_id() {
		return complaint_id;
	}

	public String getType_id() {
		return type_id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
