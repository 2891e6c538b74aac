/*
 * Backend stand-in: the merchant side. Sellers log in with their user name; a store's owner registers (its parent_id
 * is its own user_id), applies for a store and then adds the store's other sellers (parent_id: the owner's).
 * A seller's store is a record of the shop's table "store" (Shop.java), with what the merchant side adds.
 *
 * Tables, with the field names the app's data classes read:
 *   seller {user_id, userName, password, mobile, im_pwd, uhome_token, parent_id, store_id, card_number, loginCount}
 *   store  (the shop's fields, store_owner being the application's store_ower) and store_status, reason, area_id,
 *          store_ower_card, store_zip, room_service, service_start_time, service_end_time, agree, account, integral,
 *          the application's pictures by upload id (store_logo_id, card_id, store_license_id) and URL (store_logo,
 *          card, store_license)
 *   sms    {mobile, content}: the texts "sent" to a phone (a new password)
 * Store status: 1 applied, 2 open, 3 banned, 4 refused, 6 paused. A seller without a store logs in as refused, with
 * the message that asks for an application. admin/auditStore.json is the backend's own call (no screen makes it):
 * it passes (2), bans (3) or refuses (4) a store, with a reason.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Merchant {

    private static final Random random = new Random();

    static void install(Backend b) {
        b.api("user/2_3/sellerRegister.json", p -> {
            String userName = need(p, "userName");
            if (!b.select("seller", "userName", userName).isEmpty()) {
                throw new Backend.Fail(2, "该用户名已注册");
            }
            String userId = Accounts.newId();
            b.table("seller").add(newSeller(userId, userName, need(p, "password"), need(p, "mobile"), userId, null));
            return reply(record(), "注册成功");
        });
        b.api("user/2_3/sellerLogin.json", p -> {
            List<Map<String, Object>> sellers = b.select("seller", "userName", need(p, "userName"));
            if (sellers.isEmpty() || !sellers.get(0).get("password").equals(need(p, "password"))) {
                throw new Backend.Fail(2, "用户名或密码错误");
            }
            Map<String, Object> seller = sellers.get(0);
            seller.put("loginCount", (Integer) seller.get("loginCount") + 1);
            Map<String, Object> view = sellerView(b, seller);
            if (view.get("store_status") == null) {
                view.put("store_status", 4);
                return reply(view, "您还没有店铺，请提交开店申请");
            }
            return reply(view, (Integer) view.get("store_status") == 4 ? (String) view.get("reason") : "登录成功");
        });
        // the code is "sent" to the seller's phone and given to the app, which checks what the user types
        b.api("user/2_3/forgetPassword.json", p -> {
            Map<String, Object> seller = seller(b, "userName", need(p, "userName"));
            String code = String.format("%06d", random.nextInt(1000000));
            b.table("verify").add(0, record("mobile", seller.get("mobile"), "code", code,
                    "transaction_id", UUID.randomUUID().toString()));
            return reply(record("key", seller.get("user_id"), "smsVerifyCode", code, "expireTime", 300),
                    "验证码已发送至您的手机");
        });
        b.api("user/2_3/forgetPasswordUpdate.json", p -> {
            Map<String, Object> seller = seller(b, "userName", need(p, "userName"));
            String password = String.format("%06d", random.nextInt(1000000));
            seller.put("password", password);
            b.table("sms").add(0, record("mobile", seller.get("mobile"), "content", "您的新密码为" + password));
            return reply(null, "新密码已发送至您的手机");
        });

        // the store application: a new store, or the refused one again; it waits for the audit
        b.api("register/2_3/storeCreate.json", p -> {
            Map<String, Object> seller = seller(b, "user_id", need(p, "user_id"));
            if (!seller.get("user_id").equals(seller.get("parent_id"))) {
                throw new Backend.Fail(2, "只有店主可以申请店铺");
            }
            Map<String, Object> store = seller.get("store_id") == null ? null : store(b, seller);
            if (store == null) {
                store = record("store_id", Accounts.newId(), "integral", 0);
                b.table("store").add(store);
                seller.put("store_id", store.get("store_id"));
            } else if (!"4".equals(String.valueOf(store.get("store_status")))) {
                throw new Backend.Fail(2, "店铺已提交申请");
            }
            String communityId = (String) Location.community(b, need(p, "community_id")).get("community_id");
            int agree = Integer.parseInt(need(p, "agree"));
            store.putAll(record("community_id", communityId, "type_id", need(p, "sc_id"),
                    "store_name", need(p, "store_name"), "store_info", need(p, "store_info"),
                    "store_address", p.get("store_address"), "store_owner", need(p, "store_ower"),
                    "store_telephone", need(p, "store_telephone"), "online_payment", agree,
                    "store_status", 1, "reason", null, "area_id", need(p, "area_id"),
                    "store_ower_card", need(p, "store_ower_card"), "store_zip", p.get("store_zip"),
                    "room_service", Integer.parseInt(need(p, "room_service")),
                    "service_start_time", need(p, "service_start_time"), "service_end_time", need(p, "service_end_time"),
                    "agree", agree, "account", agree == 1 ? need(p, "account") : null));
            for (String[] picture : new String[][]{{"store_logo", "store_logo_id"}, {"card", "card_id"},
                    {"store_license", "store_license_id"}}) {
                String id = need(p, picture[0]);
                store.put(picture[1], id);
                store.put(picture[0], Uploads.url(b, id));
            }
            return ok(storeInit(b, seller));
        });
        b.api("register/2_3/storeInit.json", p -> ok(storeInit(b, seller(b, "user_id", need(p, "user_id")))));
        b.api("admin/auditStore.json", p -> {
            Map<String, Object> store = Shop.store(b, need(p, "store_id"));
            int status = Integer.parseInt(need(p, "store_status"));
            if (status != 2 && status != 3 && status != 4) {
                throw new Backend.Fail(2, "审核结果只能是2、3或4");
            }
            store.put("store_status", status);
            store.put("reason", p.get("reason"));
            return ok(null);
        });
    }

    private static Map<String, Object> newSeller(String userId, String userName, String password, String mobile,
                                                 String parentId, Object storeId) {
        String imPwd = UUID.randomUUID().toString().substring(0, 8);
        Xmpp.createAccount(userId, imPwd);
        return record("user_id", userId, "userName", userName, "password", password, "mobile", mobile,
                "im_pwd", imPwd, "uhome_token", UUID.randomUUID().toString(), "parent_id", parentId,
                "store_id", storeId, "card_number", null, "loginCount", 0);
    }

    private static Map<String, Object> reply(Object data, String msg) {
        Map<String, Object> reply = ok(data);
        reply.put("msg", msg);
        return reply;
    }

    static Map<String, Object> seller(Backend b, String field, String value) throws Backend.Fail {
        List<Map<String, Object>> sellers = b.select("seller", field, value);
        if (sellers.isEmpty()) {
            throw new Backend.Fail(2, "商户不存在");
        }
        return sellers.get(0);
    }

    /** The seller's store, or null without one. */
    static Map<String, Object> store(Backend b, Map<String, Object> seller) {
        List<Map<String, Object>> stores = b.select("store", "store_id", seller.get("store_id"));
        return stores.isEmpty() ? null : stores.get(0);
    }

    /** What the app reads of a seller and its store (Seller): the pictures by URL. */
    private static Map<String, Object> sellerView(Backend b, Map<String, Object> seller) {
        Map<String, Object> view = record();
        for (String field : new String[]{"user_id", "userName", "mobile", "im_pwd", "uhome_token", "parent_id"}) {
            view.put(field, seller.get(field));
        }
        Map<String, Object> store = store(b, seller);
        if (store == null) {
            return view;
        }
        for (String field : new String[]{"store_id", "store_name", "store_status", "reason", "area_id",
                "community_id", "store_ower_card", "store_address", "store_zip", "store_telephone", "store_info",
                "room_service", "service_start_time", "service_end_time", "agree", "account", "integral",
                "store_logo", "card", "store_license"}) {
            view.put(field, store.get(field));
        }
        view.put("store_ower", store.get("store_owner"));
        view.put("sc_id", store.get("type_id"));
        view.put("area_name", name(b, "area", "area_id", store.get("area_id"), "area_name"));
        view.put("community_name", name(b, "community", "community_id", store.get("community_id"), "community_name"));
        view.put("store_classname", name(b, "store_type", "type_id", store.get("type_id"), "type_name"));
        return view;
    }

    /** The seller and its saved application (SellerInit): the pictures by upload id, with their URLs. */
    private static Map<String, Object> storeInit(Backend b, Map<String, Object> seller) {
        Map<String, Object> view = sellerView(b, seller);
        Map<String, Object> store = store(b, seller);
        if (store != null) {
            view.put("store_logo", store.get("store_logo_id"));
            view.put("store_logo_url", store.get("store_logo"));
            view.put("card_id", store.get("card_id"));
            view.put("store_license_id", store.get("store_license_id"));
        }
        return view;
    }

    private static Object name(Backend b, String table, String idField, Object id, String nameField) {
        List<Map<String, Object>> found = b.select(table, idField, id);
        return found.isEmpty() ? null : found.get(0).get(nameField);
    }
}
