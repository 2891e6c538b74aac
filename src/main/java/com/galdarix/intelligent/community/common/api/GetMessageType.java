/*
 * Builds a POST call to message/getMessageType.json that sends a user id and expects a list of
 * MessageType entries back. The constructor wraps the id in a Request, pairs it with an empty
 * Response and hands both, with the path and method, to HttpParam. The Request yields a one-key
 * form map and an alias pointing at the Response class, which keeps code, message and list.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.MessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取信息种类列表
 */
public class GetMessageType extends HttpParam {
    public GetMessageType(String user_id){
        super("message/getMessageType.json", new GetMessageType.Request(user_id), new GetMessageType.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<MessageType> data;

        public int getCode() {
            return code;
        }

        /**
         * These overrides send code and msg, set through the HttpParam.Response type, into this
         * class's own fields.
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

        public List<MessageType> getData() {
            return data;
        }

        public void setData(List<MessageType> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            // On null, only a debug line under parserResponse is written; the request is still
            // built, with user_id null.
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
            // Ties the key getMessageType_result to this Response class.
            return new Alias("getMessageType_result", GetMessageType.Response.class);
        }
    }
}
