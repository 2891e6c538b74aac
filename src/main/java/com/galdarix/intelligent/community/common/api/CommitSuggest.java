/*
 * Builds a POST request to suggestion/commitSuggestion.json that sends feedback text with the user
 * id, device, system version and app version as plain form fields. The reply maps to Response,
 * with a code and a message, under the alias commitSuggest_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交意见
 */
public class CommitSuggest extends HttpParam {

	public CommitSuggest(String user_id,String content,String device,String sys_version,String app_version) {
		super("suggestion/commitSuggestion.json", new Request(user_id,content,device,sys_version,app_version), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**
		 * 用户id
		 */
		private String user_id;
		/**
		 * 意见内容
		 */
		private String content;
		/**
		 * 设备
		 */
		private String device;
		/**
		 * 系统版本
		 */
		private String sys_version;
		/**
		 * 应用版本
		 */
		private String app_version;
		public Request(String user_id,String content,String device,String sys_version,String app_version) {
			// Only user_id is checked. The other four strings are stored as given and may be null.
			// A null user_id leaves all five fields null.
			if (user_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.user_id = user_id;
			this.content = content;
			this.device = device;
			this.sys_version = sys_version;
			this.app_version = app_version;
		}

		@Override
		public Map<String, String> getRequestBody() {
			// Each of the five fields goes into the map as is, so a null field becomes a null map
			// value rather than being left out.
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("content", content);
			params.put("device", device);
			params.put("sys_version", sys_version);
			params.put("app_version", app_version);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("commitSuggest_result", Response.class);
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
