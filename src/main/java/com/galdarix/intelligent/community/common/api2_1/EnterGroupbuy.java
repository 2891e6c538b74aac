/*
 * Sends a user id and an int id to "advert/2_1/enterGroupbuy.json" with the method string "POST".
 * Request holds both values, and getRequestBody turns the int into text. getAlias binds
 * "enterGroupbuy_result" to a Response holding code and msg.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class EnterGroupbuy extends HttpParam {

    public EnterGroupbuy(String user_id,int id) {
        super("advert/2_1/enterGroupbuy.json", new Request(user_id,id), new Response(), "POST");
    }


    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private int id;
        private String user_id;
        /**
         * Only user_id is checked. When it is null, id is not stored either, so the map carries id
         * "0".
         */
        public Request(String user_id,int id) {
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.id=id;
                this.user_id=user_id;

            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            // The int becomes its decimal text, so 15 is put in as "15".
            params.put("id",id+"");
            params.put("user_id",user_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("enterGroupbuy_result",Response.class);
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
