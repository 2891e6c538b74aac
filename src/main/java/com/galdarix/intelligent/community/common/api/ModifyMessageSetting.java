package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改消息接收设置（list：不接收消息的版主id）
 */
public class ModifyMessageSetting extends HttpParam {
    public ModifyMessageSetting(String user_id, List<String> list) {
        super("message/modifyMessageSetting.json", new Request(user_id, list), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private List<String> list;

        public Request(String user_id, List<String> list) {
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.list = list;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("list", gson.toJson(list));
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("modifyMessageSetting_result", Response.class);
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
