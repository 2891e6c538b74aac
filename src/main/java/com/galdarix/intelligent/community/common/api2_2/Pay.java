/*
 * Describes the checkout call to shop/2_2/pay.json, which sends the user, payment type, delivery
 * contact, and the orders with their goods. Its Response holds a code, a message, a payment type
 * and a map of string data. Unlike the other calls here, the constructor passes no HTTP method to
 * HttpParam. The Request turns the two lists into JSON text with Gson so that everything fits one
 * string-to-string form map. Its Alias links pay_result to the Response class.
 */
package com.galdarix.intelligent.community.common.api2_2;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.attr.api.PayOrder2_2;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pay extends HttpParam {

    public Pay(String user_id, String payType,
               String address, String telephone, String trueName,
               List<PayOrder2_2> orders,
               List<PayGoods2_2> goods) {
        super("shop/2_2/pay.json", new Request(user_id, payType,
                address, telephone, trueName,
                orders,
                goods), new Response());
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private String payType;
        /**
         * This class fixes no keys; callers read whatever entries the reply put into the map.
         */
        private HashMap<String, String> data;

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

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public HashMap<String, String> getData() {
            return data;
        }

        public void setData(HashMap<String, String> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String payType;//付款类型
        private String address;//收货地址
        private String telephone;//联系电话
        private String trueName;//收货人
        private List<PayOrder2_2> orders;//订单
        private List<PayGoods2_2> goods;//订单所含商品

        public Request(String user_id, String payType,
                       String address, String telephone, String trueName,
                       List<PayOrder2_2> orders,
                       List<PayGoods2_2> goods) {
            // All or nothing: if any of the five text values is null, no field is stored at all.
            // Orders and goods are then dropped too, even when given, and the failure is only
            // logged.
            if (user_id == null || payType == null || address == null || telephone == null || trueName == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.payType = payType;
                this.address = address;
                this.orders = orders;
                this.goods = goods;
                this.telephone = telephone;
                this.trueName = trueName;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            // A new Gson is made on each call; it keeps no state between requests.
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("payType", payType);
            params.put("address", address);
            params.put("telephone", telephone);
            params.put("trueName", trueName);
            // Each list becomes one JSON array string, so two orders give "[{...},{...}]". A null
            // list becomes the text "null".
            params.put("orders", gson.toJson(orders));
            params.put("goods", gson.toJson(goods));
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("pay_result", Response.class);
        }
    }

}
