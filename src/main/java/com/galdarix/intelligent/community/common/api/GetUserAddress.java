/*
 * Builds a POST call to location/getUserAddress.json that sends a user id and expects one
 * UserAddress object back. The constructor wraps the id in a Request and pairs it with an empty
 * Response for HttpParam. The Request supplies the single form field and an alias naming the
 * Response class; the Response holds code, message and address once set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UserAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户地址详情
 */
public class GetUserAddress extends HttpParam {
    public GetUserAddress(String user_id){
        super("location/getUserAddress.json", new GetUserAddress.Request(user_id), new GetUserAddress.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private UserAddress data;

        public int getCode() {
            return code;
        }

        /**
         * Overriding the setters makes values set through HttpParam.Response land in these private
         * fields, which the getters return.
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

        public UserAddress getData() {
            return data;
        }

        public void setData(UserAddress data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String user_id;

        public Request(String user_id) {
            // On null, only a debug line is logged; user_id stays null and is sent as a null map
            // value.
            if(user_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.user_id = user_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("user_id", user_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getUserAddress_result with this Response class.
            return new Alias("getUserAddress_result", GetUserAddress.Response.class);
        }
    }
}
