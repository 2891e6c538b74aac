package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码
 */
public class SendVerifySms extends HttpParam {
    public SendVerifySms(String mobile) {
        super("user/sendVerifySms.json", new Request(mobile), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String mobile;

        public Request(String mobile) {
            if (mobile == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.mobile = mobile;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("sendVerifySms_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private String transaction_id;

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

        public String getTransaction_id() {
            return transaction_id;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }
    }
}
