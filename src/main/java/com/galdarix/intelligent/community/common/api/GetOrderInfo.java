/*
 * Builds a POST call to shop/getOrderInfo.json that sends one order id and expects a single
 * UserOrderInfo back. The constructor wraps the id in a Request and pairs it with an empty
 * Response for HttpParam. The Request supplies the one-key form map and an alias naming the
 * Response class; the Response keeps code, message and data once set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UserOrderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取商品订单信息
 */
public class GetOrderInfo extends HttpParam {
    public GetOrderInfo(String order_id){
        super("shop/getOrderInfo.json", new GetOrderInfo.Request(order_id), new GetOrderInfo.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private UserOrderInfo data;

        public int getCode() {
            return code;
        }

        /**
         * Overriding the setters makes values set through HttpParam.Response land in these private
         * fields, which the getters here return.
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

        public UserOrderInfo getData() {
            return data;
        }

        public void setData(UserOrderInfo data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String order_id;

        public Request(String order_id) {
            // A null id is only logged; order_id stays null and goes into the map as a null value.
            if(order_id == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.order_id = order_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> postParams = new HashMap<>();
            postParams.put("order_id", order_id);
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the key getOrderInfo_result with this Response class.
            return new Alias("getOrderInfo_result", GetOrderInfo.Response.class);
        }
    }
}
