/*
 * Wraps the call that fetches a user's reward points together with sign-in data for a community.
 * The Request posts user_id and community_id. The Response carries code, msg, page_num, row_num
 * and one MyRewardpointAndSignin object. The constructor feeds the Request and an empty Response
 * to the superclass with method "POST".
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.MyRewardpointAndSignin;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class GetMyRewardpointAndSignin extends HttpParam {
    public GetMyRewardpointAndSignin(String user_id, String community_id) {
        super("user/2_1/getMyRewardpointAndSignin.json", new Request(user_id, community_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String community_id;

        public Request(String user_id, String community_id) {
            // If either id is null both fields stay null, even the one that was supplied, and only
            // a log line marks it.
            if (user_id == null || community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.community_id = community_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("community_id", community_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            // The Alias pairs this result name with this file's Response class.
            return new Alias("getMySigninCalendar_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * page_num and row_num are read from the response only; this Request sends no paging
         * values.
         */
        private int page_num;
        private int row_num;

        private MyRewardpointAndSignin data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getPage_num() {
            return page_num;
        }

        public void setPage_num(int page_num) {
            this.page_num = page_num;
        }

        public int getRow_num() {
            return row_num;
        }

        public void setRow_num(int row_num) {
            this.row_num = row_num;
        }

        public MyRewardpointAndSignin getData() {
            return data;
        }

        public void setData(MyRewardpointAndSignin data) {
            this.data = data;
        }
    }
}
