/*
 * Describes one POST call to user/2_2/addAddress.json that adds a delivery address for a user. The
 * constructor builds a Request from the six values and passes it, an empty Response and the method
 * to HttpParam. The Request turns its fields into a string-to-string form map. Its Alias pairs the
 * result key addAddress_result with the Response class, which holds the returned code and message.
 */
package com.galdarix.intelligent.community.common.api2_2;

import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class AddAddress extends HttpParam {

    public AddAddress(String user_id, String trueName, long area_id, String telephone, String area_info, int defaultStatus) {
        super("user/2_2/addAddress.json", new Request(user_id, trueName, area_id, telephone, area_info, defaultStatus), new Response(), "POST");
    }

    /**
     * Result holder with only a status code and a message; it has no field for address data, so a
     * caller learns only those two values.
     */
    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;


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
    }

    public static class Request extends HttpParam.Request {

        private String user_id; //用户id
        private String trueName; //收货人名字
        private long area_id; //地区id
        private String telephone; //手机
        private String area_info; //地址信息
        private int defaultStatus; //是否为默认地址



        public Request(String user_id, String trueName, long area_id, String telephone, String area_info, int defaultStatus) {
            // Null text values are only logged, not rejected: the fields are still set, and the
            // nulls reach the form map as null values.
            if (user_id == null || trueName == null || telephone == null || area_info == null) {
                Log.d("parserResponse", "invalid parameter!");
            }
            this.user_id = user_id;
            this.trueName = trueName;
            this.area_id = area_id;
            this.telephone = telephone;
            this.area_info = area_info;
            this.defaultStatus = defaultStatus;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("trueName", trueName);
            // Numbers are sent as decimal text: area_id 1024 becomes "1024" and defaultStatus 1
            // becomes "1".
            params.put("area_id", area_id + "");
            params.put("telephone", telephone);
            params.put("area_info", area_info);
            params.put("defaultStatus", defaultStatus + "");
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("addAddress_result", Response.class);
        }
    }
}
