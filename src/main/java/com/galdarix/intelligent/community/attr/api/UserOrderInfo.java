package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 订单详情（界面未读取其字段）
 */
public class UserOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
