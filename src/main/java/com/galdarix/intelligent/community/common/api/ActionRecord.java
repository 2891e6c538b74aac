/*
 * Builds a POST request to actionRecord.json that sends a list of action records as a single JSON
 * string form field. The reply maps to Response under the alias actionRecord_result, and Response
 * holds a code and a message.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.ActionRecordItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动统计
 * 
 */
public class ActionRecord extends HttpParam {

	public ActionRecord(List<ActionRecordItem> records) {
		super("actionRecord.json", new Request(records), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		private List<ActionRecordItem> records;
		public Request(List<ActionRecordItem> records){
			// A null list is logged and the field stays null. getRequestBody then sends Gson's
			// "null" as the records value.
			if (records ==null){
				Log.d("parserResponse","invalid parameter!");
				return;
			}
			this.records = records;
		}
		@Override
		public Map<String, String> getRequestBody() {
			Gson gson = new Gson();
			Map<String, String> params = new HashMap<String, String>();			
			// The whole list becomes one JSON array string under "records", not one field per
			// item.
			params.put("records", gson.toJson(records));
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("actionRecord_result", Response.class);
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
