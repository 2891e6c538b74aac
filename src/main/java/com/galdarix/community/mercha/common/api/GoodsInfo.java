/*
 * Builds the merchant goods detail call from a Request with goods_id and user_id, and a Response
 * whose data holds the goods details. Its constructor passes "POST" as a fourth argument to the
 * superclass, unlike the three-argument calls in the other request classes here.
 */
package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.SellerGoodsInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 商户端获取商品详情
 * 
 */
public class GoodsInfo extends HttpParam {

	public GoodsInfo(String goods_id, String user_id) {
		super("good/2_3/goodsInfo.json", new Request(goods_id,
				user_id), new Response(), "POST");
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
		private SellerGoodsInfo data;
		
		public int getCode() {
			return code;
		}
		@Override
		public void setCode(int code) {
			this.code = code;
		}
		public String getMsg() {
			return msg;
		}
		@Override
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public SellerGoodsInfo getData() {
			return data;
		}
		public void setData(SellerGoodsInfo data) {
			this.data = data;
		}
		
		
	}
	
	public static class Request extends HttpParam.Request {
		private String goods_id;
		private String user_id;

		public Request(String goods_id, String user_id) {
			// Only null is rejected, so empty strings pass; a null value logs and returns, leaving
			// both fields null.
			if (goods_id == null || user_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.goods_id = goods_id;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			// Both values are sent under their field names, so goods_id "8" and user_id "3" give a
			// two-entry map.
			params.put("goods_id", goods_id);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("goodsInfo_result",
					Response.class);
		}
	}

}
