/*
 * Builds the goods edit call from thirteen values: goods id, name, brand, price, points, keywords,
 * details, main photo id, store, user, status, modify time and total. The Request stores them, and
 * getRequestBody turns them into a string map with two twists. The total goes out under goods_num,
 * and the status is sent only when it is 0 or 1. The Response holds only code and msg.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 商品编辑
 * 
 */
public class GoodsEdit extends HttpParam {

	public GoodsEdit(String goods_id, String goods_name,
			String goods_brand_name, double goods_price,
			int consumption_points, String seo_keywords, String goods_details,
			String goods_main_photo_id, String store_id, String user_id,int goods_status,String modifyTime,String goods_total) {
		super("good/2_3/goodsEdit.json", new Request(goods_id, goods_name,
				goods_brand_name, goods_price, consumption_points,
				seo_keywords, goods_details, goods_main_photo_id, store_id,
				user_id,goods_status,modifyTime,goods_total), new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
	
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
	
		
	}

	public static class Request extends HttpParam.Request {
		private String goods_id;
		private String goods_name;
		private String goods_brand_name;
		private double goods_price;
		private int consumption_points;
		private String seo_keywords;
		private String goods_details;
		private String goods_main_photo_id;
		private String store_id;
		private String user_id;
		private int goods_status;
		private String modifyTime;
		private String goods_total;// 商品数量
		
		public Request(String goods_id, String goods_name,
				String goods_brand_name, double goods_price,
				int consumption_points, String seo_keywords,
				String goods_details, String goods_main_photo_id,
				String store_id, String user_id,int goods_status,String modifyTime,String goods_total) {
			// goods_name, store_id and user_id must be non-empty; goods_id is not checked. On
			// failure it logs and returns, leaving every string null, the price 0.0 and the status
			// 0.
			if (TextUtils.isEmpty(goods_name) || TextUtils.isEmpty(store_id)
					|| TextUtils.isEmpty(user_id)) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}

			this.goods_id = goods_id;
			this.goods_name = goods_name;
			this.goods_brand_name = goods_brand_name;
			this.goods_price = goods_price;
			this.consumption_points = consumption_points;
			this.seo_keywords = seo_keywords;
			this.goods_details = goods_details;
			this.goods_main_photo_id = goods_main_photo_id;
			this.store_id = store_id;
			this.user_id = user_id;
			this.goods_status = goods_status;
			this.modifyTime = modifyTime;
			this.goods_total = goods_total;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("goods_id", goods_id);
			params.put("goods_name", goods_name);
			params.put("goods_brand_name", goods_brand_name);
			// Price text comes from Double.toString: 12.5 gives "12.5", 10 gives "10.0", and
			// 12345678 gives "1.2345678E7".
			params.put("goods_price", ""+goods_price);
			params.put("consumption_points", "" + consumption_points);
			params.put("seo_keywords", seo_keywords);
			params.put("goods_details", goods_details);
			params.put("goods_main_photo_id", goods_main_photo_id);
			params.put("store_id", store_id);
			params.put("user_id", user_id);
			// The stored total is sent under the key goods_num, not goods_total.
			params.put("goods_num", goods_total);//商品数量
			// Any other status, such as -1 or 2, leaves the goods_status key out, so the call then
			// carries no status at all.
			if(goods_status == 0 || goods_status == 1){
				params.put("goods_status", ""+goods_status);
			}
			params.put("modifyTime", modifyTime);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("goodsEdit_result",
					Response.class);
		}
	}

}
