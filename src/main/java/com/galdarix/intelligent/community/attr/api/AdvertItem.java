package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 首页轮播广告（广告表 advert 中保存）
 */
public class AdvertItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String ad_acc_url;
	private int ad_slide_sequence;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAd_acc_url() {
		return ad_acc_url;
	}

	public void setAd_acc_url(String ad_acc_url) {
		this.ad_acc_url = ad_acc_url;
	}

	public void setAd_slide_sequence(int ad_slide_sequence) {
		this.ad_slide_sequence = ad_slide_sequence;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
