/*
 * Fetches one goods item by id with a POST to shop/getGoodsInfo.json and reads back a single
 * GoodsInfo. The constructor hands Request the id and passes it with an empty Response to
 * HttpParam. getRequestBody sends the id as the only form pair, and getAlias ties the result name
 * to Response.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.GoodsInfo;

import java.util.HashMap;
import java.util.Map;

public class GetGoodsInfo extends HttpParam {
    public GetGoodsInfo(String goods_id) {
        super("shop/getGoodsInfo.json", new Request(goods_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String goods_id;

        public Request(String goods_id) {
            // A null id is only logged; the field stays null and the body maps goods_id to null.
            if (goods_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.goods_id = goods_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("goods_id", goods_id);

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getGoodsInfo_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Holds a single object rather than a list, and stays null until setData runs.
         */
        private GoodsInfo data;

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

        public GoodsInfo getData() {
            return data;
        }

        public void setData(GoodsInfo data) {
            this.data = data;
        }
    }
}
