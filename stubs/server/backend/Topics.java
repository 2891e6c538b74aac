/*
 * Backend stand-in: the neighbourhood topics (article types and articles by community, replies, likes, pictures by
 * upload id) and the topics home's adverts (topics, group-buys with their sign-ups, the daily sign-in), all
 * starting from plain seed data. Type and advert lists carry a modifyTime: a client that already has it gets an
 * empty list and keeps its own copy.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.now;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.record;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Topics {

    static final String SEED_TIME = "2015-06-01 09:00:00";
    /** An article's top_type: 0 pinned (置顶), 1 featured (精华), 2 ordinary. */
    static final int PINNED = 0, ORDINARY = 2;

    static void install(Backend b) {
        String[] types = {"邻里互助", "二手闲置", "社区活动", "宠物之家"};
        for (Map<String, Object> community : b.table("community")) {
            for (String type : types) {
                b.table("article_type").add(record("id", b.table("article_type").size() + 1, "title", type,
                        "community_id", community.get("community_id"), "modify_time", SEED_TIME));
            }
        }
        // community 101: types 1..4; the property office's pinned notice, a neighbour's topic and its reply
        b.table("article").add(record("article_id", "1", "community_id", "101", "type_id", "1", "user_id", "9001",
                "nick_name", "物业服务中心", "user_role", "COMMUNITY_ADMIN", "article_title", "关于6月3日停水的通知",
                "content", "因管网检修，6月3日8:00-12:00停水，请提前储水。", "top_type", PINNED, "time", SEED_TIME,
                "pictures", new ArrayList<>()));
        b.table("article").add(record("article_id", "2", "community_id", "101", "type_id", "1", "user_id", "9002",
                "nick_name", "羽毛球爱好者", "user_role", "USER", "article_title", "周末一起打羽毛球",
                "content", "周六上午会所羽毛球馆，欢迎邻居们参加。", "top_type", ORDINARY, "time", SEED_TIME,
                "pictures", new ArrayList<>()));
        b.table("reply").add(record("reply_id", "1", "article_id", "2", "user_id", "9001", "nick_name", "物业服务中心",
                "user_role", "COMMUNITY_ADMIN", "content", "会所周六开放，欢迎参加。", "time", SEED_TIME));
        // adverts of community 101 by type: 0 a topic, 1 a group-buy (open for a week), 3 the daily sign-in
        b.table("advert").add(record("id", 1, "community_id", "101", "type", 0, "ad_slide_sequence", 1,
                "title", "邻里节活动回顾", "addTime", SEED_TIME,
                "text", "上周末的邻里节吸引了三百多位居民参加，感谢大家！", "pics", new ArrayList<>(), "modify_time", SEED_TIME));
        b.table("advert").add(record("id", 2, "community_id", "101", "type", 1, "ad_slide_sequence", 2,
                "title", "崂山绿茶团购", "addTime", SEED_TIME, "text", "新茶上市，满20户成团，每斤优惠60元。",
                "pics", new ArrayList<>(), "end", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L,
                "modify_time", SEED_TIME));
        b.table("advert").add(record("id", 3, "community_id", "101", "type", 3, "ad_slide_sequence", 3,
                "title", "每日签到", "addTime", SEED_TIME, "text", "每日签到领积分",
                "pics", new ArrayList<>(), "modify_time", SEED_TIME));

        b.api("article/2_1/getArticleType.json", p ->
                sinceModified(b.select("article_type", "community_id", need(p, "community_id")), p));
        b.api("advert/2_1/getABlocksList.json", p ->
                sinceModified(b.select("advert", "community_id", need(p, "community_id")), p));
        b.api("advert/2_1/getAdvertDetail.json", p -> ok(advert(b, p)));
        b.api("advert/2_1/getGroupbuyDetail.json", p -> {
            Map<String, Object> detail = record();
            detail.putAll(advert(b, p));
            detail.put("applicants_num", b.select("groupbuy_entry", "id", p.get("id")).size());
            detail.put("left_seconds", Math.max(0, ((Long) detail.get("end") - System.currentTimeMillis()) / 1000));
            return ok(detail);
        });
        // the app tells code 1 and 2 refusals to the user
        b.api("advert/2_1/enterGroupbuy.json", p -> {
            Map<String, Object> advert = advert(b, p);
            String userId = need(p, "user_id");
            if ((Long) advert.get("end") < System.currentTimeMillis()) {
                throw new Backend.Fail(2, "团购已结束");
            }
            if (!Backend.filter(b.select("groupbuy_entry", "id", p.get("id")), "user_id", userId).isEmpty()) {
                throw new Backend.Fail(1, "您已报名，请勿重复报名");
            }
            b.table("groupbuy_entry").add(record("id", p.get("id"), "user_id", userId));
            return ok(null, "报名成功");
        });

        // a community's articles of one type, or (ismine) the user's own; pinned first, then newest first
        b.api("article/2_1/getArticleList.json", p -> {
            List<Map<String, Object>> found = "true".equals(p.get("ismine"))
                    ? b.select("article", "user_id", need(p, "user_id"))
                    : Backend.filter(b.select("article", "community_id", need(p, "community_id")), "type_id",
                    need(p, "type_id"));
            found.sort(Comparator.comparing((Map<String, Object> a) -> !Integer.valueOf(PINNED).equals(a.get("top_type")))
                    .thenComparing(a -> -Long.parseLong((String) a.get("article_id"))));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> article : page(found, "article_id", p)) {
                items.add(item(b, article));
            }
            return ok(items);
        });
        b.api("article/2_1/getArticleInfo.json", p -> {
            Map<String, Object> article = article(b, need(p, "article_id"));
            Map<String, Object> info = item(b, article);
            info.put("content", article.get("content"));
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Object id : (List<?>) article.get("pictures")) {
                String url = Uploads.url(b, id);
                pictures.add(record("original", url, "thumbnail", url));
            }
            info.put("pictures", pictures);
            info.put("loved", loves(b, article).contains(p.get("user_id")) ? 1 : 0);
            return ok(info);
        });
        b.api("article/2_1/publishArticle.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            List<Map<String, Object>> type = Backend.filter(b.select("article_type", "id", need(p, "type_id")),
                    "community_id", user.get("community_id"));
            if (type.isEmpty()) {
                throw new Backend.Fail(2, "话题类型不存在");
            }
            String[] pictures = p.containsKey("pictures") ? new Gson().fromJson(p.get("pictures"), String[].class)
                    : new String[0];
            b.table("article").add(record("article_id", Accounts.newId(), "community_id", user.get("community_id"),
                    "type_id", p.get("type_id"), "user_id", user.get("user_id"), "article_title",
                    need(p, "article_title"), "content", p.get("content"), "top_type", ORDINARY, "time", now(),
                    "pictures", new ArrayList<>(Arrays.asList(pictures))));
            return ok(null);
        });
        // list: the ids (JSON) of the user's own articles
        b.api("article/deleteArticle.json", p -> {
            String userId = need(p, "user_id");
            String[] ids = new Gson().fromJson(need(p, "list"), String[].class);
            for (String id : ids) {
                if (!userId.equals(article(b, id).get("user_id"))) {
                    throw new Backend.Fail(2, "只能删除自己发布的话题");
                }
            }
            for (String id : ids) {
                b.table("article").removeAll(b.select("article", "article_id", id));
                b.table("reply").removeAll(b.select("reply", "article_id", id));
                b.table("love").removeAll(b.select("love", "article_id", id));
            }
            return ok(null);
        });
        // replies newest first
        b.api("article/getArticleReplyList.json", p -> {
            List<Map<String, Object>> replies = b.select("reply", "article_id", article(b, need(p, "article_id"))
                    .get("article_id"));
            replies.sort(Comparator.comparing(r -> -Long.parseLong((String) r.get("reply_id"))));
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Map<String, Object> reply : page(replies, "reply_id", p)) {
                Map<String, Object> info = author(b, reply);
                info.put("reply_id", reply.get("reply_id"));
                info.put("content", reply.get("content"));
                info.put("time", reply.get("time"));
                infos.add(info);
            }
            return ok(infos);
        });
        b.api("article/replyArticle.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            b.table("reply").add(record("reply_id", Accounts.newId(), "article_id",
                    article(b, need(p, "article_id")).get("article_id"), "user_id", user.get("user_id"),
                    "content", need(p, "content"), "time", now()));
            return ok(null);
        });
        // evaluate 1: the user likes the article, once
        b.api("article/2_1/evaluateArticle.json", p -> {
            Map<String, Object> article = article(b, need(p, "id"));
            String userId = (String) Accounts.user(b, need(p, "user_id")).get("user_id");
            if (loves(b, article).contains(userId)) {
                throw new Backend.Fail(2, "您已经赞过了");
            }
            b.table("love").add(record("article_id", article.get("article_id"), "user_id", userId));
            return ok(null, "点赞成功");
        });
    }

    /** The records changed since the client's modifyTime (all of them, or none when it is up to date). */
    private static Map<String, Object> sinceModified(List<Map<String, Object>> records, Map<String, String> p) {
        String modifyTime = "";
        for (Map<String, Object> r : records) {
            if (((String) r.get("modify_time")).compareTo(modifyTime) > 0) {
                modifyTime = (String) r.get("modify_time");
            }
        }
        Map<String, Object> reply = ok(modifyTime.equals(p.get("modifyTime")) ? new ArrayList<>() : records);
        reply.put("modifyTime", modifyTime);
        return reply;
    }

    private static Map<String, Object> advert(Backend b, Map<String, String> p) throws Backend.Fail {
        return b.one("advert", "id", need(p, "id"), "活动不存在");
    }

    private static Map<String, Object> article(Backend b, String id) throws Backend.Fail {
        return b.one("article", "article_id", id, "话题不存在或已删除");
    }

    /** What a list shows of an article (ArticleItem). */
    private static Map<String, Object> item(Backend b, Map<String, Object> article) {
        Map<String, Object> item = author(b, article);
        item.put("article_id", article.get("article_id"));
        item.put("article_title", article.get("article_title"));
        item.put("article_type", b.select("article_type", "id", article.get("type_id")).get(0).get("title"));
        item.put("top_type", article.get("top_type"));
        item.put("time", article.get("time"));
        item.put("love_num", loves(b, article).size());
        return item;
    }

    /** The writer of an article or reply: a resident as the accounts hold them, else the seed's own fields. */
    private static Map<String, Object> author(Backend b, Map<String, Object> written) {
        List<Map<String, Object>> users = b.select("user", "user_id", written.get("user_id"));
        Map<String, Object> user = users.isEmpty() ? written : users.get(0);
        return record("user_id", written.get("user_id"), "nick_name", user.get("nick_name"),
                "user_pic", user.get("photo"), "user_role", users.isEmpty() ? written.get("user_role") : "USER");
    }

    private static List<Object> loves(Backend b, Map<String, Object> article) {
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> love : b.select("love", "article_id", article.get("article_id"))) {
            users.add(love.get("user_id"));
        }
        return users;
    }

}
