/*
 * Builds the goods delete call. The constructor pairs a Request carrying mulitId and user_id with
 * a Response that holds only code and msg. getRequestBody sends both values under their own names,
 * and getAlias ties the result name to the Response class.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 删除商品
 * 
 */
public class GoodsDelete extends HttpParam {

	public GoodsDelete(String mulitId, String user_id) {
		super("good/2_3/goodsDelete.json", new Request(mulitId,
				user_id), new Response());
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
		private String user_id;

		public Request(String mulitId, String user_id) {
			// Both values must be non-empty; otherwise it only logs and returns, and the body
			// carries two null values.
			if (TextUtils.isEmpty(mulitId) || TextUtils.isEmpty(user_id)) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.mulitId = mulitId;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			// mulitId goes out as the single string given; nothing here splits it or checks its
			// format.
			params.put("mulitId", mulitId);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("goodsDelete_result",
					Response.class);
		}
	}

}
