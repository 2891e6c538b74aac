/*
 * Requests a page of a community's articles by POST to article/getArticleList.json, optionally
 * narrowed by type, user and the ismine flag. The constructor passes all six arguments into
 * Request, which keeps them only when community_id is present. getRequestBody turns each field
 * into a string form pair, and Response collects code, msg and a list of ArticleItem.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class GetArticleList extends HttpParam {
    public GetArticleList(String community_id, String type_id, String user_id,
                          boolean ismine, String start_id, int len) {
        super("article/getArticleList.json",
                new Request(community_id, type_id, user_id, ismine, start_id, len),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String community_id, type_id, user_id;
        /**
         * These initial values survive only when community_id is null, because the constructor's
         * else branch overwrites every one of them with the arguments.
         */
        private boolean ismine = false;
        private String start_id = "0";
        private int len = 10;

        public Request(String community_id, String type_id, String user_id,
                       boolean ismine, String start_id, int len) {
            // Only community_id is checked. type_id, user_id and start_id may be null, and they
            // are then sent as null values.
            if (community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id = community_id;
                this.type_id = type_id;
                this.user_id = user_id;
                this.ismine = ismine;
                this.start_id = start_id;
                this.len = len;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("community_id", community_id);
            map.put("type_id", type_id);
            map.put("user_id", user_id);
            // Primitives become text by concatenation: ismine true gives "true" and len 20 gives
            // "20". After a null community_id, the body has community_id, type_id and user_id
            // null, ismine "false", start_id "0" and len "10".
            map.put("ismine", ismine + "");
            map.put("start_id", start_id);
            map.put("len", len + "");

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getArticleList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until setData runs; getData returns the same list object that was set.
         */
        private List<ArticleItem> data;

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

        public List<ArticleItem> getData() {
            return data;
        }

        public void setData(List<ArticleItem> data) {
            this.data = data;
        }
    }
}
