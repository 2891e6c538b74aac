/*
 * Builds a POST request to shop/buyGoods.json with the buyer's user id, a secrecy flag and a goods
 * list, where the list is serialized to one JSON string. The class is marked @Deprecated. The
 * reply maps to Response, with a code and a message, under the alias buyGoods_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.GoodsBuyInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买商品
 * 已废弃
 */
@Deprecated
public class BuyGoods extends HttpParam {

	public BuyGoods(String user_id, boolean secret, List<GoodsBuyInfo> list) {
		super("shop/buyGoods.json", new Request(user_id, secret, list), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**
		 *购买人用户ID
		 */
		private String user_id;
		/**
		 * 商品列表
		 */
		private List<GoodsBuyInfo> list;
		/**
		 * 是否保密
		 */
		private boolean secret;

		public Request(String user_id, boolean secret, List<GoodsBuyInfo> list) {
			// Only user_id is checked. A null list is accepted and serialized by Gson as "null". A
			// null user_id leaves every field at its default, with secret false.
			if (user_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.user_id = user_id;
			this.list = list;
			this.secret = secret;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Gson gson = new Gson();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("list", gson.toJson(list));
			// The flag is sent as the string "true" or "false".
			params.put("secret", "" +secret);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("buyGoods_result", Response.class);
		}
	}

	public static class Response extends HttpParam.Response {

		/**
		 * 返回响应码
		 */
		private int code;
		/**
		 * 返回响应消息
		 */
		private String msg;

		/**
		 * 获取Code
		 * 
		 * @return
		 */
		public int getCode() {
			return code;
		}

		/**
		 * 设置Code
		 * 
		 * @return
		 */
		public void setCode(int code) {
			this.code = code;
		}

		/**
		 * 获取msg
		 * 
		 * @return
		 */
		public String getMsg() {
			return msg;
		}

		/**
		 * 设置msg
		 * 
		 * @return
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
