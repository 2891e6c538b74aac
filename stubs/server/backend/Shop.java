/*
 * Backend stand-in: the shop. Store types, stores and their goods are plain seed data per community (housekeeping
 * stores are of type "1", education of type "2": their services and courses are their goods); carts, receiving
 * addresses, orders and evaluations are stored per user. Totals are computed from the goods' prices.
 *
 * Tables, with the field names the app's data classes read:
 *   store_type {type_id, type_name}
 *   store      {store_id, community_id, type_id, store_name, store_info, store_logo, store_address, store_owner,
 *               store_telephone, online_payment}
 *   goods      {goods_id, store_id, goods_name, goods_details, goods_pic, goods_price, consumption_points, award_points}
 *   cart       {goodscart_id, user_id, goods_id, count}
 *   address    {id, user_id, trueName, telephone, area_id, area_name, area_info, defaultStatus}
 *   order      {order_id, order_num, user_id, store_id, store_name, type_id, order_status, order_price,
 *               consumption_points_sum, count, time, trueName, telephone, address, remarks, secret, payType,
 *               goodsList: [{goodscart_id, goods_id, goods_name, goods_details, goods_pic, goods_price, price, count,
 *               consumption_points, evaluate_content, evaluate_val}]}, newest first
 *   evaluation {evaluate_id, goods_id, user_id, nick_name, content, total_evaluate, time}, newest first
 * Order status: 0 cancelled, 10 unpaid (a booking: booked), 20 to ship (paid, or cash on delivery), 30 shipped
 * (a booking: accepted), 40 received (done), 50 evaluated.
 */
package backend;

