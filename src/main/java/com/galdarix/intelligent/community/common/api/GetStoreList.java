/*
 * Builds a POST call to shop/getStoreList.json that asks for a list of StoreInfo entries in a
 * community, given a type id, keywords, a start id and a count. The constructor copies the five
 * arguments into a Request and pairs it with an empty Response for HttpParam. Each field becomes a
 * string form field, the count as decimal text, and the alias names the Response class.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.StoreInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取店铺列表
 */
public class GetStoreList extends HttpParam {
    /**
     * Four of the five parameters are Strings, so a call that swaps type_id, keywords or start_id
     * compiles and sends each value under another key.
     */
    public GetStoreList(String community_id, String type_id, String keywords, String start_id, int len){
        super("shop/getStoreList.json", new GetStoreList.Request(community_id, type_id, keywords, start_id, len), new GetStoreList.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<StoreInfo> data;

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

        public List<StoreInfo> getData() {
            return data;
        }

        public void setData(List<StoreInfo> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String community_id;
        private String type_id;
        private String keywords;
        private String start_id;
        private int len;

        public Request(String community_id, String type_id, String keywords, String start_id, int len) {
            // Only community_id is checked. When it is null, none of the fields is stored: the
            // strings stay null and len stays 0, which is sent as "0".
            if(community_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.community_id = community_id;
                this.type_id = type_id;
                this.keywords = keywords;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            // Null strings are put as null values, since HashMap allows them, so keys such as
            // keywords are present even when empty of data.
            Map<String,String> postParams = new HashMap<>();
            postParams.put("community_id", community_id);
            postParams.put("type_id", type_id);
            postParams.put("keywords", keywords);
            postParams.put("start_id", start_id);
            postParams.put("len", len+"");
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getStoreList_result with this Response class.
            return new Alias("getStoreList_result", GetStoreList.Response.class);
        }
    }
}
