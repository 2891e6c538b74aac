package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 商品列表项
 */
public class GoodsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_details;
	private String goods_pi;
	private double goods_price;
	private int award_points;
	private int consumption_points;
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

	public int getAward_points() {
		return award_points;
	}

	public int getConsumption_points() {
		return consumption_points;
	}

	public String getStore_name() {
		return store_name;
	}
}
