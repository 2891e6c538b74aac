package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 报修、投诉详情
 */
public class ComplaintDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String time;
	private String appoint_time;
	private String status;
	private String content;
	private List<String> photos;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getAppoint_time() {
		return appoint_time;
	}

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public List<String> getPhotos() {
		return photos;
	}
}
