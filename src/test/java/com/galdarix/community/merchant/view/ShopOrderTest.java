package com.galdarix.community.merchant.view;

import static com.galdarix.community.merchant.Merchants.done;
import static com.galdarix.community.merchant.Merchants.opened;
import static com.galdarix.community.merchant.Merchants.row;
import static com.galdarix.community.merchant.Merchants.tap;
import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galdarix.community.mercha.common.api.GoodsEdit;
import com.galdarix.community.merchant.Merchants;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.shop.MyOrderActivity;
import com.galdarix.intelligent.community.attr.api.GoodsBuyItem;
import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.common.api.ModifyOrderStatus;
import com.galdarix.intelligent.community.common.api2_2.Pay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The orders residents placed at the shop, shipped by the merchant; the resident sees them shipped. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** An order the resident placed for two of the goods, paying cash on delivery (so it waits to be shipped). */
    private static Map<String, Object> order(String userId, Object storeId, Object goodsId) {
        GoodsBuyItem item = new GoodsBuyItem();
        item.setGoods_id((String) goodsId);
        item.setCount(2);
        PayGoods2_2 goods = new PayGoods2_2();
        goods.setStore_id((String) storeId);
        goods.setGoodslist(Collections.singletonList(item));
        Host.call(new Pay(userId, "offline", "1号楼1单元101", "13900000301", "张三", null,
                Collections.singletonList(goods)));
        return Host.backend.table("order").get(0);
    }

    @Test
    public void anOrderIsShippedFromItsDetailTheResidentSeesItShippedAndACancelledOneIsRefused() throws Exception {
        Host.start();
        Map<String, Object> store = Merchants.store("flowers02", "海尔鲜花店");
        String sellerId = (String) Host.backend.select("seller", "userName", "flowers02").get(0).get("user_id");
        Host.call(new GoodsEdit(null, "百合 6枝", "花语", 68, 0, null, null, null, (String) store.get("store_id"),
                sellerId, 0, null, "20"));
        Object goodsId = Host.backend.select("goods", "goods_name", "百合 6枝").get(0).get("goods_id");
        String residentId = (String) Host.saved("13900000301").get("user_id");
        Map<String, Object> cancelled = order(residentId, store.get("store_id"), goodsId);
        Map<String, Object> shipped = order(residentId, store.get("store_id"), goodsId);

        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers02", "123456");
        ((GridView) shop.findViewById(R.id.shopmain_tab_grid)).performItemClick(null, 1, 1);
        Wait.until(() -> shop.findViewById(R.id.m_shoporderlist_list) != null);
        ListView list = shop.findViewById(R.id.m_shoporderlist_list);
        assertEquals("待发货", text(row(list, 0), R.id.order_list_item_state));
        assertEquals(shipped.get("order_num"), text(row(list, 0), R.id.order_list_item_order));
        assertEquals("共2件商品", text(row(list, 0), R.id.order_list_item_number));

        row(list, 0).findViewById(R.id.order_list_item).performClick();
        Activity detail = opened(shop);
        Wait.until(() -> text(detail, R.id.m_shoporder_detail_people).equals("张三"));
        assertEquals("1号楼1单元101", text(detail, R.id.m_shoporder_detail_address));
        assertEquals("￥136.0", text(detail, R.id.m_shoporder_detail_allprice));
        tap(detail.findViewById(R.id.m_shoporder_detail_send));
        Wait.until(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));
        done(shop, detail);
        Wait.until(() -> "待收货".equals(text(row(list, 0), R.id.order_list_item_state)));
        assertEquals("30", shipped.get("order_status"));

        // the other order: the resident cancels it while the merchant has it open
        row(list, 1).findViewById(R.id.order_list_item).performClick();
        Activity stale = opened(shop);
        Wait.until(() -> stale.findViewById(R.id.m_shoporder_detail_send).getVisibility() == View.VISIBLE);
        Host.call(new ModifyOrderStatus((String) cancelled.get("order_id"), 0));
        tap(stale.findViewById(R.id.m_shoporder_detail_send));
        Wait.until(() -> "订单状态已改变，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));

        MyOrderActivity orders = Host.launch(MyOrderActivity.class, new Intent());
        assertEquals("已发货", text(row(orders.findViewById(R.id.my_order_listview), 0), R.id.order_statue));
    }
}
