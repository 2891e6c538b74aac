/*
 * Serializable record tying an evaluation text and an integer total_evaluate to a goods cart
 * entry, with plain accessors only.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class GoodsEvaluationItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodscart_id;
	private String content;
	/**
	 * Stays 0 when never set; no range is enforced.
	 */
	private int total_evaluate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTotal_evaluate() {
		return total_evaluate;
	}

	public void setTotal_evaluate(int total_evaluate) {
		this.total_evaluate = total_evaluate;
	}

	public String getGoodscart_id() {
		return goodscart_id;
	}

	public void setGoodscart_id(String goodscart_id) {
		this.goodscart_id = goodscart_id;
	}
}
