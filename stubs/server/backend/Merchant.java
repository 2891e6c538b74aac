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
 *   goods  (the shop's fields, goods_pic being the picture's URL) and goods_brand_name, seo_keywords, goods_total,
 *          goods_main_photo_id, goods_status (0 on sale, 1 in the warehouse, -2 taken down), goods_click, modifyTime
 *   sms    {mobile, content}: the texts "sent" to a phone (a new password)
 *   seller_message {msg_id, community_id, trueName, mobile, content, time}: what residents left for the
 *          community's sellers, newest first
 *   store_app {version_name, url}: the merchant app's published versions, newest first; the APKs on the update server
 * Store status: 1 applied, 2 open, 3 banned, 4 refused, 6 paused. A seller without a store logs in as refused, with
 * the message that asks for an application. admin/auditStore.json is the backend's own call (no screen makes it):
 * it passes (2), bans (3) or refuses (4) a store, with a reason.
 */
package backend;

import static backend.Backend.list;
import static backend.Backend.need;
import static backend.Backend.now;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.record;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

class Merchant {

    static void install(Backend b) {
        b.table("seller_message").add(record("msg_id", 3, "community_id", "101", "trueName", "王女士",
                "mobile", "13900000003", "content", "请问周末能送货到5号楼吗？", "time", "2016-03-12 09:30:00"));
        b.table("seller_message").add(record("msg_id", 2, "community_id", "102", "trueName", "赵先生",
                "mobile", "13900000002", "content", "希望增加海鲜品种", "time", "2016-03-11 18:05:00"));
        b.table("seller_message").add(record("msg_id", 1, "community_id", "101", "trueName", "刘先生",
                "mobile", "13900000001", "content", "能否代收快递？", "time", "2016-03-10 10:00:00"));
        publish(b, "1.0");

        b.api("user/2_3/sellerRegister.json", p -> {
            String userName = need(p, "userName");
            if (!b.select("seller", "userName", userName).isEmpty()) {
                throw new Backend.Fail(2, "该用户名已注册");
            }
            String userId = Accounts.newId();
            b.table("seller").add(newSeller(userId, userName, need(p, "password"), need(p, "mobile"), userId, null));
            return ok(record(), "注册成功");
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
                return ok(view, "您还没有店铺，请提交开店申请");
            }
            return ok(view, (Integer) view.get("store_status") == 4 ? (String) view.get("reason") : "登录成功");
        });
        // the code is "sent" to the seller's phone and given to the app, which checks what the user types
        b.api("user/2_3/forgetPassword.json", p -> {
            Map<String, Object> seller = seller(b, "userName", need(p, "userName"));
            Object code = Accounts.sendCode(b, seller.get("mobile")).get("code");
            return ok(record("key", seller.get("user_id"), "smsVerifyCode", code, "expireTime", 300),
                    "验证码已发送至您的手机");
        });
        b.api("user/2_3/forgetPasswordUpdate.json", p -> {
            Map<String, Object> seller = seller(b, "userName", need(p, "userName"));
            String password = Accounts.sixDigits();
            seller.put("password", password);
            b.table("sms").add(0, record("mobile", seller.get("mobile"), "content", "您的新密码为" + password));
            return ok(null, "新密码已发送至您的手机");
        });

