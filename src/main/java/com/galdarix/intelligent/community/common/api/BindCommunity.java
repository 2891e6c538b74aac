/*
 * Builds a POST request to location/bindCommunity.json that sends a user id and a community id as
 * form fields. The reply maps to Response, with a code and a message, under the alias
 * bindCommunity_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定物业
 */
public class BindCommunity extends HttpParam {

	public BindCommunity(String user_id, String community_id) {
		super("location/bindCommunity.json", new Request(user_id, community_id), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**
		 * 用户id
		 */
		private String user_id;
		/**
		 * 物业id
		 */
		private String community_id;

		public Request(String user_id, String community_id) {
			// If either id is null both fields stay null, and getRequestBody then puts null values
			// into the HashMap.
			if (user_id == null || community_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.user_id = user_id;
			this.community_id = community_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("community_id", community_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("bindCommunity_result", Response.class);
		}
	}

	/**
	 * code stays 0 and msg stays null until they are set.
	 */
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
