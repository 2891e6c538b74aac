/*
 * Backend stand-in: neighbours for the instant messaging (the friendships themselves live on the XMPP server):
 * searching residents to add, and friends' or group members' profiles by increment.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class Friends {

    static void install(Backend b) {
        // residents whose nickname holds the keywords or whose mobile is them, in the community, after start_id
        b.api("user/searchUser.json", p -> {
            String keywords = need(p, "keywords");
            String startId = p.get("start_id");
            int len = Integer.parseInt(need(p, "len"));
            List<Map<String, Object>> found = new ArrayList<>();
            boolean started = startId == null || startId.isEmpty();
            for (Map<String, Object> user : b.table("user")) {
                if (!started) {
                    started = user.get("user_id").equals(startId);
                } else if (found.size() < len
                        && (p.get("community_id") == null || p.get("community_id").equals(user.get("community_id")))
                        && (String.valueOf(user.get("nick_name")).contains(keywords) || keywords.equals(user.get("mobile")))) {
                    found.add(friendItem(user));
                }
            }
            return ok(found);
        });
        // friends: [{user_id, updateTime}]; replies the profiles changed since the updateTime the app holds
        // (GetIncrementFriendList, and GetGroupUserList for the members of a room)
        b.api("user/getIncrementFriendList.json", p -> {
            List<Map<String, String>> friends = new Gson().fromJson(need(p, "friends"),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            List<Map<String, Object>> changed = new ArrayList<>();
            for (Map<String, String> friend : friends) {
                for (Map<String, Object> user : b.select("user", "user_id", friend.get("user_id"))) {
                    Map<String, Object> item = friendItem(user);
                    if (!item.get("updateTime").equals(friend.get("updateTime"))) {
                        changed.add(item);
                    }
                }
            }
            return ok(changed);
        });
    }

    /**
     * What the app reads of a user (FriendItem). The backend keeps no modification times: a profile's updateTime
     * is a stamp of the fields shown, so it changes whenever any area changes them.
     */
    static Map<String, Object> friendItem(Map<String, Object> user) {
        return record("user_id", user.get("user_id"), "nick_name", user.get("nick_name"), "photo", user.get("photo"),
                "service", user.get("service"),
                "updateTime", Integer.toHexString(Objects.hash(user.get("nick_name"), user.get("photo"), user.get("service"))));
    }
}