        // the store application: a new store, or the refused one again; it waits for the audit
        b.api("register/2_3/storeCreate.json", p -> {
            Map<String, Object> seller = owner(b, need(p, "user_id"), "只有店主可以申请店铺");
            Map<String, Object> store = store(b, seller);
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
        b.api("register/2_3/storeAlipayAccountUpdate.json", p -> {
            Map<String, Object> store = ownStore(b, need(p, "user_id"));
            if (store.get("account") != null && !store.get("account").equals(p.get("account"))) {
                throw new Backend.Fail(2, "原支付宝账号不正确");
            }
            int agree = Integer.parseInt(need(p, "agree"));
            store.put("account", agree == 1 ? need(p, "newAccount") : null);
            store.put("agree", agree);
            store.put("online_payment", agree);
            return ok(record("store_status", store.get("store_status")));
        });
        b.api("user/2_3/modifyPassword.json", p -> {
            Map<String, Object> seller = seller(b, "user_id", need(p, "user_id"));
            if (!seller.get("password").equals(need(p, "oldPassword"))) {
                throw new Backend.Fail(2, "原密码错误");
            }
            seller.put("password", need(p, "password"));
            return ok(null, "密码修改成功");
        });
        // the session ends: the token given at login is no longer the account's
        b.api("user/logout.json", p -> {
            List<Map<String, Object>> sellers = b.select("seller", "user_id", need(p, "user_id"));
            Map<String, Object> account = sellers.isEmpty() ? Accounts.user(b, p.get("user_id")) : sellers.get(0);
            account.put("uhome_token", UUID.randomUUID().toString());
            return ok(null);
        });

        // the store's other sellers: added, edited (a password only if given) and deleted by the owner
        b.api("register/2_3/sellerListByStore.json", p -> {
            String owner = need(p, "user_id");
            List<Map<String, Object>> sellers = new ArrayList<>();
            for (Map<String, Object> seller : b.select("seller", "parent_id", owner)) {
                if (!seller.get("user_id").equals(owner)) {
                    sellers.add(pick(seller, "user_id", "userName", "mobile", "card_number", "loginCount"));
                }
            }
            return ok(sellers);
        });
        b.api("register/2_3/sellerEdit.json", p -> {
            Map<String, Object> owner = owner(b, need(p, "user_id"), "只有店主可以管理子账户");
            Map<String, Object> store = ownStore(b, (String) owner.get("user_id"));
            String type = need(p, "opt_type");
            Map<String, Object> seller;
            if ("0".equals(type)) {
                if (!b.select("seller", "userName", need(p, "userName")).isEmpty()) {
                    throw new Backend.Fail(2, "该用户名已注册");
                }
                seller = newSeller(Accounts.newId(), p.get("userName"), need(p, "password"), need(p, "mobile"),
                        (String) owner.get("user_id"), store.get("store_id"));
                b.table("seller").add(seller);
            } else {
                seller = seller(b, "user_id", need(p, "edited_userid"));
                if (!owner.get("user_id").equals(seller.get("parent_id")) || seller == owner) {
                    throw new Backend.Fail(2, "只能管理本店的子账户");
                }
                if ("2".equals(type)) {
                    b.table("seller").remove(seller);
                    return ok(null);
                }
                seller.put("mobile", need(p, "mobile"));
                if (p.get("password") != null) {
                    seller.put("password", p.get("password"));
                }
            }
            seller.put("card_number", need(p, "card_number"));
            return ok(null);
        });
        b.api("message/getSellerMessageList.json", p -> {
            seller(b, "user_id", need(p, "user_id"));
            List<Map<String, Object>> messages = new ArrayList<>();
            int before = p.get("start_msg_id") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("start_msg_id"));
            for (Map<String, Object> message : b.select("seller_message", "community_id", need(p, "community_id"))) {
                if ((Integer) message.get("msg_id") < before && messages.size() < Integer.parseInt(need(p, "count"))) {
                    messages.add(message);
                }
            }
            return ok(messages);
        });
        // a newer version than the app's gives its name and the APK's URL
        b.api("androidVersion/getAndroidVersionStore.json", p -> {
            Map<String, Object> latest = b.table("store_app").get(0);
            if (compare((String) latest.get("version_name"), need(p, "version")) <= 0) {
                throw new Backend.Fail(1, "已是最新版本");
            }
            return ok(latest);
        });

        // the store's goods: released, edited, put on sale or in the warehouse, deleted; what residents buy of them
        b.api("good/2_3/getGoodsManageList.json", p -> {
            Object storeId = ownStore(b, need(p, "user_id")).get("store_id");
            String name = p.get("goods_name");
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> item : b.select("goods", "store_id", storeId)) {
                if (status(item) == Integer.parseInt(need(p, "goods_status"))
                        && (name == null || ((String) item.get("goods_name")).contains(name))) {
                    goods.add(goodsView(b, item));
                }
            }
            return ok(page(goods, "goods_id", p.get("start_id"), 1, need(p, "len")));
        });
        b.api("good/2_3/goodsInfo.json", p -> ok(goodsView(b, storeGoods(b, need(p, "user_id"), need(p, "goods_id")))));
        b.api("good/2_3/goodsEdit.json", p -> {
            Object storeId = ownStore(b, need(p, "user_id")).get("store_id");
            Map<String, Object> goods;
            if (p.get("goods_id") == null) {
                goods = record("goods_id", Accounts.newId(), "store_id", storeId, "award_points", 0, "goods_click", 0,
                        "goods_status", Integer.parseInt(need(p, "goods_status")));
                b.table("goods").add(goods);
            } else {
                goods = storeGoods(b, p.get("user_id"), p.get("goods_id"));
                if (!Objects.equals(goods.get("modifyTime"), p.get("modifyTime"))) {
                    throw new Backend.Fail(2, "商品已被修改，请刷新后再编辑");
                }
            }
            goods.putAll(record("goods_name", need(p, "goods_name"), "goods_brand_name", p.get("goods_brand_name"),
                    "goods_price", Double.parseDouble(need(p, "goods_price")),
                    "consumption_points", Integer.parseInt(need(p, "consumption_points")),
                    "seo_keywords", p.get("seo_keywords"), "goods_details", p.get("goods_details"),
                    "goods_main_photo_id", p.get("goods_main_photo_id"),
                    "goods_pic", Uploads.url(b, p.get("goods_main_photo_id")),
                    "goods_total", Integer.parseInt(need(p, "goods_num")), "modifyTime", now()));
            return ok(null);
        });
        b.api("good/2_3/goodsOnSale.json", p -> {
            int status = Integer.parseInt(need(p, "goods_status"));
            for (String id : need(p, "mulitId").split(",")) {
                Map<String, Object> goods = storeGoods(b, need(p, "user_id"), id);
                if (status(goods) == -2) {
                    throw new Backend.Fail(2, "违规下架的商品不能上架");
                }
                goods.put("goods_status", status);
            }
            return ok(null);
        });
        b.api("good/2_3/goodsDelete.json", p -> {
            for (String id : need(p, "mulitId").split(",")) {
                b.table("goods").remove(storeGoods(b, need(p, "user_id"), id));
            }
            return ok(null);
        });

