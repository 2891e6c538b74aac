/*
 * Wraps the call that fetches a text item by type: one type string is posted, and the Response
 * holds code, msg and a single TextContent.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.TextContent;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class GetTextContent extends HttpParam {
    public GetTextContent(String type) {
        super("common/2_1/getTextContent.json", new Request(type), new Response(), "POST");
    }
    public static class Request extends HttpParam.Request {
        private String type;


        public Request(String type) {
            // A null type is logged and left null, so the body then maps "type" to null.
            if (type == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.type = type;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            return params;
        }

        @Override
        public Alias getAlias() {
            // The Alias pairs this result name with this file's Response class.
            return new Alias("getTextContent_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private TextContent data;

        public TextContent getData() {
            return data;
        }

        public void setData(TextContent data) {
            this.data = data;
        }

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
}
