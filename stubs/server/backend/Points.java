/*
 * Backend stand-in: points and the daily sign-in. A user's points are the sum of its records in the table
 * "rewardpoints" (user_id, community_id, reward_points, reward_date, reason). A sign-in (table "signin": user_id,
 * community_id, sign_date yyyy-MM-dd, reward_points) earns 5 points and one more for each day in a row before it,
 * at most 10; a second one the same day is refused.
 */
package backend;

import static backend.Backend.filter;
import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Points {

    static void install(Backend b) {
        b.api("signin/2_1/signin.json", p -> {
            String userId = need(p, "user_id");
            Accounts.user(b, userId);
            String today = LocalDate.now().toString();
            if (!filter(b.select("signin", "user_id", userId), "sign_date", today).isEmpty()) {
                throw new Backend.Fail(2, "您今天已经签到过了");
            }
            int reward = Math.min(5 + signDays(b, userId), 10);
            b.table("signin").add(record("user_id", userId, "community_id", p.get("community_id"),
                    "sign_date", today, "reward_points", reward));
            b.table("rewardpoints").add(record("user_id", userId, "community_id", p.get("community_id"),
                    "reward_points", reward, "reward_date", today, "reason", "签到"));
            return ok(null);
        });
        b.api("user/2_1/getMyRewardpointAndSignin.json", p -> {
            String userId = need(p, "user_id");
            return ok(record("latest_signin", latestSignin(b, userId), "reward_points", points(b, userId),
                    "sign_days", signDays(b, userId)));
        });
        // the month's sign-ins (year_str "2015", month_str "03") with the streak, the points and the sign-in notice
        b.api("signin/2_1/getMySigninCalendar.json", p -> {
            String userId = need(p, "user_id");
            String month = need(p, "year_str") + "-" + need(p, "month_str") + "-";
            List<Map<String, Object>> days = new ArrayList<>();
            int monthPoints = 0;
            List<Map<String, Object>> signs = b.select("signin", "user_id", userId);
            for (Map<String, Object> sign : signs) {
                if (((String) sign.get("sign_date")).startsWith(month)) {
                    days.add(record("sign_date", sign.get("sign_date"), "reward_points", sign.get("reward_points")));
                    monthPoints += ((Number) sign.get("reward_points")).intValue();
                }
            }
            Map<String, Object> reply = ok(days);
            reply.put("first_signin", signs.isEmpty() ? null : signs.get(0).get("sign_date"));
            reply.put("latest_signin", latestSignin(b, userId));
            reply.put("reward_points", monthPoints);
            reply.put("sign_days", signDays(b, userId));
            reply.put("all_rewardpoints", points(b, userId));
            for (Map<String, Object> text : b.select("text", "type", "SIGN_IN")) {
                reply.put("textContent", text.get("textContent"));
            }
            return reply;
        });
    }

    static int points(Backend b, String userId) {
        int points = 0;
        for (Map<String, Object> reward : b.select("rewardpoints", "user_id", userId)) {
            points += ((Number) reward.get("reward_points")).intValue();
        }
        return points;
    }

    /** The days signed in a row up to today, or up to yesterday while today is not signed yet. */
    static int signDays(Backend b, String userId) {
        List<Map<String, Object>> signs = b.select("signin", "user_id", userId);
        LocalDate day = LocalDate.now();
        if (filter(signs, "sign_date", day.toString()).isEmpty()) {
            day = day.minusDays(1);
        }
        int days = 0;
        while (!filter(signs, "sign_date", day.toString()).isEmpty()) {
            days++;
            day = day.minusDays(1);
        }
        return days;
    }

    static Object latestSignin(Backend b, String userId) {
        List<Map<String, Object>> signs = b.select("signin", "user_id", userId);
        return signs.isEmpty() ? null : signs.get(signs.size() - 1).get("sign_date");
    }
}
