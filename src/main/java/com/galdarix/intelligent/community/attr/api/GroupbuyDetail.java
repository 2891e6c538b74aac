package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 团购详情
 */
public class GroupbuyDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String addTime;
	private String text;
	private List<PictureItem> pics;
	private int applicants_num;
	private long left_seconds;

	public String getTitle() {
		return title;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getText() {
		return text;
	}

	public List<PictureItem> getPics() {
		return pics;
	}

	public int getApplicants_num() {
		return applicants_num;
	}

	public long getLeft_seconds() {
		return left_seconds;
	}
}
