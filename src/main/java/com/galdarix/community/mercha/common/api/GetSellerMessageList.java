/*
 * Builds the seller message list query for a community and user, paired with a Response that holds
 * the message list. The Request keeps an optional start message id and a count. getRequestBody
 * leaves the start id out while it is still -1.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.SellerMessage;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSellerMessageList extends HttpParam {

	public GetSellerMessageList(String community_id,String user_id,int start_msg_id,int count) {
		super("message/getSellerMessageList.json", new Request(community_id,user_id,start_msg_id,count),
				new Response());
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private List<SellerMessage> data;
		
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

		public List<SellerMessage> getData() {
			return data;
		}

		public void setData(List<SellerMessage> data) {
			this.data = data;
		}
		
	}

	public static class Request extends HttpParam.Request {
		private String community_id;
		private String user_id;
		/**
		 * -1 marks no start id; any other value, negative ones included, is sent.
		 */
		private int start_msg_id = -1;
		private int count = 20;
		
		public Request(String community_id,String user_id,int start_msg_id,int count) {
			// An empty community_id or user_id logs and returns, keeping start_msg_id -1, count 20
			// and both ids null.
			if (TextUtils.isEmpty(community_id) || TextUtils.isEmpty(user_id)) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}

			this.community_id = community_id;
			this.user_id = user_id;
			this.start_msg_id = start_msg_id;
			this.count = count;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("community_id", community_id);
			params.put("user_id", user_id);
			// Example: start_msg_id 57 adds "57"; -1 leaves the key out, so the body holds only
			// community_id, user_id and count.
			if(start_msg_id != -1){
				params.put("start_msg_id", ""+start_msg_id);
			}
			params.put("count", ""+count);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("getSellerMessageList_result",
					Response.class);
		}
	}

}
