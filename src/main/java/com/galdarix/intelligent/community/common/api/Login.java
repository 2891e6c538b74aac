package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class Login extends HttpParam {
    public Login(String mobile, String password, int type) {
        super("user/login.json", new Request(mobile, password, type), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;
        private String password;
        private int type;

        public Request(String mobile, String password, int type) {
            if (mobile == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.mobile = mobile;
                this.password = password;
                this.type = type;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("password", password);
            params.put("type", type + "");
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("login_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private UserInfo data;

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

        public UserInfo getData() {
            return data;
        }

        public void setData(UserInfo data) {
            this.data = data;
        }
    }
}
