/*
 * Describes a POST call to shop/2_2/getStoreList.json that fetches the stores for a community id
 * together with a type id. The Request sends both values as form fields. Its Alias links
 * getStoreList_result to the Response class, whose data list holds StoreInfo entries.
 */
package com.galdarix.intelligent.community.common.api2_2;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.StoreInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetStoreList2_2 extends HttpParam {

	public GetStoreList2_2(String community_id, String type_id) {
		super("shop/2_2/getStoreList.json", new Request(community_id, type_id), new Response(), "POST");
	}

	public static class Response extends HttpParam.Response {
		private int code;
		private String msg;
		private List<StoreInfo> data;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public List<StoreInfo> getData() {
			return data;
		}

		public void setData(List<StoreInfo> data) {
			this.data = data;
		}
	}

	public static class Request extends HttpParam.Request {

		private String community_id;
		private String type_id;

		public Request(String community_id, String type_id) {
			// Only community_id is checked. When it is null, type_id is not stored either, so both
			// form fields go out as null. A null type_id on its own is accepted.
			if (community_id == null) {
				Log.d("parserResponse", "invalid parameter!");
			} else {
				this.community_id = community_id;
				this.type_id = type_id;
			}
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<>();
			params.put("community_id", community_id);
			params.put("type_id", type_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new Alias("getStoreList_result", Response.class);
		}
	}

}
