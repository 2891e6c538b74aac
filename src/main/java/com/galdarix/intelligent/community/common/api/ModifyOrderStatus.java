package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改订单状态（status：0 取消订单，1 确认收货）
 */
public class ModifyOrderStatus extends HttpParam {
    public ModifyOrderStatus(String order_id, int status) {
        super("shop/modifyOrderStatus.json", new Request(order_id, status), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String order_id;
        private int status;

        public Request(String order_id, int status) {
            if (order_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.order_id = order_id;
                this.status = status;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("order_id", order_id);
            params.put("status", status + "");
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("modifyOrderStatus_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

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
    }
}
