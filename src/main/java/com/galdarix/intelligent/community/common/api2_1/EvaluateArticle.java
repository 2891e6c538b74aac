/*
 * Sends a user's int evaluate value for a given id to "article/2_1/evaluateArticle.json" with the
 * method string "POST". Request stores user_id, id and evaluate, and getRequestBody puts all three
 * in a map with evaluate turned into text. getAlias binds "evaluateArticle_result" to a Response
 * with code and msg.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class EvaluateArticle extends HttpParam {

    public EvaluateArticle(String user_id,String id,int evaluate) {
        super("article/2_1/evaluateArticle.json", new Request(user_id,id,evaluate), new Response(), "POST");
    }



    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String user_id;
        private String id;
        private int evaluate;

        /**
         * Only user_id is checked, so a null id is stored and put into the map as null. A null
         * user_id leaves id null and evaluate 0, so evaluate goes in as "0".
         */
        public Request(String user_id, String id, int evaluate) {
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id=user_id;
                this.id=id;
                this.evaluate=evaluate;

            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("user_id",user_id);
            params.put("id",id);
            // Any int is accepted without a range check; for example, -1 becomes "-1".
            params.put("evaluate",evaluate+"");
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("evaluateArticle_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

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