        // the store's orders (the shop's table "order"), newest first: all, pending (status "0") or done ("1"), from
        // the one given as current_id (where the app's list stands); shipping one
        b.api("order/2_3/getOrderList.json", p -> {
            Object storeId = ownStore(b, need(p, "user_id")).get("store_id");
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : b.select("order", "store_id", storeId)) {
                int status = Integer.parseInt((String) order.get("order_status"));
                boolean pending = status >= 10 && status <= 30;
                if (p.get("order_status") == null || pending == "0".equals(p.get("order_status"))) {
                    orders.add(orderView(b, order));
                }
            }
            orders = page(orders, "orderform_id", p.get("current_id"), 0, need(p, "len"));
            Map<String, Object> reply = ok(orders);
            reply.put("modifyTime", now());
            reply.put("start_id", orders.isEmpty() ? null : orders.get(0).get("orderform_id"));
            reply.put("end_id", orders.isEmpty() ? null : orders.get(orders.size() - 1).get("orderform_id"));
            return reply;
        });
        b.api("order/2_3/orderInfo.json", p -> ok(orderView(b, storeOrder(b, need(p, "user_id"), need(p, "orderform_id")))));
        b.api("order/2_3/orderShip.json", p -> {
            Map<String, Object> order = storeOrder(b, need(p, "user_id"), need(p, "orderform_id"));
            if (!Shop.TO_SHIP.equals(order.get("order_status"))) {
                throw new Backend.Fail(2, "订单状态已改变，请刷新后重试");
            }
            order.put("order_status", Shop.SHIPPED);
            return ok(null, "发货成功");
        });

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

    /** Publishes a version of the merchant app: its version info and its APK on the update server. */
    private static void publish(Backend b, String versionName) {
        String apk = "/storeapp/community-merchant_" + versionName + ".apk";
        b.updateFiles.put(apk, ("APK community-merchant " + versionName).getBytes(StandardCharsets.UTF_8));
        b.table("store_app").add(0, record("version_name", versionName, "url", "http://update.example:6000" + apk));
    }

    /** Compares dotted version names by their numbers. */
    private static int compare(String a, String b) {
        int[] x = Arrays.stream(a.split("\\.")).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\.")).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? x[i] : 0) - (i < y.length ? y[i] : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The store of the seller (the owner or another seller of the store), which must have one. */
    private static Map<String, Object> ownStore(Backend b, String userId) throws Backend.Fail {
        Map<String, Object> store = store(b, seller(b, "user_id", userId));
        if (store == null) {
            throw new Backend.Fail(2, "您还没有店铺");
        }
        return store;
    }

    private static Map<String, Object> newSeller(String userId, String userName, String password, String mobile,
                                                 String parentId, Object storeId) {
        return record("user_id", userId, "userName", userName, "password", password, "mobile", mobile,
                "im_pwd", Accounts.imAccount(userId), "uhome_token", UUID.randomUUID().toString(),
                "parent_id", parentId, "store_id", storeId, "card_number", null, "loginCount", 0);
    }

    private static Map<String, Object> seller(Backend b, String field, String value) throws Backend.Fail {
        return b.one("seller", field, value, "商户不存在");
    }

    static int status(Map<String, Object> goods) {
        return goods.get("goods_status") == null ? 0 : (Integer) goods.get("goods_status");
    }

    private static Map<String, Object> storeGoods(Backend b, String userId, String goodsId) throws Backend.Fail {
        return ofOwnStore(b, userId, Shop.goods(b, goodsId), "不是本店的商品");
    }

    private static Map<String, Object> storeOrder(Backend b, String userId, String orderId) throws Backend.Fail {
        return ofOwnStore(b, userId, Shop.order(b, orderId), "不是本店的订单");
    }

    /** The record (goods or order), which must be of the seller's store; else refused with the message. */
    private static Map<String, Object> ofOwnStore(Backend b, String userId, Map<String, Object> record, String refusal)
            throws Backend.Fail {
        if (!record.get("store_id").equals(ownStore(b, userId).get("store_id"))) {
            throw new Backend.Fail(2, refusal);
        }
        return record;
    }

    /** What the merchant app reads of goods (GoodsManageInfo, SellerGoodsInfo): also how many residents bought. */
    private static Map<String, Object> goodsView(Backend b, Map<String, Object> goods) throws Backend.Fail {
        Map<String, Object> view = new LinkedHashMap<>(goods);
        view.put("goods_status", status(goods));
        view.put("goods_photo_url", goods.get("goods_pic"));
        view.put("goods_typename", b.value("store_type", "type_id",
                Shop.store(b, goods.get("store_id")).get("type_id"), "type_name"));
        int sold = 0;
        for (Map<String, Object> order : b.select("order", "store_id", goods.get("store_id"))) {
            int status = Integer.parseInt((String) order.get("order_status"));
            for (Map<String, Object> line : Backend.filter(list(order.get("goodsList")), "goods_id", goods.get("goods_id"))) {
                sold += status >= 20 ? ((Number) line.get("count")).intValue() : 0;
            }
        }
        view.put("goods_salenum", sold);
        return view;
    }

    /** What the merchant app reads of an order (OrderItem, OrderDetail). */
    private static Map<String, Object> orderView(Backend b, Map<String, Object> order) throws Backend.Fail {
        return record("orderform_id", order.get("order_id"), "order_id", order.get("order_num"),
                "order_status", Integer.parseInt((String) order.get("order_status")), "addTime", order.get("time"),
                "nickName", Accounts.user(b, (String) order.get("user_id")).get("nick_name"),
                "trueName", order.get("trueName"), "telephone", order.get("telephone"),
                "address", order.get("address"), "msg", order.get("remarks"), "count", order.get("count"),
                "totalPrice", order.get("order_price"), "consumption_points_sum", order.get("consumption_points_sum"),
                "goods_list", order.get("goodsList"));
    }

    /** The seller, who must be a store's owner. */
    private static Map<String, Object> owner(Backend b, String userId, String refusal) throws Backend.Fail {
        Map<String, Object> seller = seller(b, "user_id", userId);
        if (!seller.get("user_id").equals(seller.get("parent_id"))) {
            throw new Backend.Fail(2, refusal);
        }
        return seller;
    }

    /** The seller's store, or null without one. */
    private static Map<String, Object> store(Backend b, Map<String, Object> seller) {
        List<Map<String, Object>> stores = b.select("store", "store_id", seller.get("store_id"));
        return stores.isEmpty() ? null : stores.get(0);
    }

    /** What the app reads of a seller and its store (Seller): the pictures by URL. */
    private static Map<String, Object> sellerView(Backend b, Map<String, Object> seller) {
        Map<String, Object> view = pick(seller, "user_id", "userName", "mobile", "im_pwd", "uhome_token", "parent_id");
        Map<String, Object> store = store(b, seller);
        if (store == null) {
            return view;
        }
        view.putAll(pick(store, "store_id", "store_name", "store_status", "reason", "area_id", "community_id",
                "store_ower_card", "store_address", "store_zip", "store_telephone", "store_info", "room_service",
                "service_start_time", "service_end_time", "agree", "account", "integral", "store_logo", "card",
                "store_license"));
        view.put("store_ower", store.get("store_owner"));
        view.put("sc_id", store.get("type_id"));
        view.put("area_name", b.value("area", "area_id", store.get("area_id"), "area_name"));
        view.put("community_name", b.value("community", "community_id", store.get("community_id"), "community_name"));
        view.put("store_classname", b.value("store_type", "type_id", store.get("type_id"), "type_name"));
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
}
