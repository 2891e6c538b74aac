/*
 * Serializable request data for one store's part of a purchase: store and store-cart ids, a buyer
 * remark and the GoodsBuyItem lines, with plain accessors only.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

public class GoodsBuyInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String store_id;
	private String storecart_id;
	private String remarks;
	/**
	 * Null until set; the setter keeps the given list itself and does not copy it.
	 */
	private List<GoodsBuyItem> goodslist;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStorecart_id() {
		return storecart_id;
	}

	public void setStorecart_id(String storecart_id) {
		this.storecart_id = storecart_id;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public List<GoodsBuyItem> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(List<GoodsBuyItem> goodslist) {
		this.goodslist = goodslist;
	}
}
