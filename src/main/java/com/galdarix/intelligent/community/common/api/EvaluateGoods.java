/*
 * Submits evaluations for one order as a POST to shop/evaluateGoods.json. The constructor builds a
 * Request from the order id and the item list. getRequestBody sends order_id as plain text and
 * serializes the whole item list into a single JSON string. getAlias pairs the result name with
 * Response, which holds only code and msg.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.GoodsEvaluationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateGoods extends HttpParam {

    public EvaluateGoods(String order_id, List<GoodsEvaluationItem> goodslist) {
        super("shop/evaluateGoods.json", new Request(order_id,goodslist), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String order_id;
        private List<GoodsEvaluationItem> goodslist;

        public Request(String order_id, List<GoodsEvaluationItem> goodslist) {
            // Both arguments are needed. A null in either one leaves both fields null, and the
            // problem shows up only in the debug log.
            if (order_id == null || goodslist == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.order_id = order_id;
                this.goodslist = goodslist;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();
            map.put("order_id", order_id);
            // Gson serializes each GoodsEvaluationItem from its fields, so renaming or adding
            // fields in that class changes the JSON this key carries.
            map.put("goodslist", gson.toJson(goodslist));

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("evaluateGoods_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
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
}
