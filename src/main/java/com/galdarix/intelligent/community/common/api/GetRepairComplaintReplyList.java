/*
 * Builds a POST call to complaint/getComplaintReplyList.json that asks for a list of
 * ComplaintReply entries for one complaint, given a start id and a count. The constructor copies
 * the three arguments into a Request and pairs it with an empty Response for HttpParam. The
 * Request turns them into string form fields and names the Response class through its alias; the
 * Response holds code, message and list once set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ComplaintReply;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取报修投诉回复列表
 */
public class GetRepairComplaintReplyList extends HttpParam {
    public GetRepairComplaintReplyList(String complaint_id, String start_id, int len){
        super("complaint/getComplaintReplyList.json", new GetRepairComplaintReplyList.Request(complaint_id, start_id, len), new GetRepairComplaintReplyList.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<ComplaintReply> data;

        public int getCode() {
            return code;
        }

        /**
         * Overriding the parent's setters keeps a code and message set through HttpParam.Response
         * in this class's private fields.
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

        public List<ComplaintReply> getData() {
            return data;
        }

        public void setData(List<ComplaintReply> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String complaint_id;
        private String start_id;
        private int len;

        public Request(String complaint_id, String start_id, int len) {
            // Only complaint_id is checked. On null, start_id and len are not stored either, so
            // len stays 0 and is sent as "0".
            if(complaint_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.complaint_id = complaint_id;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("complaint_id", complaint_id);
            postParams.put("start_id", start_id);
            // Concatenation gives the decimal form of the int; for example, 15 becomes "15".
            postParams.put("len", len+"");
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getComplaintReplyList_result with this Response class.
            return new Alias("getComplaintReplyList_result", GetRepairComplaintReplyList.Response.class);
        }
    }
}
