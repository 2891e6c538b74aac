package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class UserOrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goodscart_id;
	private String goods_name;
	private String goods_details;
	private String goods_pic;
	private double goods_price;
	private double price;
	private int count;
	private int consumption_points;
	private String evaluate_content;
	private int evaluate_val;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoodscart_id() {
		return goodscart_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_details() {
		return goods_details;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public double getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public int getConsumption_points() {
		return consumption_points;
	}

	public String getEvaluate_content() {
		return evaluate_content;
	}

	public void setEvaluate_content(String evaluate_content) {
		this.evaluate_content = evaluate_content;
	}

	public int getEvaluate_val() {
		return evaluate_val;
	}

	public void setEvaluate_val(int evaluate_val) {
		this.evaluate_val = evaluate_val;
	}
}
