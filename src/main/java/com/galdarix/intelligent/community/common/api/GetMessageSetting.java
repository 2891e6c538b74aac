/*
 * Builds a POST call to message/getMessageSetting.json that sends a user id and expects one
 * MesageSet object back. The constructor wraps the id in a Request and pairs it with an empty
 * Response for HttpParam. The Request supplies the single form field and an alias naming the
 * Response class; the Response holds code, message and data once they are set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.MesageSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取留言设置
 */
public class GetMessageSetting extends HttpParam {
    public GetMessageSetting(String user_id){
        super("message/getMessageSetting.json", new GetMessageSetting.Request(user_id), new GetMessageSetting.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private MesageSet data;

        public int getCode() {
            return code;
        }

        /**
         * Overrides the parent's setter, so a code set through HttpParam.Response is stored in
         * this class's private field and read by getCode.
         */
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

        public MesageSet getData() {
            return data;
        }

        public void setData(MesageSet data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            // A null id is only logged; user_id stays null and is sent as a null map value.
            if(user_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.user_id = user_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("user_id", user_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getMessageSetting_result with this Response class.
            return new Alias("getMessageSetting_result", GetMessageSetting.Response.class);
        }
    }
}
