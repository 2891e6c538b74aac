package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 店铺（店铺表 store 中保存）
 */
public class StoreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String store_id;
	private String store_name;
	private String store_info;
	private String store_logo;
	private int online_payment;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_info() {
		return store_info;
	}

	public void setStore_info(String store_info) {
		this.store_info = store_info;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public int getOnline_payment() {
		return online_payment;
	}
}
