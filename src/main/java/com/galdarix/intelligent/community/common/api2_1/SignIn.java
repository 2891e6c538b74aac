/*
 * Wraps the sign-in call: user_id and community_id are posted, and the Response holds only code
 * and msg.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class SignIn extends HttpParam {
    public SignIn(String user_id, String community_id) {
        super("signin/2_1/signin.json", new Request(user_id, community_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String community_id;

        public Request(String user_id, String community_id) {
            // If either id is null both fields stay null and only a log line is written; no
            // exception is thrown, so the call can still be built.
            if (user_id == null || community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.community_id = community_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("community_id", community_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            // The Alias pairs this result name with this file's Response class.
            return new Alias("signin_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
