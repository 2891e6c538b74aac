/*
 * Lists the communities in one area by POST to location/getCommunityList.json. The constructor
 * gives Request the area id and passes it with an empty Response to HttpParam. getRequestBody
 * sends the id as the only form pair, and getAlias pairs the result name with Response, which
 * holds code, msg and a list of CommunityItem.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.CommunityItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCommunityList extends HttpParam {
    public GetCommunityList(String area_id) {
        super("location/getCommunityList.json",
                new Request(area_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String area_id;

        public Request(String area_id) {
            // A null area id is only logged; area_id stays null and is sent as a null value.
            if (area_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.area_id = area_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("area_id", area_id);

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getCommunityList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until setData runs; getData returns the list that was set, not a copy.
         */
        private List<CommunityItem> data;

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

        public List<CommunityItem> getData() {
            return data;
        }

        public void setData(List<CommunityItem> data) {
            this.data = data;
        }
    }
}
