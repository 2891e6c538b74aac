package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 商家订单详情
 */
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private int order_status;
	private String addTime;
	private String nickName;
	private String trueName;
	private String telephone;
	private String address;
	private String msg;
	private int count;
	private double totalPrice;
	private int consumption_points_sum;
	private List<OrderDetailItem> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public String getMsg() {
		return msg;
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
