/*
 * Builds the goods-management list query. The constructor forwards status, name filter, start id,
 * page length, store and user to a Request, and pairs it with a Response that holds a list of
 * goods entries. getRequestBody turns every Request field into a string map, and getAlias names
 * the Response class for the result.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.GoodsManageInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief 获取商品管理信息
 * 
 */
public class GetGoodsManageList extends HttpParam {

	public GetGoodsManageList(int goods_status, String goods_name,
			String start_id, int len, String store_id, String user_id) {
		super("good/2_3/getGoodsManageList.json", new Request(goods_status,
				goods_name, start_id, len, store_id, user_id), new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
		private List<GoodsManageInfo> data;
	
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

		public List<GoodsManageInfo> getData() {
			return data;
		}

		public void setData(List<GoodsManageInfo> data) {
			this.data = data;
		}
		
	}

	public static class Request extends HttpParam.Request {
		private int goods_status;
		private String goods_name;
		private String start_id;
		/**
		 * Page size used when the constructor returns early; otherwise the caller's len replaces
		 * it.
		 */
		private int len = 10;
		private String store_id;
		private String user_id;

		public Request(int goods_status, String goods_name, String start_id,
				int len, String store_id, String user_id) {
			// Only store_id and user_id are checked; an empty one leaves goods_status 0, len 10
			// and all strings null.
			if(TextUtils.isEmpty(store_id) || TextUtils.isEmpty(user_id) ){
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.goods_status = goods_status;
			this.goods_name = goods_name;
			this.start_id = start_id;
			this.len = len;
			this.store_id = store_id;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			// Numbers become text by string concatenation, e.g. status 1 and len 20 give "1" and
			// "20"; null strings are put as null values.
			params.put("goods_status", "" + goods_status);
			params.put("goods_name", goods_name);
			params.put("start_id", start_id);
			params.put("len", "" + len);
			params.put("store_id", store_id);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("getGoodsManageList_result",
					Response.class);
		}
	}

}
