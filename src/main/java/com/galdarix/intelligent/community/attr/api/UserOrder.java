package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 用户订单
 */
public class UserOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String order_num;
	private String order_status;
	private String store_name;
	private double order_price;
	private int consumption_points_sum;
	private int count;
	private String time;
	private String trueName;
	private String telephone;
	private String address;
	private String remarks;
	private List<UserOrderGoods> goodsList;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getStore_name() {
		return store_name;
	}

	public double getOrder_price() {
		return order_price;
	}

	public int getConsumption_points_sum() {
		return consumption_points_sum;
	}

	public int getCount() {
		return count;
	}

	public String getTime() {
		return time;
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

	public String getRemarks() {
		return remarks;
	}

	public List<UserOrderGoods> getGoodsList() {
		return goodsList;
	}
}
