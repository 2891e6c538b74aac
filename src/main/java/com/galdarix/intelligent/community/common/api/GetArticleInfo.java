/*
 * Asks article/getArticleInfo.json, by POST, for one article by id and reads back a single
 * ArticleInfo. The constructor passes a Request holding the id and an empty Response to HttpParam.
 * getRequestBody sends the id as the only form pair, and getAlias links the result name to
 * Response, whose data field holds the article once it is set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleInfo;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class GetArticleInfo extends HttpParam {
    public GetArticleInfo(String article_id) {
        super("article/getArticleInfo.json", new Request(article_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String article_id;

        public Request(String article_id) {
            // A null id is logged and left null, and the body then maps article_id to null.
            if (article_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.article_id = article_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("article_id", article_id);

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getArticleInfo_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Holds a single object rather than a list; it stays null until setData runs.
         */
        private ArticleInfo data;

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

        /**
         * Returns null until setData has been called.
         */
        public ArticleInfo getData() {
            return data;
        }

        public void setData(ArticleInfo data) {
            this.data = data;
        }
    }
}
