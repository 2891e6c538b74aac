/*
 * Builds the request that sends a reply to an article and declares where its result is read, using
 * the method string "POST". The constructor checks and fills the Request, and getRequestBody
 * flattens it into a three-key string map. getAlias ties the "replyArticle_result" key to
 * Response, whose data field holds a ReplyArticleResponse next to code and msg.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ReplyArticleResponse;

import java.util.HashMap;
import java.util.Map;

public class ReplyArticle extends HttpParam {

    public ReplyArticle(String user_id,
                        String article_id,
                        String content) {
        super("article/replyArticle.json", new Request(user_id, article_id, content), new Response(), "POST");
    }

    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String user_id;
        private String article_id;
        private String content;
        /**
         * All three arguments are required. A single null makes the constructor log at debug level
         * and leave every field null, and getRequestBody then puts those nulls into the map under
         * their keys.
         */
        public Request(String user_id, String article_id, String content) {
            if (user_id == null || article_id == null || content == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id=user_id;
                this.article_id=article_id;
                this.content=content;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("user_id",user_id);
            params.put("article_id",article_id);
            params.put("content",content);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("replyArticle_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        /**
         * Stays null until setData is called; nothing in this class fills it.
         */
        private ReplyArticleResponse data;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public ReplyArticleResponse getData() {
            return data;
        }

        public void setData(ReplyArticleResponse data) {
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
