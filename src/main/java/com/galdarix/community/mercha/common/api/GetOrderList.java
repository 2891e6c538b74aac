/*
 * Builds the merchant order-list query and its reply. The constructor passes status, start and end
 * ids, a modify time, a current id, page length, store and user to the Resquest. It pairs the
 * Resquest with a Response that holds the order list plus start_id, end_id and modifyTime strings.
 * Resquest.getRequestBody flattens its fields to a string map, and getAlias names the Response
 * class for the result.
 */
package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.OrderItem;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief 商户端获取订单列表
 * 
 */
public class GetOrderList extends HttpParam {

	public GetOrderList(String order_status,String start_id,String end_id,String modifyTime,String current_id, int len,
			String store_id, String user_id) {
		super("order/2_3/getOrderList.json", new Resquest(order_status,start_id,end_id,
				modifyTime,current_id, len, store_id, user_id),new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
		private String start_id;
		private String end_id;
		private String modifyTime;
		private List<OrderItem> data;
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
		public String getStart_id() {
			return start_id;
		}
		public void setStart_id(String start_id) {
			this.start_id = start_id;
		}
		public String getEnd_id() {
			return end_id;
		}
		public void setEnd_id(String end_id) {
			this.end_id = end_id;
		}
		public List<OrderItem> getData() {
			return data;
		}
		public void setData(List<OrderItem> data) {
			this.data = data;
		}
		
		public String getModifyTime() {
			return modifyTime;
		}
		public void setModifyTime(String modifyTime) {
			this.modifyTime = modifyTime;
		}
		
		
	}
	
	public static class Resquest extends HttpParam.Request {
		private String order_status;
		private String start_id;
		private String end_id;
		private String modifyTime;
		private String current_id;
		/**
		 * Default page size, kept only when the constructor returns early.
		 */
		private int len = 15;
		private String store_id;
		private String user_id;

		public Resquest(String order_status, String start_id, String end_id,final String modifyTime,final String current_id,
				int len, String store_id, String user_id) {
			// Only null is rejected here, not empty strings; on a null store_id or user_id it logs
			// and returns, so every string field stays null and len stays 15.
			if(store_id == null || user_id == null){
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.order_status = order_status;
			this.start_id = start_id;
			this.end_id = end_id;
			this.modifyTime = modifyTime;
			this.current_id = current_id;
			this.len = len;
			this.store_id = store_id;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_status", order_status);
			params.put("modifyTime", modifyTime);
			params.put("current_id", current_id);
			// len is sent as text, e.g. 15 becomes "15"; order_status, modifyTime and current_id
			// go in as given, null included.
			params.put("len", "" + len);
			params.put("store_id", store_id);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("getOrderList_result",
					Response.class);
		}
	}

}
