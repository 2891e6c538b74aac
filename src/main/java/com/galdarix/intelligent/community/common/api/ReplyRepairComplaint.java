/*
 * Sends a reply to a complaint to "complaint/replyComplaint.json" with the method string "POST".
 * The constructor validates three strings and stores them in Request, and getRequestBody maps each
 * one to a key of the same name. getAlias binds "replyComplaint_result" to Response, which holds
 * only a numeric code and a message.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ReplyRepairComplaint extends HttpParam {

    public ReplyRepairComplaint(String complaint_id,
                        String user_id,
                        String content) {
        super("complaint/replyComplaint.json", new Request(complaint_id,user_id,content), new Response(), "POST");
    }

    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String complaint_id;
        private String user_id;
        private String content;

        /**
         * The argument order is complaint_id, user_id, content, unlike the reply-to-article
         * request. All three must be non-null, or every field stays null after a debug log.
         */
        public Request(String complaint_id, String user_id, String content) {
            if (complaint_id == null || user_id == null || content == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.complaint_id=complaint_id;
                this.user_id=user_id;
                this.content=content;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("complaint_id",complaint_id);
            params.put("user_id",user_id);
            params.put("content",content);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("replyComplaint_result",Response.class);
        }

    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        /**
         * An int, so it reads 0 until setCode is called.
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
