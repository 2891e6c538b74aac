/*
 * Builds a POST call to complaint/getComplaintInfo.json that sends one complaint id and expects a
 * single ComplaintDetail back. The constructor wraps the id in a Request, pairs it with an empty
 * Response and passes both, with the path and method, to HttpParam. The Request provides the form
 * map and an alias naming the Response class, which keeps the code, message and detail.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ComplaintDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取投诉建议详情
 */
public class GetRepairComplaintInfo extends HttpParam {
    public GetRepairComplaintInfo(String complaint_id){
        super("complaint/getComplaintInfo.json", new GetRepairComplaintInfo.Request(complaint_id), new GetRepairComplaintInfo.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private ComplaintDetail data;

        public int getCode() {
            return code;
        }

        /**
         * The overrides keep code and msg, set through the HttpParam.Response type, in this
         * class's own fields, which the getters read.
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

        public ComplaintDetail getData() {
            return data;
        }

        public void setData(ComplaintDetail data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String complaint_id;

        public Request(String complaint_id) {
            // On null, only a debug line is logged, and complaint_id stays null in the map below.
            if(complaint_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.complaint_id = complaint_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("complaint_id", complaint_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // The key here is getComplaintInfo_result, which differs from the class name; it is
            // paired with this Response class.
            return new Alias("getComplaintInfo_result", GetRepairComplaintInfo.Response.class);
        }
    }
}
