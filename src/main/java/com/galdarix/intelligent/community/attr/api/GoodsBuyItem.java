/*
 * Serializable purchase line naming a cart entry and a goods id, with its quantity, unit price and
 * consumed points. Because count starts at 1 and price and points at 0, an item built without
 * setters stands for one unit at no charge.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class GoodsBuyItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private String goodscart_id;
	private String goods_id;
	private int count = 1;
	private double goods_price=0d;
	private int goods_consume_points=0;
	public double getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}
	public int getGoods_consume_points() {
		return goods_consume_points;
	}
	public void setGoods_consume_points(int goods_consume_points) {
		this.goods_consume_points = goods_consume_points;
	}
	public String getGoodscart_id() {
		return goodscart_id;
	}
	public void setGoodscart_id(String goodscart_id) {
		this.goodscart_id = goodscart_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public int getCount() {
		return count;
	}
	/**
	 * No range check; zero or negative counts are stored as given.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
