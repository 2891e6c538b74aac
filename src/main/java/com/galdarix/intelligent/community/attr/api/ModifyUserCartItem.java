/*
 * Serializable pair of a cart entry id and a new count for it; count defaults to 0 and is stored
 * without validation.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class ModifyUserCartItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodscart_id;
	private int count;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getGoodscart_id() {
		return goodscart_id;
	}
	public void setGoodscart_id(String goodscart_id) {
		this.goodscart_id = goodscart_id;
	}
}
