package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商家订单中的商品
 */
public class OrderDetailItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_name;
	private String goods_pic;
	private double price;
	private int count;
	private int consumption_points;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_pic() {
		return goods_pic;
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
}
