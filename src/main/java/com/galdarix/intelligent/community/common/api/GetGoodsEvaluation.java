/*
 * Fetches evaluations of one goods item by POST to shop/getGoodsEvaluation.json, with start_id and
 * len as paging values. The constructor passes the three arguments into Request, and
 * getRequestBody writes them as string form pairs. getAlias pairs the result name with Response,
 * which holds code, msg and a list of GoodsEvaluation.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.GoodsEvaluation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGoodsEvaluation extends HttpParam {
    public GetGoodsEvaluation(String goods_id, String start_id, int len) {
        super("shop/getGoodsEvaluation.json", new Request(goods_id, start_id, len), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String goods_id, start_id;
        private int len;

        public Request(String goods_id, String start_id, int len) {
            // Only goods_id is required. When it is null, start_id stays null and len stays 0,
            // even if valid values were passed.
            if (goods_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.goods_id = goods_id;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("goods_id", goods_id);
            map.put("start_id", start_id);
            // For example, len 10 becomes "10".
            map.put("len", len + "");

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getGoodsEvaluation_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until setData runs.
         */
        private List<GoodsEvaluation> data;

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

        public List<GoodsEvaluation> getData() {
            return data;
        }

        public void setData(List<GoodsEvaluation> data) {
            this.data = data;
        }
    }
}
