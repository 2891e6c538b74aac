/*
 * Fetches one article's ArticleInfo from "article/2_1/getArticleInfo.json" with the method string
 * "POST". Request carries article_id and user_id, and getRequestBody puts both under keys of the
 * same names. getAlias binds "getArticleInfo_result" to Response, whose data field holds the
 * ArticleInfo next to code and msg.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class GetArticleInfo2_1 extends HttpParam {

    public GetArticleInfo2_1(String article_id,String user_id) {
        super("article/2_1/getArticleInfo.json", new Request(article_id,user_id), new Response(), "POST");
    }



    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String article_id;
        private String user_id;
        /**
         * The argument order is article_id then user_id. Only article_id is checked, so a null
         * user_id is stored and put into the map as null. A null article_id leaves both fields
         * null after a debug log.
         */
        public Request(String article_id,String user_id) {
            if (article_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.article_id=article_id;
                this.user_id=user_id;

            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("article_id",article_id);
            params.put("user_id",user_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getArticleInfo_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        /**
         * Stays null until setData is called.
         */
        private ArticleInfo data;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public ArticleInfo getData() {
            return data;
        }

        public void setData(ArticleInfo data) {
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
