/*
 * Builds a POST request to location/bindRoom.json that sends a user id, a room id and a host name
 * as form fields. The reply maps to Response, with a code and a message, under the alias
 * bindRoom_result.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定房号
 */
public class BindRoom extends HttpParam {

	public BindRoom(String user_id, String room_id, String host_name) {
		super("location/bindRoom.json", new Request(user_id, room_id, host_name), new Response(), "POST");
	}

	public static class Request extends HttpParam.Request {
		/**
		 * 用户id
		 */
		private String user_id;
		/**
		 * 房号id
		 */
		private String room_id;
		/**
		 * 户主姓名
		 */
		private String host_name;

		public Request(String user_id, String room_id, String host_name) {
			// Only the two ids are checked; host_name may be null and is stored as given. If
			// either id is null, all three fields stay null.
			if (user_id == null || room_id == null) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.user_id = user_id;
			this.room_id = room_id;
			this.host_name = host_name;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("room_id", room_id);
			// A null host_name goes into the map as a null value.
			params.put("host_name", host_name);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("bindRoom_result", Response.class);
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
