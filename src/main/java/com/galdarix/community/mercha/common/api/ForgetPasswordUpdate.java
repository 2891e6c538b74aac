package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：重置密码
 */
public class ForgetPasswordUpdate extends HttpParam {
    public ForgetPasswordUpdate(String userName) {
        super("user/2_3/forgetPasswordUpdate.json", new Request(userName), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String userName;

        public Request(String userName) {
            if (userName == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.userName = userName;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("userName", userName);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("forgetPasswordUpdate_result", Response.class);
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
