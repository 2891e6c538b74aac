package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 支付：待付款订单
 */
public class PayOrder2_2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String remark;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
