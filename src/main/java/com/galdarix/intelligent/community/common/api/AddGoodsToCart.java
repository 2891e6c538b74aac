/*
 * Builds a POST request to shop/addUserCart.json with a goods id, a user id and a quantity sent as
 * form fields. The reply maps to Response, which carries a code and a message, under the alias
 * addGoodsToCart_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加商品到购物车
 */
public class AddGoodsToCart extends HttpParam {

	public AddGoodsToCart(String goods_id,String user_id,int count) {
		super("shop/addUserCart.json", new Request(goods_id,user_id,count), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**商品ID*/
		private String goods_id;
		/**添加商品人用户ID*/
		private String user_id;
		/**商品数量*/
		private int count = 1;
		public Request(String goods_id,String user_id,int count) {
			// If either id is null this returns early, so both ids stay null and count stays 1,
			// and the body is still built from those values.
			if (user_id == null||goods_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.goods_id = goods_id;
			this.user_id = user_id;
			this.count = count;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("goods_id", goods_id);
			// Converted to a decimal string, so 3 becomes "3".
			params.put("count", "" +count);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("addGoodsToCart_result", Response.class);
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
