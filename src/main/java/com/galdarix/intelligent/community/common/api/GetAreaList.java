package com.galdarix.intelligent.community.common.api;

import com.galdarix.intelligent.community.attr.api.AreaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取行政区域列表（省、市、区）
 */
public class GetAreaList extends HttpParam {
    public GetAreaList(String parent_id) {
        super("location/getAreaList.json", new Request(parent_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String parent_id;

        public Request(String parent_id) {
            this.parent_id = parent_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("parent_id", parent_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getAreaList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<AreaItem> data;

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

        public List<AreaItem> getData() {
            return data;
        }

        public void setData(List<AreaItem> data) {
            this.data = data;
        }
    }
}
