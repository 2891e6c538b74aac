package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;
import java.util.List;

/**
 * 支付：一个店铺所购商品
 */
public class PayGoods2_2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String store_id;
	private String remarks;
	private List<GoodsBuyItem> goodslist;

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setGoodslist(List<GoodsBuyItem> goodslist) {
		this.goodslist = goodslist;
	}
}
