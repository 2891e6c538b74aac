/*
 * Searches users by keyword in pages and returns matching FriendItem entries. The constructor
 * forwards the keyword, start_id, page length and community_id into Request. getRequestBody turns
 * them into a four-key string map, converting the int length to text. getAlias links
 * "searchUser_result" to Response, whose data is a List of FriendItem.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.FriendItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUser extends HttpParam{

    public SearchUser(String keywords,
                      String start_id,
                      int len,
                      String community_id) {
        super("user/searchUser.json", new Request(keywords,start_id,len,community_id), new Response(), "POST");
    }

    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String keywords;
        private String start_id;
        private int len;
        private String community_id;

        /**
         * Only keywords is required; a null start_id or community_id is stored and then put into
         * the map as null. If keywords is null, nothing is stored, so len stays 0 and is sent as
         * "0".
         */
        public Request(String keywords, String start_id, int len, String community_id) {
            super();
            if (keywords == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.keywords=keywords;
                this.start_id=start_id;
                this.len=len;
                this.community_id=community_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("keywords",keywords);
            params.put("start_id",start_id);
            // Concatenating with an empty string yields the decimal text, so a len of 20 becomes
            // "20" and a negative value keeps its minus sign.
            params.put("len",len+"");
            params.put("community_id",community_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("searchUser_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        /**
         * Stays null until setData is called.
         */
        private List<FriendItem> data;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public List<FriendItem> getData() {
            return data;
        }

        public void setData(List<FriendItem> data) {
            this.data = data;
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
