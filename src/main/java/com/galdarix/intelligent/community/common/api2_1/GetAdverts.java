/*
 * Loads a community's list of AdvertItem entries by sending community_id and modifyTime to
 * "advert/2_1/getABlocksList.json" with the method string "POST". The request's modifyTime is
 * optional. The Response returns its own modifyTime string next to the list, so a caller can keep
 * it and pass it as the modifyTime of a later request. getAlias binds "getABlocksList_result" to
 * that Response.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.AdvertItem;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAdverts extends HttpParam {

    public GetAdverts(String community_id ,String modifyTime) {
        super("advert/2_1/getABlocksList.json", new Request(community_id,modifyTime), new Response(), "POST");
    }


    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String community_id;
        private String modifyTime;
        /**
         * community_id is required, while a null modifyTime is accepted and put under its key as
         * null. When community_id is null, modifyTime is not stored either.
         */
        public Request(String community_id, String modifyTime) {
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id=community_id;
                this.modifyTime=modifyTime;

            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("community_id",community_id);
            params.put("modifyTime",modifyTime);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getABlocksList_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        /**
         * Stays null until setData is called.
         */
        private List<AdvertItem> data;
        /**
         * It has the same name and type as the request field but is a separate value, set only
         * through setModifyTime.
         */
        private String modifyTime;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public List<AdvertItem> getData() {
            return data;
        }

        public void setData(List<AdvertItem> data) {
            this.data = data;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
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
