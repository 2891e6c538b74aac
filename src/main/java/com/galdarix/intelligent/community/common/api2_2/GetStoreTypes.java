package com.galdarix.intelligent.community.common.api2_2;

import com.galdarix.intelligent.community.attr.api.GoodsType;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取店铺类型列表
 */
public class GetStoreTypes extends HttpParam {
    public GetStoreTypes() {
        super("shop/2_2/getStoreTypes.json", new Request(), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getStoreTypes_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<GoodsType> data;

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

        public List<GoodsType> getData() {
            return data;
        }

        public void setData(List<GoodsType> data) {
            this.data = data;
        }
    }
}
