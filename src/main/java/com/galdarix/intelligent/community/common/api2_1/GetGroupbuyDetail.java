/*
 * Wraps the group-buy detail call: an int id and a device_code are posted. The Response holds
 * code, msg and one GroupbuyDetail object rather than a list.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.GroupbuyDetail;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class GetGroupbuyDetail extends HttpParam {
    public GetGroupbuyDetail(int id, String device_code) {
        super("advert/2_1/getGroupbuyDetail.json", new Request(id, device_code), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {

        private int id;
        private String device_code;

        public Request(int id, String device_code) {
            // Only device_code is checked. When it is null neither field is set, so id stays 0
            // even if a different id was passed.
            if (device_code == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.id = id;
                this.device_code = device_code;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<String, String>();
            // The int id is sent as its decimal text, so 42 becomes "42".
            params.put("id", id + "");
            params.put("device_code", device_code);
            return params;
        }


        @Override
        public Alias getAlias() {
            return new Alias("getGroupbuyDetail_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private GroupbuyDetail data;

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

        public GroupbuyDetail getData() {
            return data;
        }

        public void setData(GroupbuyDetail data) {
            this.data = data;
        }
    }

}
