/*
 * Wraps the contact-list call for one community: the single community_id goes into a POST body,
 * and the Response carries code, msg and a list of CommonPhone entries. The constructor pairs a
 * freshly built Request with an empty Response for the superclass.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.CommonPhone;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetContactList extends HttpParam {
    public GetContactList(String community_id) {
        super("common/2_1/getContactList.json", new Request(community_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {

        private String community_id;

        public Request(String community_id) {
            // A null community_id is logged and not stored, so getRequestBody then maps
            // community_id to null.
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id = community_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("community_id", community_id);
            return params;
        }


        @Override
        public Alias getAlias() {
            // The Alias ties this result name to this file's Response class.
            return new Alias("getContactList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<CommonPhone> data;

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

        public List<CommonPhone> getData() {
            return data;
        }

        public void setData(List<CommonPhone> data) {
            this.data = data;
        }
    }
}
