package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 店铺的店员
 */
public class SellerListByStoreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String userName;
	private String mobile;
	private String card_number;
	private int loginCount;

	public String getUser_id() {
		return user_id;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCard_number() {
		return card_number;
	}

	public int getLoginCount() {
		return loginCount;
	}
}
