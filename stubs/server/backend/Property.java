/*
 * Backend stand-in: property services. Repairs (type 0) and complaints (type 1) with their pictures (upload ids),
 * status (0 new, 2 accepted, 4 done) and replies; the property manager's message types, his messages (publish pushes
 * one over XMPP to the community's residents who receive its type; only the app keeps them) and each user's message
 * settings (the types the user turned off); the communities' phone books (plain seed data); suggestions.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.now;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.record;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Property {

    /** The property manager's own XMPP account, made at his first push. */
    private static String manager;

    static void install(Backend b) {
        b.table("message_type").add(record("type_id", "00", "type_name", "物业管家", "type_desc", "小区通知、物业公告"));
        b.table("message_type").add(record("type_id", "02", "type_name", "车辆管家", "type_desc", "车辆进出、停车提醒"));
        b.table("message_type").add(record("type_id", "03", "type_name", "快递管家", "type_desc", "快递到达、取件提醒"));
        b.table("message_type").add(record("type_id", "04", "type_name", "报警管家", "type_desc", "安防报警提醒"));
        b.table("phone").add(record("community_id", "101", "name", "物业服务中心", "telephone", "053288886666"));
        b.table("phone").add(record("community_id", "101", "name", "小区门岗", "telephone", "053288886688"));
        b.table("phone").add(record("community_id", "102", "name", "物业服务中心", "telephone", "053266668888"));
        b.table("phone").add(record("community_id", "201", "name", "物业服务中心", "telephone", "053188889999"));

        b.api("complaint/commitComplaint.json", p -> {
            Accounts.user(b, need(p, "user_id"));
            List<Object> photos = new ArrayList<>();
            for (String id : list(p)) {
                String url = Uploads.url(b, id);
                if (url == null) {
                    throw new Backend.Fail(2, "图片不存在");
                }
                photos.add(url);
            }
            b.table("complaint").add(record("complaint_id", Accounts.newId(), "user_id", p.get("user_id"),
                    "type_id", need(p, "type"), "title", need(p, "title"), "content", p.get("content"),
                    "appoint_time", p.get("appoint_time"), "status", "0", "time", now(), "photos", photos));
            return ok(null);
        });
        b.api("complaint/getComplaintList.json", p -> {
            List<Map<String, Object>> mine = Backend.filter(b.select("complaint", "user_id", need(p, "user_id")),
                    "type_id", need(p, "type_id"));
            Collections.reverse(mine);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> complaint : page(mine, "complaint_id", p)) {
                items.add(pick(complaint, "complaint_id", "type_id", "title", "time", "status"));
            }
            return ok(items);
        });
        b.api("complaint/deleteComplaint.json", p -> {
            List<String> ids = list(p);
            b.table("complaint").removeIf(complaint -> ids.contains(complaint.get("complaint_id")));
            return ok(null);
        });
        b.api("complaint/getComplaintInfo.json", p -> ok(pick(complaint(b, need(p, "complaint_id")),
                "title", "time", "appoint_time", "status", "content", "photos")));
        b.api("complaint/getComplaintReplyList.json", p -> {
            complaint(b, need(p, "complaint_id"));
            return ok(page(b.select("reply", "complaint_id", p.get("complaint_id")), "reply_id", p));
        });
        b.api("complaint/replyComplaint.json", p -> {
            complaint(b, need(p, "complaint_id"));
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            b.table("reply").add(record("reply_id", Accounts.newId(), "complaint_id", p.get("complaint_id"),
                    "nick_name", user.get("nick_name"), "user_pic", user.get("photo"), "content", need(p, "content"),
                    "time", now()));
            return ok(null);
        });

        b.api("message/getMessageType.json", p -> {
            List<String> off = off(b, need(p, "user_id"));
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> type : b.table("message_type")) {
                Map<String, Object> item = pick(type, "type_id", "type_name", "type_desc");
                item.put("enable", !off.contains(type.get("type_id")));
                types.add(item);
            }
            return ok(types);
        });
        b.api("message/modifyMessageSetting.json", p -> {
            Accounts.user(b, need(p, "user_id"));
            b.table("message_setting").removeIf(setting -> setting.get("user_id").equals(p.get("user_id")));
            b.table("message_setting").add(record("user_id", p.get("user_id"), "list", list(p)));
            return ok(null);
        });

        b.api("common/2_1/getContactList.json", p -> {
            List<Map<String, Object>> phones = new ArrayList<>();
            for (Map<String, Object> phone : b.select("phone", "community_id", need(p, "community_id"))) {
                phones.add(pick(phone, "name", "telephone"));
            }
            return ok(phones);
        });
        b.api("suggestion/commitSuggestion.json", p -> {
            Accounts.user(b, need(p, "user_id"));
            b.table("suggestion").add(record("user_id", p.get("user_id"), "content", need(p, "content"),
                    "device", p.get("device"), "sys_version", p.get("sys_version"),
                    "app_version", p.get("app_version"), "time", now()));
            return ok(null);
        });
    }

    /**
     * The property manager publishes a message of a type (e.g. "00") to a community: it is pushed to the community's
     * residents who receive that type. pic: the picture's path under /IntelligentCommunity, or null. Returns the
     * message.
     */
    public static Map<String, Object> publish(Backend b, String communityId, String typeId, String title,
            String content, String pic) {
        Map<String, Object> type = b.select("message_type", "type_id", typeId).get(0);
        Map<String, Object> message = record("msg_id", Accounts.newId(), "community_id", communityId,
                "type_id", typeId, "type_name", type.get("type_name"), "msg_title", title, "content", content,
                "msg_pic", pic, "property", "物业服务中心", "time", now());
        // the app takes the manager as "0" + type_id: the push names the type by its number
        StringBuilder push = new StringBuilder("<push xmlns='http://uhome.haier.net/protocol/intelligentCommunity/push'>");
        for (String field : new String[]{"msg_title", "msg_id", "time", "content", "property", "msg_pic",
                "community_id", "type_id", "type_name"}) {
            Object value = field.equals("type_id") ? Integer.parseInt(typeId) : message.get(field);
            if (value != null) {
                push.append('<').append(field).append('>').append(xml(value)).append("</").append(field).append('>');
            }
        }
        push.append("</push>");
        List<String> stanzas = new ArrayList<>();
        for (Map<String, Object> user : b.select("user", "community_id", communityId)) {
            if (!off(b, (String) user.get("user_id")).contains(typeId)) {
                stanzas.add("<message type='normal' to='" + user.get("user_id") + "@" + Xmpp.DOMAIN + "'><body>"
                        + xml(title) + "</body>" + push + "</message>");
            }
        }
        if (manager == null) {
            manager = "manager" + Accounts.newId();
            Xmpp.createAccount(manager, manager);
        }
        Xmpp.send(manager, manager, stanzas);
        return message;
    }

    /** The message types the user turned off. */
    private static List<String> off(Backend b, String userId) {
        List<Map<String, Object>> settings = b.select("message_setting", "user_id", userId);
        @SuppressWarnings("unchecked")
        List<String> off = settings.isEmpty() ? new ArrayList<>() : (List<String>) settings.get(0).get("list");
        return off;
    }

    private static Map<String, Object> complaint(Backend b, String id) throws Backend.Fail {
        return b.one("complaint", "complaint_id", id, "报修投诉不存在");
    }

    /** The request's "list": a JSON array of ids. */
    private static List<String> list(Map<String, String> p) {
        String[] ids = new Gson().fromJson(p.get("list"), String[].class);
        return ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
    }

    private static String xml(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
