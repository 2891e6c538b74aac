package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 商品详情
 */
public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_details;
	private String goods_pi;
	private double goods_price;
	private int consumption_points;
	private int goods_evaluation;
	private String store_id;
	private String store_name;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_details() {
		return goods_details;
	}

	public String getGoods_pi() {
		return goods_pi;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public int getConsumption_points() {
		return consumption_points;
	}

	public int getGoods_evaluation() {
		return goods_evaluation;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}
}
