/*
 * Checks a code for a mobile number by sending mobile, code and transation_id to
 * "user/verifyCode.json" with the method string "POST". Request stores the three values, and
 * getRequestBody maps them to keys of the same names. getAlias binds "verifyCode_result" to
 * Response, which carries only code and msg.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class VerifyCode extends HttpParam {

    public VerifyCode(String mobile, String code, String transation_id) {
        super("user/verifyCode.json", new Request(mobile, code, transation_id), new Response(), "POST");
    }


    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String mobile;
        private String code;
        private String transation_id;

        /**
         * mobile and code are required, while transation_id is not checked and may be put into the
         * map as null. If mobile or code is null, all three fields stay null.
         */
        public Request(String mobile, String code, String transation_id) {
            if (mobile == null || code == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.mobile=mobile;
                this.code=code;
                this.transation_id=transation_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("mobile",mobile);
            params.put("code",code);
            params.put("transation_id",transation_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("verifyCode_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        /**
         * Separate from the Request's string field of the same name; this one is an int and reads
         * 0 until setCode runs.
         */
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
