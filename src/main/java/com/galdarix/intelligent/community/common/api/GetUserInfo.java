package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息
 */
public class GetUserInfo extends HttpParam {
    public GetUserInfo(String user_id) {
        super("user/getUserInfo.json", new Request(user_id), new Response(), "POST");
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
            return new Alias("getUserInfo_result", Response.class);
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
