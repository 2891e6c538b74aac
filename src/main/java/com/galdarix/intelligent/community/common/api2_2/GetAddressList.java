/*
 * Describes a POST call to user/2_2/getAddressList.json that fetches a user's delivery addresses.
 * The constructor wraps the user id in a Request and pairs it with an empty Response. The Request
 * sends user_id as its only form field. Its Alias links the result key getAddressList_result to
 * the Response class, whose data list holds ReceiveAddress entries.
 */
package com.galdarix.intelligent.community.common.api2_2;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.ReceiveAddress;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAddressList extends HttpParam {

    public GetAddressList(String user_id) {
        super("user/2_2/getAddressList.json", new Request(user_id), new Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<ReceiveAddress> data; //存储地址信息的data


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

        /**
         * Returns whatever list was stored; it stays null until setData is called.
         */
        public List<ReceiveAddress> getData() {
            return data;
        }

        public void setData(List<ReceiveAddress> data) {
            this.data = data;
        }
    }

    public static class Request extends HttpParam.Request {

        private String user_id; //用户id

        public Request(String user_id) {
            // A null id is only logged; the Request is still built and sends user_id with a null
            // value.
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            }
            this.user_id = user_id;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getAddressList_result", Response.class);
        }
    }
}
