/*
 * Backend stand-in: residents' accounts (registration, SMS verify codes, login, profile and usage records). A verify
 * code is "sent" by storing it in the table "verify", where a test reads it. Registering a user also creates its XMPP
 * account. The merchant side (Merchant.java) sends its codes and creates its sellers' XMPP accounts the same way.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.pick;
import static backend.Backend.record;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

class Accounts {

    /** Ids unique across runs, since the XMPP server keeps its accounts longer than this memory. */
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
    private static final Random random = new Random();

    static String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    static void install(Backend b) {
        b.api("user/register.json", p -> {
            String mobile = need(p, "mobile");
            if (!b.select("user", "mobile", mobile).isEmpty()) {
                throw new Backend.Fail(2, "该手机号已注册");
            }
            String userId = newId();
            b.table("user").add(record("user_id", userId, "mobile", mobile, "password", need(p, "password"),
                    "im_pwd", imAccount(userId), "nick_name", mobile, "sex", -1, "status", -1, "service", false,
                    "verified", false, "uhome_token", UUID.randomUUID().toString()));
            return ok(null);
        });
        b.api("user/sendVerifySms.json", p -> {
            Map<String, Object> sent = sendCode(b, need(p, "mobile"));
            Map<String, Object> reply = ok(null);
            reply.put("transaction_id", sent.get("transaction_id"));
            return reply;
        });
        // the latest code sent to the mobile must match; the phone then counts as verified
        b.api("user/verifyCode.json", p -> {
            String mobile = need(p, "mobile");
            List<Map<String, Object>> sent = b.select("verify", "mobile", mobile);
            if (sent.isEmpty() || !sent.get(0).get("code").equals(p.get("code"))) {
                throw new Backend.Fail(2, "验证码错误");
            }
            for (Map<String, Object> user : b.select("user", "mobile", mobile)) {
                user.put("verified", true);
            }
            return ok(null);
        });
        // code 1 tells the app that the phone still has to be verified
        b.api("user/login.json", p -> {
            List<Map<String, Object>> users = b.select("user", "mobile", need(p, "mobile"));
            if (users.isEmpty() || !users.get(0).get("password").equals(need(p, "password"))) {
                throw new Backend.Fail(2, "用户名或密码错误");
            }
            if (!(Boolean) users.get(0).get("verified")) {
                throw new Backend.Fail(1, "手机号未验证，请先验证");
            }
            return ok(userInfo(b, users.get(0)));
        });
        b.api("user/getUserInfo.json", p -> ok(userInfo(b, user(b, need(p, "user_id")))));
        // changes the fields given; a photo is given by the id its upload got
        b.api("user/setUserInfo.json", p -> {
            Map<String, Object> user = user(b, need(p, "user_id"));
            for (String field : new String[]{"nick_name", "work", "habit"}) {
                if (p.containsKey(field)) {
                    user.put(field, p.get(field));
                }
            }
            if (p.containsKey("sex")) {
                user.put("sex", Integer.valueOf(p.get("sex")));
            }
            if (p.containsKey("true_name")) {
                user.put("trueName", p.get("true_name"));
            }
            if (p.containsKey("photo_id")) {
                String url = Uploads.url(b, p.get("photo_id"));
                if (url == null) {
                    throw new Backend.Fail(2, "图片不存在");
                }
                user.put("photo", url);
            }
            return ok(null);
        });
        // the screens' usage records (user_id, time, action, status, os) the app gathers and sends 200 at a time
        b.api("actionRecord.json", p -> {
            b.table("action_record").addAll(new Gson().fromJson(need(p, "records"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType()));
            return ok(null);
        });
    }

    static Map<String, Object> user(Backend b, String userId) throws Backend.Fail {
        return b.one("user", "user_id", userId, "用户不存在");
    }

    /** Six random digits: a verify code or a new password. */
    static String sixDigits() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** "Sends" a new code to the mobile: stores it first in the table "verify"; returns what was stored. */
    static Map<String, Object> sendCode(Backend b, Object mobile) {
        Map<String, Object> sent = record("mobile", mobile, "code", sixDigits(),
                "transaction_id", UUID.randomUUID().toString());
        b.table("verify").add(0, sent);
        return sent;
    }

    /** Creates the user's XMPP account with a new password; returns the password (im_pwd). */
    static String imAccount(String userId) {
        String imPwd = UUID.randomUUID().toString().substring(0, 8);
        Xmpp.createAccount(userId, imPwd);
        return imPwd;
    }

    /** What the app reads of a user (UserInfo), with the community's name. */
    static Map<String, Object> userInfo(Backend b, Map<String, Object> user) {
        Map<String, Object> info = pick(user, "user_id", "mobile", "sex", "trueName", "nick_name", "photo", "work",
                "habit", "community_id", "room_id", "host_name", "status", "service", "im_pwd", "uhome_token");
        info.put("address", Location.address(b, user));
        List<Map<String, Object>> communities = b.select("community", "community_id", user.get("community_id"));
        if (!communities.isEmpty()) {
            info.put("community_name", communities.get(0).get("community_name"));
        }
        return info;
    }
}
