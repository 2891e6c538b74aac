package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.FriendIncrement;
import com.galdarix.intelligent.community.attr.api.FriendItem;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取好友信息（增量）
 */
public class GetIncrementFriendList extends HttpParam {
    public GetIncrementFriendList(List<FriendIncrement> friends) {
        super("user/getIncrementFriendList.json", new Request(friends), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private List<FriendIncrement> friends;

        public Request(List<FriendIncrement> friends) {
            if (friends == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.friends = friends;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<>();
            params.put("friends", gson.toJson(friends));
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getIncrementFriendList_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<FriendItem> data;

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

        public List<FriendItem> getData() {
            return data;
        }

        public void setData(List<FriendItem> data) {
            this.data = data;
        }
    }
}
