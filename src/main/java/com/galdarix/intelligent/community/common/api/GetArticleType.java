/*
 * Fetches the article types of one community by POST to article/getArticleType.json. The
 * constructor builds a Request holding community_id and passes it with an empty Response to
 * HttpParam. getRequestBody sends that id as the only form pair, and getAlias links the result
 * name to Response, which holds code, msg and a list of ArticleType.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class GetArticleType extends HttpParam {
    public GetArticleType(String community_id) {
        super("article/getArticleType.json", new Request(community_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String community_id;

        public Request(String community_id) {
            // A null id is logged, not rejected; the body then maps community_id to null.
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id = community_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("community_id", community_id);

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getArticleType_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until setData runs.
         */
        private List<ArticleType> data;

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

        public List<ArticleType> getData() {
            return data;
        }

        public void setData(List<ArticleType> data) {
            this.data = data;
        }
    }
}
