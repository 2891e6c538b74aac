/*
 * Describes the request and response for the article-list call. The constructor hands the
 * superclass a path, a Request built from its arguments, an empty Response and the method "POST".
 * Request turns its fields into a string map for the body. Its Alias pairs a result name with the
 * Response class, which holds code, msg and a list of ArticleItem.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.ArticleItem;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetArticleList2_1 extends HttpParam {
    public GetArticleList2_1(String community_id, int type_id, String user_id, boolean ismine, String start_id, int len) {
        super("article/2_1/getArticleList.json", new Request(community_id, type_id, user_id, ismine, start_id, len), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {

        private String community_id;
        private int type_id;
        private String user_id;
        /**
         * These defaults stay in place only when the constructor rejects its input: ismine false,
         * start_id "0" and len 10; otherwise the passed values replace them.
         */
        private boolean ismine = false;
        private String start_id = "0";
        private int len = 10;

        public Request(String community_id, int type_id, String user_id, boolean ismine, String start_id, int len) {
            // A null community_id is only logged, so construction still succeeds with every field
            // at its default. Other arguments are not checked, and a null user_id or start_id is
            // stored as given.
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
            Map<String, String> params = new HashMap<String, String>();
            params.put("community_id", community_id);
            // Numbers and the boolean become text by string concatenation, so type_id 3 becomes
            // "3" and ismine false becomes "false". A null user_id or start_id goes into the map
            // as a null value, which HashMap allows.
            params.put("type_id", type_id + "");
            params.put("user_id", user_id);
            params.put("ismine", ismine + "");
            params.put("start_id", start_id);
            params.put("len", len + "");
            return params;
        }


        @Override
        public Alias getAlias() {
            return new Alias("getArticleList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<ArticleItem> data;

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

        public List<ArticleItem> getData() {
            return data;
        }

        public void setData(List<ArticleItem> data) {
            this.data = data;
        }
    }
}
