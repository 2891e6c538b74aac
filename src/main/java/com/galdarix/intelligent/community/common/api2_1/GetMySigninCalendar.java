/*
 * Wraps the sign-in calendar call for one month: user_id, community_id, year_str, month_str and
 * ablock_id are posted. The Response returns sign-in totals, a text, the first and latest sign-in
 * strings, and a list of MySigninCalendar entries. getFirstYear and getFirstMonth read fixed
 * character positions from first_signin, so they rely on the year sitting at positions 0 to 3 and
 * the month at 5 to 6.
 */
package com.galdarix.intelligent.community.common.api2_1;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.attr.api.MySigninCalendar;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMySigninCalendar extends HttpParam {
    public GetMySigninCalendar(String user_id, String community_id, String year_str, String month_str, String ablock_id) {
        super("signin/2_1/getMySigninCalendar.json", new Request(user_id, community_id, year_str, month_str, ablock_id), new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String user_id;
        private String community_id;
        private String year_str;
        private String month_str;
        /**
         * ablock_id keeps "0" only when the constructor rejects its input; otherwise the passed
         * value replaces it, even when that value is null.
         */
        private String ablock_id = "0";


        public Request(String user_id, String community_id, String year_str, String month_str, String ablock_id) {
            // year_str, month_str and ablock_id are not checked; only the two ids decide whether
            // anything is stored.
            if (user_id == null || community_id == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.user_id = user_id;
                this.community_id = community_id;
                this.year_str = year_str;
                this.month_str = month_str;
                this.ablock_id = ablock_id;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("community_id", community_id);
            // Year and month go out exactly as given, with no formatting or range check here.
            params.put("year_str", year_str);
            params.put("month_str", month_str);
            params.put("ablock_id", ablock_id);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getMySigninCalendar_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * first_signin is parsed by position in getFirstYear and getFirstMonth, while
         * latest_signin is only stored.
         */
        private String first_signin;
        private String latest_signin;

        private int reward_points;
        private int sign_days;
        private String textContent;
        private int all_rewardpoints;
        private List<MySigninCalendar> data;

        public String getFirst_signin() {
            return first_signin;
        }

        public void setFirst_signin(String first_signin) {
            this.first_signin = first_signin;
        }

        public int getAll_rewardpoints() {
            return all_rewardpoints;
        }

        public void setAll_rewardpoints(int all_rewardpoints) {
            this.all_rewardpoints = all_rewardpoints;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public int getSign_days() {
            return sign_days;
        }

        public void setSign_days(int sign_days) {
            this.sign_days = sign_days;
        }

        public int getReward_points() {
            return reward_points;
        }

        public void setReward_points(int reward_points) {
            this.reward_points = reward_points;
        }

        public String getLatest_signin() {
            return latest_signin;
        }

        public void setLatest_signin(String latest_signin) {
            this.latest_signin = latest_signin;
        }

        public List<MySigninCalendar> getData() {
            return data;
        }

        public void setData(List<MySigninCalendar> data) {
            this.data = data;
        }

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

        /**
         * 获取第一次签到的年
         */
        public int getFirstYear() {
            // TextUtils.isEmpty treats null and "" alike, so either returns -1. A non-empty string
            // shorter than four characters throws StringIndexOutOfBoundsException, and non-digits
            // throw NumberFormatException.
            if (TextUtils.isEmpty(first_signin)) {
                return -1;
            } else {
                // The first four characters are parsed as the year, and leading zeros drop out, so
                // a prefix "0123" gives 123.
                String year = first_signin.substring(0, 4);
                return Integer.parseInt(year);
            }
        }

        /**
         * 获取第一次签到的月
         */
        public int getFirstMonth() {
            // Returns -1 for a null or empty first_signin, as getFirstYear does.
            if (TextUtils.isEmpty(first_signin)) {
                return -1;
            } else {
                // Characters 5 and 6 are parsed, skipping the one at index 4, so "07" there gives
                // 7. A string shorter than seven characters throws.
                String month = first_signin.substring(5, 7);
                return Integer.parseInt(month);
            }
        }
    }
}
