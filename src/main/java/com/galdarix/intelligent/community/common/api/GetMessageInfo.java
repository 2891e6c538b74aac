/*
 * Builds a POST call to message/getMessageInfo.json that sends one message id and expects a single
 * MessageInfo back. The constructor wraps the id in a Request, pairs it with an empty Response and
 * hands both, with the path and method, to HttpParam. The Request later supplies the form map and
 * the alias that names the Response class.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.MessageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取信息详情
 */
public class GetMessageInfo extends HttpParam {
    public GetMessageInfo(String msg_id){
        super("message/getMessageInfo.json", new GetMessageInfo.Request(msg_id), new GetMessageInfo.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private MessageInfo data;

        public int getCode() {
            return code;
        }

        /**
         * The setters override HttpParam.Response, so values set through that type land in this
         * class's private fields, which getCode and getMsg read.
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

        public MessageInfo getData() {
            return data;
        }

        public void setData(MessageInfo data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String msg_id;

        public Request(String msg_id) {
            // On null, only a debug line is logged. msg_id stays null, and the map below then
            // carries a null value under msg_id.
            if(msg_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.msg_id = msg_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("msg_id", msg_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Ties the key getMessageInfo_result to this Response class.
            return new Alias("getMessageInfo_result", GetMessageInfo.Response.class);
        }
    }
}
