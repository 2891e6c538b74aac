package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 话题类型（话题类型表 topic_type 中保存）
 */
public class ArticleType2_1 implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String ad_acc_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAd_acc_url() {
		return ad_acc_url;
	}

	public void setAd_acc_url(String ad_acc_url) {
		this.ad_acc_url = ad_acc_url;
	}
}
