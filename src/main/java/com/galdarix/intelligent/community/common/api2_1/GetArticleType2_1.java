/*
 * Wraps the article-type call: community_id and modifyTime are sent in a POST body, and code, msg,
 * a modifyTime and a list of ArticleType2_1 are read back. The constructor builds the Request and
 * an empty Response for the superclass. The Request's Alias pairs a result name with this file's
 * Response class.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleType2_1;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetArticleType2_1 extends HttpParam {
    public GetArticleType2_1(String community_id, String modifyTime) {
        super("article/2_1/getArticleType.json", new Request(community_id, modifyTime), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String community_id;
        private String modifyTime;

        public Request(String community_id, String modifyTime) {
            // With a null community_id only a log line is written and both fields stay null, so
            // the body map then holds two null values.
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id = community_id;
                this.modifyTime = modifyTime;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("community_id", community_id);
            params.put("modifyTime", modifyTime);
            return params;
        }


        @Override
        public Alias getAlias() {
            return new Alias("getBBlocksList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * This modifyTime arrives with the type list and is held apart from the one the Request
         * sends.
         */
        private String modifyTime;
        private List<ArticleType2_1> data;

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

        public List<ArticleType2_1> getData() {
            return data;
        }

        public void setData(List<ArticleType2_1> data) {
            this.data = data;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }
    }
}
