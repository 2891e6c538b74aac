/*
 * Updates a user's profile fields by passing "user/setUserInfo.json" and the method string "POST"
 * to HttpParam. Seven strings go from the constructor into Request, where only user_id is checked.
 * getRequestBody adds user_id unconditionally and adds each of the six other fields only when it
 * is non-null, so the map can hold anywhere from one to seven entries. getAlias maps
 * "setUserInfo_result" to Response, which carries a code and a message.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SetUserInfo extends HttpParam {

    public SetUserInfo(String user_id,
                       String nick_name,
                       String sex,
                       String true_name,
                       String work,
                       String habit,
                       String photo_id
    ) {
        super("user/setUserInfo.json", new Request(user_id, nick_name, sex, true_name, work, habit, photo_id), new Response(), "POST");
    }

    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String user_id;
        private String nick_name;
        private String sex;
        private String true_name;
        private String work;
        private String habit;
        private String photo_id;

        /**
         * If user_id is null, the constructor logs at debug level and keeps all seven fields null,
         * so the map then holds just a user_id key with a null value.
         */
        public Request(String user_id, String nick_name, String sex, String true_name, String work, String habit, String photo_id) {
            if (user_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id=user_id;
                this.nick_name=nick_name;
                this.sex=sex;
                this.true_name=true_name;
                this.work=work;
                this.habit=habit;
                this.photo_id=photo_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            // Added without a null check, unlike the six optional keys below it.
            params.put("user_id",user_id);
            // only the fields being changed are sent
            if(nick_name!=null){
                params.put("nick_name",nick_name);
            }
            if(sex!=null){
                params.put("sex",sex);
            }
            if(true_name!=null){
                params.put("true_name",true_name);
            }
            if(work!=null){
                params.put("work",work);
            }
            if(habit!=null){
                params.put("habit",habit);
            }
            if(photo_id!=null){
                params.put("photo_id",photo_id);
            }

            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("setUserInfo_result", Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        private String msg;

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
    }
}
