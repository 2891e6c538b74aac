/*
 * Builds a POST call to user/getIncrementFriendList.json that sends a list of FriendIncrement
 * entries and expects a list of FriendItem back. The constructor builds a Request from its
 * arguments and an empty Response, then passes both, with the path and method, to HttpParam.
 * Request turns the list into one JSON form field and names the Response class through its alias.
 * Response holds the code, message and list once they are set.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.attr.api.FriendIncrement;
import com.galdarix.intelligent.community.attr.api.FriendItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取群成员列表
 */
public class GetGroupUserList extends HttpParam {
    public GetGroupUserList(List<FriendIncrement> friends, String roomId){
        super("user/getIncrementFriendList.json", new GetGroupUserList.Request(friends, roomId), new GetGroupUserList.Response(), "POST");
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        private List<FriendItem> data;

        public int getCode() {
            return code;
        }

        /**
         * Overriding the setters means code that holds this object as an HttpParam.Response writes
         * into this class's own private code and msg fields, which the getters here read.
         */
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

    public static class Request extends HttpParam.Request {
        private List<FriendIncrement> friends;
        private String roomId;

        public Request(List<FriendIncrement> friends, String roomId) {
            // A null list is only logged under the tag parserResponse. The object is still built,
            // with both fields left null, so a given roomId is dropped as well.
            if(friends == null){
                Log.d("parserResponse", "invalid parameter!");
            }else{
                this.friends = friends;
                this.roomId = roomId;
            }
        }

        public String getRoomId() {
            return roomId;
        }

        public List<FriendIncrement> getFriends() {
            return friends;
        }

        @Override
        public Map<String, String> getRequestBody() {
            Gson map = new Gson();
            Map<String,String> postParams = new HashMap<>();
            // Gson serializes the whole list into one JSON array string under the key friends; for
            // example, two entries become a two-element array. Only this key goes into the map, so
            // roomId stays on the object and is not sent.
            postParams.put("friends", map.toJson(friends));
            return postParams;
        }

        @Override
        public Alias getAlias() {
            // Pairs the result key getGroupUserList_result with this Response class.
            return new Alias("getGroupUserList_result", GetGroupUserList.Response.class);
        }
    }
}
