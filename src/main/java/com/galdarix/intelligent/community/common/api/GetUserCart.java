/*
 * Builds a POST call to shop/getUserCart.json that sends a user id and a type id and expects a
 * list of UserCartStore entries back. The constructor copies both ids into a Request and pairs it
 * with an empty Response for HttpParam. The Request turns them into two form fields and names the
 * Response class through its alias; the Response holds code, message and list once set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UserCartStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取用户购物车列表
 */
public class GetUserCart extends HttpParam {
    public GetUserCart(String user_id, String type_id){
        super("shop/getUserCart.json", new GetUserCart.Request(user_id, type_id), new GetUserCart.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<UserCartStore> data;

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

        public List<UserCartStore> getData() {
            return data;
        }

        public void setData(List<UserCartStore> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String type_id;

        public Request(String user_id, String type_id) {
            // Only user_id is checked. When it is null, type_id is not stored either, so both go
            // into the map as null values.
            if(user_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.user_id = user_id;
                this.type_id = type_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("user_id", user_id);
            postParams.put("type_id", type_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getUserCart_result with this Response class.
            return new Alias("getUserCart_result", GetUserCart.Response.class);
        }
    }
}
