/*
 * Fetches a ModuleInfo for one community from "common/2_1/getControllMap.json" with the method
 * string "POST". The community_id given to the constructor is the only request field, and
 * getRequestBody returns it as the map's single entry. getAlias binds "getControllMap_result" to
 * Response, which carries a modifyTime string besides code, data and msg.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ModuleInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class ControllModule extends HttpParam {

    public ControllModule(String community_id) {
        super("common/2_1/getControllMap.json", new Request(community_id), new Response(), "POST");
    }


    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String community_id;

        /**
         * With a null community_id the field stays null and the body becomes one key mapped to
         * null; only a debug log marks the case.
         */
        public Request(String community_id) {
            super();
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id=community_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("community_id",community_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getControllMap_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        private ModuleInfo data;
        private String msg;

        /**
         * This Request never sends it, and within this class it is reached only through its getter
         * and setter.
         */
        private String modifyTime;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public ModuleInfo getData() {
            return data;
        }

        public void setData(ModuleInfo data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }
    }
}
