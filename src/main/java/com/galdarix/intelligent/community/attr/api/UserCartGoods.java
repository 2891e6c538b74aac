package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * Serializable cart line for one goods item: ids, name, details, picture, unit price, quantity,
 * award and consumption points, and a local isSelected flag. Every field is set and read through
 * accessors, and nothing here derives totals from price and count. The selection flag starts false
 * and is independent of the other fields.
 */
public class UserCartGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_details;
	private String goods_name;
	private double goods_price;
	private String goods_pic;
	private String goodscart_id;
	/**
	 * Defaults to 0 when never set, unlike GoodsBuyItem, whose count starts at 1.
	 */
	private int count;
	/**
	 * Changing this flag leaves the owning UserCartStore's own isSelected untouched; nothing here
	 * keeps the two in step.
	 */
	private boolean isSelected=false;
	/**
	 * Both point fields default to 0 and are stored as given, with no tie to price or count.
	 */
	private int award_points;
	private int consumption_points;

	public String getGoods_details() {
		return goods_details;
	}

	public void setGoods_details(String goods_details) {
		this.goods_details = goods_details;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public String getGoodscart_id() {
		return goodscart_id;
	}

	public void setGoodscart_id(String goodscart_id) {
		this.goodscart_id = goodscart_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getAward_points() {
		return award_points;
	}

	public void setAward_points(int award_points) {
		this.award_points = award_points;
	}

	public int getConsumption_points() {
		return consumption_points;
	}

	public void setConsumption_points(int consumption_points) {
		this.consumption_points = consumption_points;
	}
}
