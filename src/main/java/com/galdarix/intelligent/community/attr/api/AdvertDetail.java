package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 广告详情
 */
public class AdvertDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String addTime;
	private String text;
	private List<PictureItem> pics;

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
}
