package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 */
public class Register extends HttpParam {
    public Register(String mobile, String password) {
        super("user/register.json", new Request(mobile, password), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;
        private String password;

        public Request(String mobile, String password) {
            if (mobile == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.mobile = mobile;
                this.password = password;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("password", password);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("register_result", Response.class);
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
