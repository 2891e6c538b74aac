package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 商家订单列表项
 */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderform_id;
	private String order_id;
	private int order_status;
	private String nickName;
	private int count;
	private double totalPrice;
	private int consumption_points_sum;
	private List<OrderDetailItem> goods_list;

	public String getOrderform_id() {
		return orderform_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getNickName() {
		return nickName;
	}

	public int getCount() {
		return count;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public int getConsumption_points_sum() {
		return consumption_points_sum;
	}

	public List<OrderDetailItem> getGoods_list() {
		return goods_list;
	}
}
