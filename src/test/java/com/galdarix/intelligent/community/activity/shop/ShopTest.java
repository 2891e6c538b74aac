package com.galdarix.intelligent.community.activity.shop;

import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.api.AreaItem;
import com.galdarix.intelligent.community.attr.api.GoodsBuyItem;
import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api2_2.AddAddress;
import com.galdarix.intelligent.community.common.api2_2.Pay;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Shopping: browsing stores and goods, the cart, ordering and paying, addresses, my orders and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private static final String MOBILE = "13900000101";
    private String userId;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Host.start();
        userId = (String) Host.resident(MOBILE).get("user_id");
        main = Host.signIn(MOBILE);
    }

    /**
     * A click as the user gives it, a while after the last click, also one of an earlier test (the screens ignore
     * a double click; a click at the same instant is none).
     */
    public static void click(View view) {
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } while (CommonUtil.isFastDoubleClick());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the list shows at the position, once it is there. */
    public static View row(ListView list, int position) {
        Wait.until(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The dialog showing the view, once it is up. */
    public static Dialog dialog(int id) {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    public static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private GoodsDetailActivity goodsDetail(String goodsId, int count) {
        GoodsDetailActivity detail = Host.launch(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
        Wait.until(() -> detail.findViewById(R.id.buy_now_GoodsDetail).isEnabled());
        ((EditText) detail.findViewById(R.id.goods_num_GoodsDetail)).setText(String.valueOf(count));
        return detail;
    }

    /** The order screen that buying the goods now opens. */
    private Activity buyNow(String goodsId, int count) {
        GoodsDetailActivity detail = goodsDetail(goodsId, count);
        click(detail.findViewById(R.id.buy_now_GoodsDetail));
        return Host.follow(detail);
    }

    private void addToCart(String goodsId, int count) {
        GoodsDetailActivity detail = goodsDetail(goodsId, count);
        click(detail.findViewById(R.id.add_cart_GoodsDetail));
        Wait.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void addAddress() {
        Host.call(new AddAddress(userId, "张三", 370202, MOBILE, "1号楼1单元101", 1));
    }

    /** An order the resident placed for the goods, paying cash on delivery; then given the status. */
    private Map<String, Object> order(String storeId, String goodsId, String status) {
        GoodsBuyItem item = new GoodsBuyItem();
        item.setGoods_id(goodsId);
        item.setCount(1);
        PayGoods2_2 goods = new PayGoods2_2();
        goods.setStore_id(storeId);
        goods.setGoodslist(Collections.singletonList(item));
        Host.call(new Pay(userId, "offline", "市南区1号楼", MOBILE, "张三", null, Collections.singletonList(goods)));
        Map<String, Object> order = Host.backend.table("order").get(0);
        order.put("order_status", status);
        return order;
    }

    @Test
    public void browsingStoresOfATypeTheirGoodsAndDetails() {
        ((GridView) main.findViewById(R.id.menu_grid)).performItemClick(null, 1, 1);
        Wait.until(() -> main.findViewById(R.id.result_list) != null);
        ListView stores = main.findViewById(R.id.result_list);
        Wait.until(() -> stores.getAdapter().getCount() == 4);
        GridView types = main.findViewById(R.id.shop_drop_gv);
        Wait.until(() -> types.getAdapter().getCount() == 4);
        click(types.getAdapter().getView(2, null, types).findViewById(R.id.shop_item_drop_btn));
        Wait.until(() -> stores.getAdapter().getCount() == 1);
        assertEquals("海尔便利店", text(row(stores, 0), R.id.store_name));

        stores.performItemClick(null, 0, 0);
        Activity shopping = Host.follow(main);
        ListView goods = shopping.findViewById(R.id.goodslist);
        assertEquals("金龙鱼大米 5kg", text(row(goods, 1), R.id.store_name));
        assertEquals(3, goods.getAdapter().getCount());
        goods.performItemClick(null, 1, 1);
        Activity detail = Host.follow(shopping);
        Wait.until(() -> text(detail, R.id.goods_price_GoodsDetail).length() > 0);
        assertEquals("金龙鱼大米 5kg", text(detail, R.id.goods_name_GoodsDetail));
        assertEquals("￥39.90", text(detail, R.id.goods_price_GoodsDetail));

        click(((NavigationBarView) shopping.findViewById(R.id.shoping_top_bar)).getRightBtn());
        Activity store = Host.follow(shopping);
        Wait.until(() -> text(store, R.id.address).length() > 0);
        assertEquals("1号楼底商", text(store, R.id.address));
        assertEquals("0532-88880011", text(store, R.id.contact_num));
    }

    /** The goods row of the store row at storeRow in a cart list. */
    private static View cartGoods(ListView cart, int storeRow, int goodsRow) {
        return row((ListView) row(cart, storeRow).findViewById(R.id.store_buy_goods_list), goodsRow);
    }

    @Test
    public void theCartKeepsGoodsByStoreWithCountsChangedAndGoodsDeleted() {
        addToCart("1101", 2);
        addToCart("1201", 1);
        addToCart("1101", 1);
        UserCartActivity cart = Host.launch(UserCartActivity.class, new Intent());
        ListView stores = cart.findViewById(R.id.buy_goods_listview);
        assertEquals("x3", text(cartGoods(stores, 0, 0), R.id.goods_number));
        assertEquals("鲜果园", text(row(stores, 1), R.id.goods_store_name));
        click(cart.findViewById(R.id.goods_all_select));
        assertEquals("￥35.80", text(cart, R.id.all_goods_price));

        NavigationBarView bar = cart.findViewById(R.id.shoppingcart_top_bar);
        click(bar.getEditBtn());
        click(cartGoods(stores, 0, 0).findViewById(R.id.add_btn_ll));
        click(bar.getEditBtn());
        Wait.until(() -> Host.backend.select("cart", "goods_id", "1101").get(0).get("count").equals(4));

        // the cart tab of the shopping screen: the apples deleted
        Activity shopping = Host.launch(ShoppingActivity.class, new Intent().putExtra("search_type", 0)
                .putExtra("storeID", "11").putExtra("storeName", "海尔便利店").putExtra("sign", 1));
        ListView shopCart = shopping.findViewById(R.id.buy_goods_listview);
        click(cartGoods(shopCart, 1, 0).findViewById(R.id.single_goods_checkbox));
        click(ShoppingActivity.titleBar.getEditBtn());
        click(shopping.findViewById(R.id.balance_btn));
        click(dialog(R.id.button1_feedback_sure).findViewById(R.id.button1_feedback_sure));
        Wait.until(() -> Host.backend.table("cart").size() == 1);
        Wait.until(() -> shopCart.getAdapter().getCount() == 1);
        assertEquals("海尔便利店", text(row(shopCart, 0), R.id.goods_store_name));
    }

    @Test
    public void payingForTheCartWithAlipayNotPaidLeavesTheOrderUnpaid() {
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setIsPay(true);
        addAddress();
        addToCart("1101", 2);
        UserCartActivity cart = Host.launch(UserCartActivity.class, new Intent());
        row(cart.findViewById(R.id.buy_goods_listview), 0);
        click(cart.findViewById(R.id.goods_all_select));
        click(cart.findViewById(R.id.balance_btn));
        Activity buy = Host.follow(cart);
        Wait.until(() -> buy.findViewById(R.id.ali_pay_btn).isEnabled());
        assertEquals("收货地址：山东省青岛市市南区1号楼1单元101", text(buy, R.id.receive_address_detail));
        assertEquals("￥4.00", text(buy, R.id.money_TV));

        click(buy.findViewById(R.id.ali_pay_btn));
        assertEquals("支付已取消", text(dialog(R.id.textView1_feedback).getWindow().getDecorView(), R.id.textView1_feedback));
        Map<String, Object> order = Host.backend.table("order").get(0);
        assertEquals("10", order.get("order_status"));
        assertEquals(4.0, order.get("order_price"));
        assertTrue(Host.backend.table("cart").isEmpty());
    }

    @Test
    public void buyingNowCashOnDeliveryPlacesAnOrderToShip() {
        addAddress();
        Activity buy = buyNow("1102", 2);
        Wait.until(() -> buy.findViewById(R.id.getgoods_pay_btn).isEnabled());
        click(buy.findViewById(R.id.getgoods_pay_btn));
        assertEquals("79.80元", text(dialog(R.id.textView2_smile1).getWindow().getDecorView(), R.id.textView2_smile1));
        Map<String, Object> order = Host.backend.table("order").get(0);
        assertEquals("20", order.get("order_status"));
        assertEquals(79.8, order.get("order_price"));
        assertEquals("张三", order.get("trueName"));
    }

    @Test
    public void orderingWithNoAddressIsRefused() {
        Activity buy = buyNow("1102", 1);
        Wait.until(() -> buy.findViewById(R.id.hidden_layout).getVisibility() == View.VISIBLE);
        assertFalse(buy.findViewById(R.id.getgoods_pay_btn).isEnabled());
        click(buy.findViewById(R.id.getgoods_pay_btn));
        assertEquals("地址信息不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.backend.table("order").isEmpty());
    }

    @Test
    public void anAddressAddedWithItsAreaBecomesTheDefaultAndCanBeChanged() {
        Activity buy = buyNow("1102", 1);
        Wait.until(() -> buy.findViewById(R.id.hidden_layout).getVisibility() == View.VISIBLE);
        click(buy.findViewById(R.id.hidden_layout));
        Activity edit = Host.follow(buy);
        ((EditText) edit.findViewById(R.id.name_AddressEdit)).setText("张三");
        ((EditText) edit.findViewById(R.id.phone_AddressEdit)).setText(MOBILE);
        ((EditText) edit.findViewById(R.id.detail_AddressEdit)).setText("1号楼1单元101");
        click(edit.findViewById(R.id.area_layout_AddressEdit));
        Activity areas = Host.follow(edit);
        ListView list = areas.findViewById(R.id.area_list_ChooseArea);
        for (String name : new String[]{"山东省", "青岛市", "市南区"}) {
            Wait.until(() -> list.getAdapter() != null && indexOf(list, name) >= 0);
            list.performItemClick(null, indexOf(list, name), 0);
        }
        returnResult(areas, edit);
        assertEquals("山东省青岛市市南区", text(edit, R.id.area_AddressEdit));
        click(edit.findViewById(R.id.save_AddressEdit));
        Wait.until(edit::isFinishing);
        returnResult(edit, buy);
        assertEquals("收货地址：山东省青岛市市南区1号楼1单元101", text(buy, R.id.receive_address_detail));
        assertEquals(1, Host.backend.select("address", "user_id", userId).get(0).get("defaultStatus"));

        click(buy.findViewById(R.id.receive_address_layout));
        Activity change = Host.follow(buy);
        ((EditText) change.findViewById(R.id.name_AddressEdit)).setText("李四");
        click(change.findViewById(R.id.save_AddressEdit));
        Wait.until(change::isFinishing);
        returnResult(change, buy);
        assertEquals("收件人： 李四 " + MOBILE, text(buy, R.id.receive_address_name));
        assertEquals("李四", Host.backend.select("address", "user_id", userId).get(0).get("trueName"));
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AreaItem) list.getAdapter().getItem(i)).getArea_name().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the button of the row and confirms in the dialog that asks. */
    public static void confirm(View row, int button) {
        click(row.findViewById(button));
        click(dialog(R.id.button1_feedback_sure).findViewById(R.id.button1_feedback_sure));
    }

    @Test
    public void myOrdersArePaidConfirmedCancelledAndDeleted() {
        Map<String, Object> unpaid = order("11", "1101", "10");
        Map<String, Object> shipped = order("12", "1201", "30");
        MyOrderActivity orders = Host.launch(MyOrderActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.my_order_listview);
        assertEquals("已发货", text(row(list, 0), R.id.order_statue));
        confirm(row(list, 0), R.id.order_opertion_btn);
        Wait.until(() -> "已收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", shipped.get("order_status"));

        assertEquals("待支付", text(row(list, 1), R.id.order_statue));
        click(row(list, 1).findViewById(R.id.getgoods_pay_btn_adapter));
        click(dialog(R.id.button1_smile).findViewById(R.id.button1_smile));
        Wait.until(() -> "待发货".equals(text(row(list, 1), R.id.order_statue)));
        assertEquals("20", unpaid.get("order_status"));
        ((ListView) row(list, 1).findViewById(R.id.order_goods_list)).performItemClick(null, 0, 0);
        Activity detail = Host.follow(orders);
        assertEquals("待发货", text(detail, R.id.tvb_status_OrderDetails));
        assertEquals("￥2.00", text(detail, R.id.tvb_money_OrderDetails));

        confirm(row(list, 1), R.id.order_opertion_btn);
        Wait.until(() -> "已取消".equals(text(row(list, 1), R.id.order_statue)));
        assertEquals("0", unpaid.get("order_status"));
        confirm(row(list, 1), R.id.order_opertion_btn);
        Wait.until(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(shipped), Host.backend.table("order"));
    }

    @Test
    public void goodsOfAReceivedOrderAreEvaluatedAndTheEvaluationShown() {
        Map<String, Object> received = order("11", "1102", "40");
        MyOrderActivity orders = Host.launch(MyOrderActivity.class, new Intent());
        ((ListView) row(orders.findViewById(R.id.my_order_listview), 0).findViewById(R.id.order_goods_list))
                .performItemClick(null, 0, 0);
        Activity detail = Host.follow(orders);
        ListView goods = detail.findViewById(R.id.listView1_OrderDetails_Uncommit);
        ((GridView) row(goods, 0).findViewById(R.id.star_grid)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row(goods, 0).findViewById(R.id.editText1_content_OrderDetails_Uncommit)).setText("米很香");
        confirm(detail.getWindow().getDecorView(), R.id.button1_content_OrderDetails_Uncommit);
        Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", received.get("order_status"));

        Activity evaluations = Host.launch(GoodsEvaluationActivity.class, new Intent().putExtra("goods_id", "1102"));
        View evaluation = row(evaluations.findViewById(R.id.evaluation_list), 0);
        assertEquals("米很香", text(evaluation, R.id.evaluation_text));
        assertEquals(MOBILE, text(evaluation, R.id.customer));
        assertEquals(4, Host.backend.table("evaluation").get(0).get("total_evaluate"));
    }
}
