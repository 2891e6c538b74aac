/*
 * Builds a POST call to shop/getStoreInfo.json that sends one store id and expects a single
 * StoreDetail back. The constructor wraps the id in a Request, pairs it with an empty Response and
 * hands both, with the path and method, to HttpParam. The Request yields the form map and an alias
 * naming the Response class; the Response keeps code, message and detail.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.StoreDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取店铺详情
 */
public class GetStoreInfo extends HttpParam {
    public GetStoreInfo(String store_id){
        super("shop/getStoreInfo.json", new GetStoreInfo.Request(store_id), new GetStoreInfo.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private StoreDetail data;

        public int getCode() {
            return code;
        }

        /**
         * These overrides route code and msg, set through the HttpParam.Response type, into this
         * class's fields.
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

        public StoreDetail getData() {
            return data;
        }

        public void setData(StoreDetail data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String store_id;

        public Request(String store_id) {
            // A null id is only logged; store_id stays null and is put into the map as a null
            // value.
            if(store_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.store_id = store_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("store_id", store_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Ties the key getStoreInfo_result to this Response class.
            return new Alias("getStoreInfo_result", GetStoreInfo.Response.class);
        }
    }
}
