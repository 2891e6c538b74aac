/*
 * Serializable description of a store: name, id, address, owner, telephone, info text, logo value
 * and an integer online_payment field. It only stores values and validates or derives nothing.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class StoreDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String store_name;
	private String store_id;
	private String store_address;
	private String store_owner;
	private String store_telephone;
	private String store_info;
	/**
	 * Held as a plain string; nothing here loads or checks it.
	 */
	private String store_logo;
	/**
	 * An int rather than a boolean; the class gives its values no meaning and leaves it at 0 when
	 * unset.
	 */
	private int online_payment;
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getStore_address() {
		return store_address;
	}
	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}
	public String getStore_owner() {
		return store_owner;
	}
	public void setStore_owner(String store_owner) {
		this.store_owner = store_owner;
	}
	public String getStore_telephone() {
		return store_telephone;
	}
	public void setStore_telephone(String store_telephone) {
		this.store_telephone = store_telephone;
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
	public void setOnline_payment(int online_payment) {
		this.online_payment = online_payment;
	}
}
