/*
 * Builds a POST request to article/deleteArticle.json that sends a user id and a list of article
 * ids, with the list serialized as one JSON array string. The reply maps to Response, with a code
 * and a message, under the alias deleteArticle_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除我的文章
 */
public class DeleteArticle extends HttpParam {

	public DeleteArticle(String user_id,List<String> list) {
		super("article/deleteArticle.json", new Request(user_id,list), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**
		 * 用户id
		 */
		private String user_id;
		/**
		 * 文章列表
		 */
		private List<String> list;
		public Request(String user_id,List<String> list) {
			// If user_id or list is null, both fields stay null, and the body then carries a null
			// user_id and Gson's "null" for list.
			if (user_id == null||list == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.user_id = user_id;
			this.list = list;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Gson gson = new Gson();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			// Every id in the list goes into one JSON array string under "list"; an empty list
			// gives "[]".
			params.put("list", gson.toJson(list));
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("deleteArticle_result", Response.class);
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
