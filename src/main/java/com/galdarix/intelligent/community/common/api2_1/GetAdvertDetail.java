/*
 * Requests the AdvertDetail for one advert id together with a device code from
 * "advert/2_1/getAdvertDetail.json", using the method string "POST". The constructor takes id
 * first and device_code second, and getRequestBody converts id to text. getAlias binds
 * "getAdvertDetail_result" to Response, whose data field holds the AdvertDetail.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.AdvertDetail;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class GetAdvertDetail extends HttpParam {

    public GetAdvertDetail(int id ,String device_code) {
        super("advert/2_1/getAdvertDetail.json", new Request(id,device_code), new Response(), "POST");
    }


    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private int id;
        private String device_code;
        /**
         * device_code is the only checked argument. If it is null, id is dropped as well, and the
         * map carries id "0" and a null device_code.
         */
        public Request(int id, String device_code) {
            if (device_code == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.id=id;
                this.device_code=device_code;

            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            // String concatenation gives the decimal text, so an id of 42 becomes "42".
            params.put("id",id+"");
            params.put("device_code",device_code);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getAdvertDetail_result",Response.class);
        }

    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        /**
         * Stays null until setData is called.
         */
        private AdvertDetail data;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public AdvertDetail getData() {
            return data;
        }

        public void setData(AdvertDetail data) {
            this.data = data;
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
