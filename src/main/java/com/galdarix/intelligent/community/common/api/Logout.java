package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出登录
 */
public class Logout extends HttpParam {
    public Logout(String user_id) {
        super("user/logout.json", new Request(user_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("logout_result", Response.class);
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
