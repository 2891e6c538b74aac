/*
 * Fetches the replies to one article by POST to article/getArticleReplyList.json, with start_id
 * and len as paging values. The constructor hands the three arguments to Request, and
 * getRequestBody sends each of them as a string. Response gathers code, msg and a list of
 * ArticleReplyInfo.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleReplyInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetArticleReplyList extends HttpParam {
    public GetArticleReplyList(String article_id, String start_id, int len) {
        super("article/getArticleReplyList.json",
                new Request(article_id, start_id, len),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String article_id;
        private String start_id;
        /**
         * These fields have no initial values, unlike GetArticleList: when article_id is null,
         * start_id stays null and len stays 0.
         */
        private int len;

        public Request(String article_id, String start_id, int len) {
            // Only article_id is required; a null start_id is accepted and sent as null.
            if (article_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.article_id = article_id;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("article_id", article_id);
            map.put("start_id", start_id);
            // For example, len 15 is sent as "15"; after a null article_id it is "0".
            map.put("len", len + "");

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getArticleReplyList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List <ArticleReplyInfo> data;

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
         * Returns null until setData runs.
         */
        public List<ArticleReplyInfo> getData() {
            return data;
        }

        public void setData(List<ArticleReplyInfo> data) {
            this.data = data;
        }
    }
}
