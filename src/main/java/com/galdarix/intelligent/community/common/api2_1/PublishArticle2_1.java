/*
 * Wraps article publishing: user_id, title, type_id, content and an optional list of picture
 * strings are posted, and the Response holds only code and msg. The picture list is the one field
 * serialized as JSON text inside the string map.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishArticle2_1 extends HttpParam {
    public PublishArticle2_1(String user_id, String article_title, int type_id, String content, List<String> pictures) {
        super("article/2_1/publishArticle.json", new Request(user_id, article_title, type_id, content, pictures), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {

        private String user_id;
        private String article_title;
        private int type_id;
        private String content;
        /**
         * The list reference is stored as passed, so its contents are read when getRequestBody
         * runs, not at construction.
         */
        private List<String> pictures;

        public Request(String user_id, String article_title, int type_id, String content, List<String> pictures) {
            // Only user_id and article_title are checked. If either is null every field stays
            // unset, and because pictures then stays null, no pictures key is sent.
            if (user_id == null || article_title == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.article_title = article_title;
                this.type_id = type_id;
                this.content = content;
                this.pictures = pictures;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("article_title", article_title);
            params.put("type_id", type_id + "");
            params.put("content", content);
            // pictures is added only when non-null. Gson turns the list into a JSON array string,
            // so ["a.jpg","b.jpg"] is sent as that text, and an empty list becomes "[]".
            if (pictures != null) {
                params.put("pictures", gson.toJson(pictures));
            }

            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("publishArticle_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;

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
