/*
 * Requests a page of a community's goods by POST to shop/getGoodsList.json, narrowed by type,
 * keywords and store, with start_id and len for paging. The constructor passes the six arguments
 * into Request, and getRequestBody turns each into a string form pair. getAlias pairs the result
 * name with Response, which holds code, msg and a list of GoodsItem.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.GoodsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGoodsList extends HttpParam {
    /**
     * store_id comes last, after the int len, so it does not sit beside the other string
     * parameters; a caller who swaps the string arguments still compiles and sends wrong values.
     */
    public GetGoodsList(String community_id, String type_id, String keywords,
                        String start_id, int len, String store_id) {
        super("shop/getGoodsList.json",
                new Request(community_id, type_id, keywords, start_id, len, store_id),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String community_id, type_id, keywords, start_id;
        private int len;
        private String store_id;

        public Request(String community_id, String type_id, String keywords,
                       String start_id, int len, String store_id) {
            // Only community_id is checked; type_id, keywords, start_id and store_id may be null
            // and are sent as null values. A null community_id drops all of them, and len goes out
            // as "0".
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id = community_id;
                this.type_id = type_id;
                this.keywords = keywords;
                this.start_id = start_id;
                this.len = len;
                this.store_id = store_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("community_id", community_id);
            map.put("type_id", type_id);
            map.put("keywords", keywords);
            map.put("start_id", start_id);
            // For example, len 20 becomes "20".
            map.put("len", len + "");
            map.put("store_id", store_id);

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getGoodsList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until setData runs.
         */
        private List<GoodsItem> data;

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

        public List<GoodsItem> getData() {
            return data;
        }

        public void setData(List<GoodsItem> data) {
            this.data = data;
        }
    }
}
