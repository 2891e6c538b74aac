package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商家登录信息
 */
public class Seller implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String userName;
	private String im_pwd;
	private String uhome_token;
	private String parent_id;
	private String account;
	private String mobile;
	private String card;
	private int integral;
	private String area_id;
	private String area_name;
	private String community_id;
	private String community_name;
	private String store_id;
	private String store_name;
	private String store_ower;
	private int store_status;
	private String store_address;
	private String store_zip;
	private String store_telephone;
	private String store_info;
	private String store_logo;
	private String store_license;
	private String sc_id;
	private int room_service;
	private String service_start_time;
	private String service_end_time;
	private String reason;

	public String getUser_id() {
		return user_id;
	}

	public String getUserName() {
		return userName;
	}

	public String getIm_pwd() {
		return im_pwd;
	}

	public String getUhome_token() {
		return uhome_token;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getAccount() {
		return account;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCard() {
		return card;
	}

	public int getIntegral() {
		return integral;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_ower() {
		return store_ower;
	}

	public int getStore_status() {
		return store_status;
	}

	public String getStore_address() {
		return store_address;
	}

	public String getStore_zip() {
		return store_zip;
	}

	public String getStore_telephone() {
		return store_telephone;
	}

	public String getStore_info() {
		return store_info;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public String getStore_license() {
		return store_license;
	}

	public String getSc_id() {
		return sc_id;
	}

	public int getRoom_service() {
		return room_service;
	}

	public String getService_start_time() {
		return service_start_time;
	}

	public String getService_end_time() {
		return service_end_time;
	}

	public String getReason() {
		return reason;
	}
}
