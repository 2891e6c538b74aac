/*
 * Builds a POST request to complaint/commitComplaint.json for a repair request or complaint. It
 * sends the user id, title, content, a numeric type, an appointment time string and a list of
 * image links as form fields, with the list serialized to one JSON array string. The reply maps to
 * Response, with a code and a message, under the alias commitComplaint_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交报修投诉
 * 
 */
public class CommitRepairComplaint extends HttpParam {

	public CommitRepairComplaint(String user_id,String title,String content,int type,String appoint_time,List<String> list) {
		super("complaint/commitComplaint.json", new Request(user_id,title,content,type,appoint_time,list), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**
		 * 用户id
		 */
		private String user_id;
		/**
		 * 标题
		 */
		private String title;
		/**
		 * 投诉内容
		 */
		private String content;
		/**
		 * 投诉类别
		 */
		private int type;
		/**
		 * 报修预约时间
		 */
		private String appoint_time;
		/**
		 * 图片链接
		 */
		private List<String> list;
		public Request(String user_id,String title,String content,int type,String appoint_time,List<String> list) {
			// Only user_id is checked. The other values are stored as given, so title, content,
			// appoint_time and list may be null. A null user_id leaves every field at its default,
			// with type 0.
			if (user_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.user_id = user_id;
			this.title = title;
			this.content = content;
			this.type = type;
			this.appoint_time = appoint_time;
			this.list = list;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Gson gson = new Gson();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("title", title);
			params.put("content", content);
			// The numeric type is sent as a decimal string, so 2 becomes "2".
			params.put("type", "" + type);
			// Sent exactly as given; no date format is checked here.
			params.put("appoint_time", appoint_time);
			// A list of two links becomes one JSON array string with two quoted entries; a null
			// list becomes "null".
			params.put("list", gson.toJson(list));
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("commitComplaint_result", Response.class);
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