import static backend.Backend.list;
import static backend.Backend.need;
import static backend.Backend.now;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.record;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shop {

    static final String CANCELLED = "0", UNPAID = "10", TO_SHIP = "20", SHIPPED = "30", RECEIVED = "40",
            EVALUATED = "50";

    static void install(Backend b) {
        b.table("store_type").add(record("type_id", "1", "type_name", "家政服务"));
        b.table("store_type").add(record("type_id", "2", "type_name", "教育培训"));
        b.table("store_type").add(record("type_id", "3", "type_name", "超市便利"));
        b.table("store_type").add(record("type_id", "4", "type_name", "生鲜果蔬"));
        store(b, "11", "101", "3", "海尔便利店", "日用百货、粮油副食，小区内送货上门", "1号楼底商", "王店长", "0532-88880011");
        store(b, "12", "101", "4", "鲜果园", "新鲜水果，当日到货", "2号楼底商", "李老板", "0532-88880012");
        store(b, "13", "101", "1", "好帮手家政", "日常保洁、家电清洗、月嫂保姆", "社区服务中心101室", "赵经理", "0532-88880013");
        store(b, "14", "101", "2", "启航教育", "少儿英语、钢琴、美术培训", "社区活动中心二楼", "孙老师", "0532-88880014");
        store(b, "21", "102", "3", "山海湾超市", "海鲜干货、日用百货", "会所一楼", "周店长", "0532-88880021");
        goods(b, "1101", "11", "农夫山泉 550ml", "天然饮用水，每瓶550毫升", 2.0);
        goods(b, "1102", "11", "金龙鱼大米 5kg", "东北大米，5公斤装", 39.9);
        goods(b, "1103", "11", "蓝月亮洗衣液 3kg", "深层洁净，3公斤装", 25.5);
        goods(b, "1201", "12", "烟台苹果 5斤", "红富士，果径80毫米以上", 29.8);
        goods(b, "1301", "13", "日常保洁", "2小时，含厨房卫生间", 80.0);
        goods(b, "1302", "13", "家电清洗", "空调或油烟机一台", 120.0);
        goods(b, "1401", "14", "少儿英语", "10课时，每周六上午", 600.0);
        goods(b, "1402", "14", "钢琴启蒙", "8课时，一对一", 800.0);
        goods(b, "2101", "21", "可口可乐 330ml", "罐装", 3.0);

        // stores and goods
        b.api("shop/2_2/getStoreTypes.json", p -> ok(b.table("store_type")));
        b.api("shop/2_2/getStoreList.json", p -> ok(stores(b, p)));
        b.api("shop/getStoreList.json", p -> ok(page(named(stores(b, p), "store_name", p), "store_id", p)));
        b.api("shop/getStoreInfo.json", p -> ok(store(b, need(p, "store_id"))));
        b.api("shop/getGoodsList.json", p -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> store : stores(b, p)) {
                if (given(p, "store_id") == null || store.get("store_id").equals(p.get("store_id"))) {
                    for (Map<String, Object> item : b.select("goods", "store_id", store.get("store_id"))) {
                        if (Merchant.status(item) == 0) {
                            // residents see only the goods on sale
                            goods.add(goodsView(b, item));
                        }
                    }
                }
            }
            return ok(page(named(goods, "goods_name", p), "goods_id", p));
        });
        b.api("shop/getGoodsInfo.json", p -> {
            // a resident viewing the goods counts a view, which the merchant's goods details show
            Map<String, Object> goods = goods(b, need(p, "goods_id"));
            goods.merge("goods_click", 1, (clicks, one) -> (Integer) clicks + 1);
            return ok(goodsView(b, goods));
        });
        b.api("shop/getGoodsEvaluation.json",
                p -> ok(page(b.select("evaluation", "goods_id", need(p, "goods_id")), "evaluate_id", p)));

        // the cart: lines of goods and counts, shown by store
        b.api("shop/addUserCart.json", p -> {
            String userId = need(p, "user_id");
            Accounts.user(b, userId);
            String goodsId = (String) goods(b, need(p, "goods_id")).get("goods_id");
            int count = Integer.parseInt(need(p, "count"));
            List<Map<String, Object>> lines = Backend.filter(b.select("cart", "user_id", userId), "goods_id", goodsId);
            if (lines.isEmpty()) {
                b.table("cart").add(record("goodscart_id", Accounts.newId(), "user_id", userId, "goods_id", goodsId,
                        "count", count));
            } else {
                lines.get(0).put("count", (Integer) lines.get(0).get("count") + count);
            }
            return ok(null);
        });
        b.api("shop/getUserCart.json", p -> {
            Map<Object, Map<String, Object>> stores = new LinkedHashMap<>();
            for (Map<String, Object> line : b.select("cart", "user_id", need(p, "user_id"))) {
                Map<String, Object> item = new LinkedHashMap<>(goods(b, line.get("goods_id")));
                Map<String, Object> store = store(b, item.get("store_id"));
                Map<String, Object> shown = stores.computeIfAbsent(store.get("store_id"), id -> record("store_id", id,
                        "store_name", store.get("store_name"), "online_payment", store.get("online_payment"),
                        "goods_list", new ArrayList<>()));
                item.put("goodscart_id", line.get("goodscart_id"));
                item.put("count", line.get("count"));
                list(shown.get("goods_list")).add(item);
            }
            return ok(new ArrayList<>(stores.values()));
        });
        b.api("shop/modifyUserCart.json", p -> {
            for (Map<String, Object> item : Shop.<Map<String, Object>>parse(p.get("list"))) {
                for (Map<String, Object> line : b.select("cart", "goodscart_id", item.get("goodscart_id"))) {
                    line.put("count", ((Number) item.get("count")).intValue());
                }
            }
            return ok(null);
        });
        b.api("shop/deleteUserCart.json", p -> {
            List<Object> ids = parse(p.get("list"));
            b.table("cart").removeIf(line -> ids.contains(line.get("goodscart_id")));
            return ok(null);
        });

        // receiving addresses; the one added or saved as default is the default
        b.api("user/2_2/getAddressList.json", p -> ok(b.select("address", "user_id", need(p, "user_id"))));
        b.api("user/2_2/getDefaultAddress.json", p -> {
            List<Map<String, Object>> found = Backend.filter(b.select("address", "user_id", need(p, "user_id")),
                    "defaultStatus", 1);
            return ok(found.isEmpty() ? null : found.get(0));
        });
        b.api("user/2_2/addAddress.json", p -> {
            Map<String, Object> address = record("id", Long.parseLong(Accounts.newId()),
                    "user_id", Accounts.user(b, need(p, "user_id")).get("user_id"));
            fillAddress(b, address, p);
            b.table("address").add(address);
            return ok(null);
        });
        b.api("user/2_2/modifyAddress.json", p -> {
            List<Map<String, Object>> found = Backend.filter(b.select("address", "user_id", need(p, "user_id")),
                    "id", need(p, "address_id"));
            if (found.isEmpty()) {
                throw new Backend.Fail(2, "地址不存在");
            }
            fillAddress(b, found.get(0), p);
            return ok(null);
        });

        // orders: paying for goods (cash on delivery, or Alipay, whose answer the pay provider gives) or booking
        b.api("shop/2_2/pay.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            String payType = need(p, "payType");
            if (!"alipay".equals(payType) && !"offline".equals(payType)) {
                throw new Backend.Fail(2, "不支持的付款方式");
            }
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> pay : Shop.<Map<String, Object>>parse(p.get("orders"))) {
                List<Map<String, Object>> found = Backend.filter(b.select("order", "order_num", pay.get("order_id")),
                        "user_id", user.get("user_id"));
                if (found.isEmpty() || !UNPAID.equals(found.get(0).get("order_status"))) {
                    throw new Backend.Fail(2, "订单状态已改变，请刷新后重试");
                }
                orders.add(found.get(0));
            }
            orders.addAll(placeOrders(b, user, p.get("goods"), need(p, "trueName"), need(p, "telephone"),
                    need(p, "address")));
            if (orders.isEmpty()) {
                throw new Backend.Fail(2, "请选择要购买的商品");
            }
            List<String> numbers = new ArrayList<>();
            double total = 0;
            for (Map<String, Object> order : orders) {
                order.put("payType", payType);
                if ("offline".equals(payType)) {
                    order.put("order_status", TO_SHIP);
                }
                numbers.add((String) order.get("order_num"));
                total += ((Number) order.get("order_price")).doubleValue();
            }
            if ("offline".equals(payType)) {
                return ok(null);
            }
            // the payment string for Alipay; its notice of payment (not given here) would set the orders to 20
            return ok(record("orderInfo", String.format("out_trade_no=\"%s\"&subject=\"社区商城订单\"&total_fee=\"%.2f\"",
                    String.join(",", numbers), total)));
        });
        b.api("shop/buyGoods.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            for (Map<String, Object> order : placeOrders(b, user, p.get("list"), (String) user.get("trueName"),
                    (String) user.get("mobile"), Location.address(b, user))) {
                order.put("secret", Boolean.parseBoolean(p.get("secret")));
            }
            return ok(null);
        });
        // type "1" the housekeeping bookings, "2" the courses, none the goods orders (the orders of other stores)
        b.api("shop/getUserOrders.json", p -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : b.select("order", "user_id", need(p, "user_id"))) {
                Object type = order.get("type_id");
                if (given(p, "type_id") == null ? !"1".equals(type) && !"2".equals(type) : type.equals(p.get("type_id"))) {
                    orders.add(order);
                }
            }
            return ok(page(orders, "order_id", p));
        });
        // status 0 cancels an order not yet shipped; 1 confirms a shipped one received
        b.api("shop/modifyOrderStatus.json", p -> {
            Map<String, Object> order = order(b, need(p, "order_id"));
            int now = Integer.parseInt((String) order.get("order_status"));
            if ("0".equals(need(p, "status")) && now >= 10 && now < 30) {
                order.put("order_status", CANCELLED);
            } else if ("1".equals(p.get("status")) && SHIPPED.equals(order.get("order_status"))) {
                order.put("order_status", RECEIVED);
            } else {
                throw new Backend.Fail(2, "订单状态已改变，请刷新后重试");
            }
            return ok(null);
        });
        b.api("shop/deleteOrder.json", p -> {
            String userId = need(p, "user_id");
            List<Object> ids = parse(p.get("list"));
            b.table("order").removeIf(order -> order.get("user_id").equals(userId) && ids.contains(order.get("order_id")));
            return ok(null);
        });
        b.api("shop/evaluateGoods.json", p -> {
            Map<String, Object> order = order(b, need(p, "order_id"));
            if (!RECEIVED.equals(order.get("order_status"))) {
                throw new Backend.Fail(2, "订单完成后才能评价");
            }
            Map<String, Object> user = Accounts.user(b, (String) order.get("user_id"));
            for (Map<String, Object> item : Shop.<Map<String, Object>>parse(p.get("goodslist"))) {
                for (Map<String, Object> line : Backend.filter(list(order.get("goodsList")), "goodscart_id",
                        item.get("goodscart_id"))) {
                    int value = ((Number) item.get("total_evaluate")).intValue();
                    line.put("evaluate_content", item.get("content"));
                    line.put("evaluate_val", value);
                    b.table("evaluation").add(0, record("evaluate_id", Accounts.newId(), "goods_id", line.get("goods_id"),
                            "user_id", user.get("user_id"), "nick_name", user.get("nick_name"),
                            "content", item.get("content"), "total_evaluate", value, "time", now()));
                }
            }
            order.put("order_status", EVALUATED);
            return ok(null);
        });
    }

    private static void store(Backend b, String id, String community, String type, String name, String info,
                              String address, String owner, String telephone) {
        b.table("store").add(record("store_id", id, "community_id", community, "type_id", type, "store_name", name,
                "store_info", info, "store_logo", null, "store_address", address, "store_owner", owner,
                "store_telephone", telephone, "online_payment", 0));
    }

    private static void goods(Backend b, String id, String store, String name, String details, double price) {
        b.table("goods").add(record("goods_id", id, "store_id", store, "goods_name", name, "goods_details", details,
                "goods_pic", null, "goods_price", price, "consumption_points", 0, "award_points", 0));
    }

    static Map<String, Object> store(Backend b, Object storeId) throws Backend.Fail {
        return b.one("store", "store_id", storeId, "店铺不存在");
    }

    static Map<String, Object> goods(Backend b, Object goodsId) throws Backend.Fail {
        return b.one("goods", "goods_id", goodsId, "商品不存在");
    }

    static Map<String, Object> order(Backend b, Object orderId) throws Backend.Fail {
        return b.one("order", "order_id", orderId, "订单不存在");
    }

    /** The community's stores, of the type if one is given. */
    private static List<Map<String, Object>> stores(Backend b, Map<String, String> p) throws Backend.Fail {
        List<Map<String, Object>> stores = b.select("store", "community_id", need(p, "community_id"));
        return given(p, "type_id") == null ? stores : Backend.filter(stores, "type_id", p.get("type_id"));
    }

    /** What the app reads of goods: also its picture as goods_pi, its store's name and its average evaluation. */
    private static Map<String, Object> goodsView(Backend b, Map<String, Object> goods) throws Backend.Fail {
        Map<String, Object> view = new LinkedHashMap<>(goods);
        view.put("goods_pi", goods.get("goods_pic"));
        view.put("store_name", store(b, goods.get("store_id")).get("store_name"));
        List<Map<String, Object>> evaluations = b.select("evaluation", "goods_id", goods.get("goods_id"));
        int sum = 0;
        for (Map<String, Object> evaluation : evaluations) {
            sum += (Integer) evaluation.get("total_evaluate");
        }
        view.put("goods_evaluation", evaluations.isEmpty() ? 0 : Math.round((float) sum / evaluations.size()));
        return view;
    }

    private static void fillAddress(Backend b, Map<String, Object> address, Map<String, String> p)
            throws Backend.Fail {
        String areaName = "";
        for (Map<String, Object> area = b.one("area", "area_id", need(p, "area_id"), "地区不存在"); area != null; ) {
            areaName = area.get("area_name") + areaName;
            List<Map<String, Object>> parents = b.select("area", "area_id", area.get("parent_id"));
            area = parents.isEmpty() ? null : parents.get(0);
        }
        int defaultStatus = Integer.parseInt(need(p, "defaultStatus"));
        if (defaultStatus == 1) {
            for (Map<String, Object> other : b.select("address", "user_id", address.get("user_id"))) {
                other.put("defaultStatus", 0);
            }
        }
        address.put("trueName", need(p, "trueName"));
        address.put("telephone", need(p, "telephone"));
        address.put("area_id", Long.parseLong(p.get("area_id")));
        address.put("area_name", areaName);
        address.put("area_info", need(p, "area_info"));
        address.put("defaultStatus", defaultStatus);
    }

    /**
     * Unpaid orders, one per store, for the goods bought ([{store_id, remarks, goodslist: [{goods_id, count,
     * goodscart_id}]}] as JSON); their totals come from the goods' prices, and cart lines bought leave the cart.
     */
    private static List<Map<String, Object>> placeOrders(Backend b, Map<String, Object> user, String bought,
                                                         String trueName, String telephone, String address)
            throws Backend.Fail {
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> fromStore : Shop.<Map<String, Object>>parse(bought)) {
            Map<String, Object> store = store(b, fromStore.get("store_id"));
            List<Map<String, Object>> lines = new ArrayList<>();
            double price = 0;
            int points = 0;
            int count = 0;
            for (Map<String, Object> item : list(fromStore.get("goodslist"))) {
                Map<String, Object> goods = goods(b, item.get("goods_id"));
                int n = ((Number) item.get("count")).intValue();
                lines.add(record("goodscart_id", Accounts.newId(), "goods_id", goods.get("goods_id"),
                        "goods_name", goods.get("goods_name"), "goods_details", goods.get("goods_details"),
                        "goods_pic", goods.get("goods_pic"), "goods_price", goods.get("goods_price"),
                        "price", goods.get("goods_price"), "count", n,
                        "consumption_points", goods.get("consumption_points")));
                price += ((Number) goods.get("goods_price")).doubleValue() * n;
                points += ((Number) goods.get("consumption_points")).intValue() * n;
                count += n;
                b.table("cart").removeIf(line -> line.get("goodscart_id").equals(item.get("goodscart_id")));
            }
            String id = Accounts.newId();
            Map<String, Object> order = record("order_id", id,
                    "order_num", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id.substring(id.length() - 6),
                    "user_id", user.get("user_id"), "store_id", store.get("store_id"),
                    "store_name", store.get("store_name"), "type_id", store.get("type_id"), "order_status", UNPAID,
                    "order_price", Math.round(price * 100) / 100.0, "consumption_points_sum", points, "count", count,
                    "time", now(), "trueName", trueName, "telephone", telephone, "address", address,
                    "remarks", fromStore.get("remarks"), "goodsList", lines);
            b.table("order").add(0, order);
            orders.add(order);
        }
        return orders;
    }

    private static String given(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The records whose field contains the keywords, if any are given. */
    private static List<Map<String, Object>> named(List<Map<String, Object>> records, String field,
                                                   Map<String, String> p) {
        String keywords = given(p, "keywords");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (keywords == null || String.valueOf(record.get(field)).contains(keywords)) {
                found.add(record);
            }
        }
        return found;
    }

    /** A JSON list sent by the app (none if absent). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> parse(String json) {
        List<T> list = json == null ? null : new Gson().fromJson(json, List.class);
        return list == null ? new ArrayList<>() : list;
    }

}
