/*
 * Builds a POST call to message/getMessageList.json that asks for a list of MessageItem entries
 * for a community, given a user, a type, a count and a time value. The constructor copies its five
 * arguments into a Request and pairs it with an empty Response for HttpParam. Every field is sent
 * as a string form field, with the count turned into text.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.MessageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取消息列表
 */
public class GetMessageList extends HttpParam {
    /**
     * The argument order is community_id, user_id, type_id, len, time, and Request takes the same
     * order. Swapping the two middle strings at a call site would swap user and type without any
     * error.
     */
    public GetMessageList(String community_id, String user_id, String type_id, int len, String time){
        super("message/getMessageList.json", new GetMessageList.Request(community_id, user_id, type_id, len, time), new GetMessageList.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<MessageItem> data;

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

        public List<MessageItem> getData() {
            return data;
        }

        public void setData(List<MessageItem> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String community_id;
        private String type_id;
        private String user_id;
        private int len;
        private String time;

        public Request(String community_id, String user_id, String type_id, int len, String time) {
            // Only community_id is checked. If it is null, none of the five fields is stored: len
            // stays 0 and the other strings stay null, even when they were given.
            if(community_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.community_id = community_id;
                this.type_id = type_id;
                this.user_id = user_id;
                this.len = len;
                this.time = time;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            // HashMap accepts null values, so missing strings are put as null entries rather than
            // left out. The map keeps no key order.
            Map<String,String> postParams = new HashMap<>();
            postParams.put("community_id", community_id);
            postParams.put("type_id", type_id);
            postParams.put("user_id", user_id);
            // Concatenation turns the int into decimal text; for example, 20 becomes "20", and a
            // len left at 0 is sent as "0".
            postParams.put("len", len+"");
            postParams.put("time", time);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getMessageList_result with this Response class.
            return new Alias("getMessageList_result", GetMessageList.Response.class);
        }
    }
}
