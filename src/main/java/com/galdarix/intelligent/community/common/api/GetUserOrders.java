package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UserOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取用户订单列表（type_id：null 全部商品订单，1 家政预约，2 教育课程）
 */
public class GetUserOrders extends HttpParam {
    public GetUserOrders(String user_id, String type_id, String start_id, int len) {
        super("shop/getUserOrders.json", new Request(user_id, type_id, start_id, len), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String type_id;
        private String start_id;
        private int len;

        public Request(String user_id, String type_id, String start_id, int len) {
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.type_id = type_id;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("type_id", type_id);
            params.put("start_id", start_id);
            params.put("len", len + "");
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getUserOrders_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<UserOrder> data;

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

        public List<UserOrder> getData() {
            return data;
        }

        public void setData(List<UserOrder> data) {
            this.data = data;
        }
    }
}
