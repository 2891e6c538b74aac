/*
 * Posts to complaint/deleteComplaint.json with a body that holds one JSON-encoded id list.
 * Construction flows from the outer constructor into Request, which keeps the list for
 * getRequestBody. Response receives code and msg through its overridden setters.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteRepairComplaint extends HttpParam {

    public DeleteRepairComplaint(List<String> list) {
        super("complaint/deleteComplaint.json", new Request(list), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private List<String> list;

        public Request(List<String> list) {
            // A null list is only logged, so construction never fails here; list stays null and
            // Gson then encodes it as "null".
            if (list == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.list = list;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();
            // With ids "3" and "4", the value sent under "list" is ["3","4"].
            map.put("list", gson.toJson(list));

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("deleteRepairComplaint_result", Response.class);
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
