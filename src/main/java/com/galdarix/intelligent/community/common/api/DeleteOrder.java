/*
 * Builds a POST to shop/deleteOrder.json that sends a user id as plain text and a list of order
 * ids as one JSON string. The constructor creates the Request and an empty Response and passes
 * them to HttpParam with the path and method. getRequestBody turns the stored fields into form
 * pairs, and getAlias pairs the result name with Response, which holds code and msg.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteOrder extends HttpParam {

    public DeleteOrder(String user_id, List<String> list) {
        super("shop/deleteOrder.json", new Request(user_id,list), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private List<String> list;

        public Request(String user_id, List<String> list) {
            // Both arguments must be non-null. If either is null, neither field is set, so even a
            // valid user_id is dropped: the body then maps user_id to null and list to the text
            // "null".
            if (user_id == null || list == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.list = list;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            // The list is encoded as one JSON array string; for example, a single id "A1" becomes
            // ["A1"].
            map.put("list", gson.toJson(list));

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("deleteOrder_result", Response.class);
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
