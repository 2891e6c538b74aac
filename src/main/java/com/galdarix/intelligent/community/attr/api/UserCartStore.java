/*
 * Serializable cart group for one store: store and store-cart ids, name, a float price, the
 * UserCartGoods lines, a selection flag, a note and online_payment. The setter keeps the given
 * goods list itself, so later changes to that list change this store's contents.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

public class UserCartStore implements Serializable {
	private static final long serialVersionUID = 1L;
	private String store_id;
	private String store_name;
	/**
	 * Not computed from goods_list; it holds whatever value the setter was last given.
	 */
	private float store_price;
	private List<UserCartGoods> goods_list;
	/**
	 * Starts false and is kept apart from the isSelected flag of each goods line.
	 */
	private boolean isSelected = false;
	private String storecart_id;
	private String inputNote;
	private int online_payment;

	public String getStorecart_id() {
		return storecart_id;
	}

	public void setStorecart_id(String storecart_id) {
		this.storecart_id = storecart_id;
	}

	public String getInputNote() {
		return inputNote;
	}

	public void setInputNote(String inputNote) {
		this.inputNote = inputNote;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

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

	public float getStore_price() {
		return store_price;
	}

	public void setStore_price(float store_price) {
		this.store_price = store_price;
	}

	public List<UserCartGoods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<UserCartGoods> goods_list) {
		this.goods_list = goods_list;
	}

	public int getOnline_payment() {
		return online_payment;
	}

	public void setOnline_payment(int online_payment) {
		this.online_payment = online_payment;
	}
}
