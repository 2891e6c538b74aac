package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ModifyUserCartItem;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改购物车中商品的数量
 */
public class ModifyUserCart extends HttpParam {
    public ModifyUserCart(List<ModifyUserCartItem> list) {
        super("shop/modifyUserCart.json", new Request(list), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private List<ModifyUserCartItem> list;

        public Request(List<ModifyUserCartItem> list) {
            if (list == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.list = list;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<>();
            params.put("list", gson.toJson(list));
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("modifyUserCart_result", Response.class);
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
