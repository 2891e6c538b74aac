package com.galdarix.community.merchant.view;

import static com.galdarix.community.merchant.Merchants.picture;
import static com.galdarix.community.merchant.Merchants.row;
import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galdarix.community.mercha.common.api.GoodsEdit;
import com.galdarix.community.merchant.Merchants;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.shop.GoodsDetailActivity;
import com.galdarix.intelligent.community.activity.shop.ShoppingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The shop's goods: released with a picture, seen by residents, listed, edited, taken off sale, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private Map<String, Object> store;
    private String userId;

    @Before
    public void start() throws Exception {
        Host.start();
        store = Merchants.store("flowers01", "海尔鲜花店");
        userId = (String) Host.backend.select("seller", "userName", "flowers01").get(0).get("user_id");
    }

    private Map<String, Object> released(String name, double price) {
        Host.call(new GoodsEdit(null, name, "花语", price, 0, "鲜花", "新鲜花束", null, (String) store.get("store_id"),
                userId, 0, null, "20"));
        return Host.backend.select("goods", "goods_name", name).get(0);
    }

    @Test
    public void goodsReleasedWithAPictureAreSeenByResidentsAfterTheNameAndPricePrompts() throws Exception {
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers01", "123456");
        ((GridView) shop.findViewById(R.id.shopmain_tab_grid)).performItemClick(null, 2, 2);
        Wait.until(() -> shop.findViewById(R.id.releaseGoods_submitBtn) != null);
        shop.findViewById(R.id.releaseGoods_submitBtn).performClick();
        assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) shop.findViewById(R.id.releaseGoods_goodsName_edittext)).setText("红玫瑰 11枝");
        ((EditText) shop.findViewById(R.id.releaseGoods_total_edittext)).setText("30");
        shop.findViewById(R.id.releaseGoods_submitBtn).performClick();
        assertEquals("现金价格和积分价格不能同时为空", ShadowToast.getTextOfLatestToast());

        ((EditText) shop.findViewById(R.id.releaseGoods_price_edittext)).setText("99.5");
        ((EditText) shop.findViewById(R.id.releaseGoods_brand_edittext)).setText("花语");
        ((EditText) shop.findViewById(R.id.releaseGoods_description_edittext)).setText("同城两小时送达");
        picture(shop, shop.findViewById(R.id.releaseGoods_picture_imageview), 1);
        shop.findViewById(R.id.releaseGoods_submitBtn).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("商品发布成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Map<String, Object> goods = Host.backend.select("goods", "goods_name", "红玫瑰 11枝").get(0);
        assertEquals(Host.backend.table("upload").get(0).get("url"), goods.get("goods_pic"));
        assertEquals(99.5, goods.get("goods_price"));

        // the next one, without a picture, into the warehouse: it has no picture, not the one before
        ((EditText) shop.findViewById(R.id.releaseGoods_goodsName_edittext)).setText("白百合 9枝");
        ((EditText) shop.findViewById(R.id.releaseGoods_total_edittext)).setText("10");
        ((EditText) shop.findViewById(R.id.releaseGoods_price_edittext)).setText("59");
        ((EditText) shop.findViewById(R.id.releaseGoods_brand_edittext)).setText("花语");
        shop.findViewById(R.id.releaseGoods_position_relativelayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shop.findViewById(R.id.releaseGoods_submitBtn).performClick();
        Wait.until(() -> !Host.backend.select("goods", "goods_name", "白百合 9枝").isEmpty());
        assertEquals(null, Host.backend.select("goods", "goods_name", "白百合 9枝").get(0).get("goods_pic"));

        // a resident of the community sees the one on sale in the store
        Host.saved("13900000201");
        Activity shopping = Host.launch(ShoppingActivity.class, new Intent().putExtra("search_type", 0)
                .putExtra("storeID", (String) store.get("store_id")).putExtra("storeName", "海尔鲜花店"));
        ListView goodsList = shopping.findViewById(R.id.goodslist);
        assertEquals("红玫瑰 11枝", text(row(goodsList, 0), R.id.store_name));
        assertEquals(1, goodsList.getAdapter().getCount());
    }

    @Test
    public void listedGoodsShowTheirDetailsAndEvaluationsAreEditedTakenOffSaleAndDeleted() {
        Map<String, Object> roses = released("红玫瑰 11枝", 99.5);
        Map<String, Object> lilies = released("百合 6枝", 68);
        Host.backend.table("evaluation").add(Host.backend.record("evaluate_id", "1", "goods_id", roses.get("goods_id"),
                "user_id", "1", "nick_name", "王女士", "content", "花很新鲜", "total_evaluate", 5, "time", "2016-03-12 10:00:00"));
        // a resident looks at the roses: a view the merchant's details count
        Host.saved("13900000202");
        GoodsDetailActivity viewed = Host.launch(GoodsDetailActivity.class,
                new Intent().putExtra("goods_id", (String) roses.get("goods_id")));
        Wait.until(() -> viewed.findViewById(R.id.buy_now_GoodsDetail).isEnabled());
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers01", "123456");
        ListView list = shop.findViewById(R.id.m_googsList_listview);
        assertEquals("百合 6枝", text(row(list, 1), R.id.m_goodsName_textView));

        row(list, 0).findViewById(R.id.m_goods_select_rl).performClick();
        Activity detail = Host.follow(shop);
        Wait.until(() -> text(detail, R.id.m_goods_detail_goods_name).equals("红玫瑰 11枝"));
        assertEquals("销售中", text(detail, R.id.m_goods_detail_state));
        assertEquals("超市便利", text(detail, R.id.m_goods_detail_kind));
        assertEquals("1次", text(detail, R.id.m_goods_detail_see_num));
        detail.findViewById(R.id.m_goods_detail_see_evaluation).performClick();
        Activity evaluations = Host.follow(detail);
        assertEquals("花很新鲜", text(row(evaluations.findViewById(R.id.evaluation_list), 0), R.id.evaluation_text));

        row(list, 0).findViewById(R.id.m_goodsEdit_btn).performClick();
        GoodsEditActivity edit = (GoodsEditActivity) Host.follow(shop);
        ((EditText) edit.findViewById(R.id.goodsEdit_price_edittext)).setText("88.0");
        edit.findViewById(R.id.goodsEdit_submitBtn).performClick();
        Wait.until(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing());
        assertEquals(88.0, roses.get("goods_price"));

        row(list, 1).findViewById(R.id.m_goodsOff_btn).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, lilies.get("goods_status"));
        row(list, 0).findViewById(R.id.m_goodsDelete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_feedback_sure).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 0);
        assertTrue(Host.backend.select("goods", "goods_name", "红玫瑰 11枝").isEmpty());

        // the warehouse, chosen in the status popup, is listed and its goods go back on sale together
        shop.findViewById(R.id.spinner_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.down_tag).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("上架", text(shop, R.id.m_goodsOff_allBtn));
        ShopMainActivity.barView.getRightBtn().performClick();
        shop.findViewById(R.id.m_goods_allselect_check).performClick();
        shop.findViewById(R.id.m_goodsOff_allBtn).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, lilies.get("goods_status"));
    }
}
