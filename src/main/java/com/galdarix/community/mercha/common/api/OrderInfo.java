/*
 * Builds the order detail call. A Resquest carries orderform_id and user_id, and the Response
 * holds code, msg and an order detail object in data. getRequestBody puts both ids into a string
 * map, and getAlias pairs the result name with the Response class.
 */
package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.OrderDetail;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo extends HttpParam {

	public OrderInfo(String orderform_id,String user_id) {
		super("order/2_3/orderInfo.json", new Resquest(orderform_id, user_id), new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
		private OrderDetail data;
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
		public OrderDetail getData() {
			return data;
		}
		public void setData(OrderDetail data) {
			this.data = data;
		}
		
		
	}
	
	public static class Resquest extends HttpParam.Request {
		private String orderform_id;
		private String user_id;

		public Resquest(String orderform_id, String user_id) {
			// A null id only writes a debug log; there is no return, so the values are stored as
			// given and null ones reach the body.
			if(orderform_id == null || user_id == null){
				Log.d("parserResponse", "invalid parameter!");
			}
			this.orderform_id = orderform_id;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			// Empty strings are not checked and pass straight through.
			params.put("orderform_id", orderform_id);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("orderInfo_result", Response.class);
		}
	}

}
