/*
 * Builds the call that sets the on-sale status of goods. The Request holds mulitId, a status and
 * user_id, and the Response holds only code and msg. getRequestBody sends all three values as
 * strings.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 商品上架下架操作
 * 
 */
public class GoodsOnSale extends HttpParam {

	public GoodsOnSale(String mulitId, int goods_status, String user_id) {
		super("good/2_3/goodsOnSale.json", new Request(
				mulitId, goods_status, user_id), new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
	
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
	
		
	}

	public static class Request extends HttpParam.Request {
		private String mulitId;
		/**
		 * Stays 0 unless validation passes.
		 */
		private int goods_status;
		private String user_id;

		public Request(String mulitId, int goods_status, String user_id) {
			// Status must be exactly 0 or 1, and both ids must be non-empty. Example: status 2
			// logs and returns, so the body then holds goods_status "0" and two null values.
			if (TextUtils.isEmpty(mulitId) || TextUtils.isEmpty(user_id)
					|| !(goods_status == 0 || goods_status == 1)) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.mulitId = mulitId;
			this.goods_status = goods_status;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mulitId", mulitId);
			// Status is sent as text, so 1 becomes "1".
			params.put("goods_status", "" + goods_status);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("goodsOnSale_result",
					Response.class);
		}
	}

}
