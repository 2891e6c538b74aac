package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 顾客给商家的留言
 */
public class SellerMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msg_id;
	private String trueName;
	private String mobile;
	private String content;
	private String time;

	public int getMsg_id() {
		return msg_id;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
