/*
 * Builds a POST call to complaint/getComplaintList.json that asks for a list of ComplaintInfo
 * entries for a user, given a type id, a start id and a count. The constructor copies the four
 * arguments into a Request and pairs it with an empty Response for HttpParam. Each field becomes a
 * string form field, the count as decimal text, and the alias names the Response class.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ComplaintInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取报修投诉列表
 */
public class GetRepairComplaintList extends HttpParam {
    /**
     * The order is user_id, type_id, start_id, len; both middle arguments are Strings, so swapping
     * them at a call site compiles and sends the values under the wrong keys.
     */
    public GetRepairComplaintList(String user_id, String type_id, String start_id, int len){
        super("complaint/getComplaintList.json", new GetRepairComplaintList.Request(user_id, type_id, start_id, len), new GetRepairComplaintList.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<ComplaintInfo> data;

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

        public List<ComplaintInfo> getData() {
            return data;
        }

        public void setData(List<ComplaintInfo> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String type_id;
        private String start_id;
        private int len;

        public Request(String user_id, String type_id, String start_id, int len) {
            // Only user_id is checked. When it is null, all four fields keep their defaults, so
            // len is 0 and the others are null, whatever was passed.
            if(user_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.user_id = user_id;
                this.type_id = type_id;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            // HashMap allows null values, so a null type_id or start_id is put as a null entry,
            // not omitted.
            Map<String,String> postParams = new HashMap<>();
            postParams.put("user_id", user_id);
            postParams.put("type_id", type_id);
            postParams.put("start_id", start_id);
            // For example, len 10 is sent as "10".
            postParams.put("len", len+"");
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getComplaintList_result with this Response class.
            return new Alias("getComplaintList_result", GetRepairComplaintList.Response.class);
        }
    }
}
