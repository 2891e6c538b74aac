/*
 * Wraps the paged reward-points history call: user_id, community_id, row_num and page_num are
 * posted. The Response returns code, msg, its own page_num and row_num, and a list of
 * MyRewardpoints. Each instance carries one page request, fixed at construction.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.MyRewardpoints;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMyRewardpoints extends HttpParam {
    /**
     * Arguments come as row_num then page_num and are passed on in that order, so swapping them at
     * a call site asks for a different page size and page.
     */
    public GetMyRewardpoints(String user_id, String community_id, int row_num, int page_num) {
        super("rewardpoints/2_1/getMyRewardpoints.json", new Request(user_id, community_id, row_num, page_num), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String community_id;
        private int row_num;
        private int page_num;


        public Request(String user_id, String community_id, int row_num, int page_num) {
            // A null user_id or community_id leaves all four fields unset, so row_num and page_num
            // are then sent as "0".
            if (user_id == null || community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.community_id = community_id;
                this.row_num = row_num;
                this.page_num = page_num;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("community_id", community_id);
            // Paging values are sent as decimal text, so row_num 20 and page_num 2 become "20" and
            // "2".
            params.put("row_num", row_num + "");
            params.put("page_num", page_num + "");
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getMyRewardpoints_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private int page_num;
        private int row_num;

        private List<MyRewardpoints> data;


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

        public List<MyRewardpoints> getData() {
            return data;
        }

        public void setData(List<MyRewardpoints> data) {
            this.data = data;
        }
    }
}
