package com.galdarix.intelligent.community.activity.mainMenu;

import static com.galdarix.intelligent.community.Host.text;
import static com.galdarix.intelligent.community.activity.shop.ShopTest.click;
import static com.galdarix.intelligent.community.activity.shop.ShopTest.confirm;
import static com.galdarix.intelligent.community.activity.shop.ShopTest.dialog;
import static com.galdarix.intelligent.community.activity.shop.ShopTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.attr.api.GoodsBuyInfo;
import com.galdarix.intelligent.community.attr.api.GoodsBuyItem;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.common.api.BindRoom;
import com.galdarix.intelligent.community.common.api.BuyGoods;
import com.galdarix.intelligent.community.common.api.GetGoodsInfo;
import com.galdarix.intelligent.community.view.NavigationBarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Housekeeping services and courses: finding a store's service or course, booking it, following and evaluating it. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private static final String MOBILE = "13900000102";
    private static final String ADDRESS = "海尔世纪公馆 一期1号楼1单元101";
    private Map<String, Object> user;

    @Before
    public void start() throws Exception {
        Host.start();
        user = Host.resident(MOBILE);
        Host.call(new BindRoom((String) user.get("user_id"), "101-0", "王先生"));
        Host.signIn(MOBILE);
        // the house information is complete (the property approved the room)
        user.put("status", 1);
    }

    /** A booking the resident made for the service or course; then given the status. */
    private Map<String, Object> book(String storeId, String goodsId, String status) {
        GoodsBuyItem item = new GoodsBuyItem();
        item.setGoods_id(goodsId);
        GoodsBuyInfo booking = new GoodsBuyInfo();
        booking.setStore_id(storeId);
        booking.setGoodslist(Collections.singletonList(item));
        Host.call(new BuyGoods((String) user.get("user_id"), false, Collections.singletonList(booking)));
        Map<String, Object> order = Host.backend.table("order").get(0);
        order.put("order_status", status);
        return order;
    }

    /**
     * Opens the store (row 0) of the first screen and its details, then finds the service or course (its row in the
     * store's list) and books it.
     */
    private Activity findAndBook(Class<? extends Activity> stores, String storeAddress, int service, String price) {
        Activity first = Host.launch(stores, new Intent());
        ListView storeList = first.findViewById(R.id.result_list_EeducationInstitutionsFragment);
        row(storeList, 0);
        storeList.performItemClick(null, 0, 0);
        Activity store = Host.follow(first);
        click(((NavigationBarView) store.findViewById(R.id.main_NavigationBarView_EEducation)).getRightBtn());
        Activity info = Host.follow(store);
        Wait.until(() -> text(info, R.id.service_address_EEducationDetails).length() > 0);
        assertEquals(storeAddress, text(info, R.id.service_address_EEducationDetails));
        ListView services = store.findViewById(R.id.goodslist_EeducationFragment);
        row(services, service);
        services.performItemClick(null, service, service);
        Activity details = Host.follow(store);
        Wait.until(() -> details.findViewById(R.id.buy_now_ECourseDetails).isEnabled());
        assertEquals(price, text(details, R.id.goods_price_ECourseDetails));
        click(details.findViewById(R.id.buy_now_ECourseDetails));
        Activity booking = Host.follow(details);
        Wait.until(() -> text(booking, R.id.address_ESignUp).length() > 0);
        assertEquals(ADDRESS, text(booking, R.id.address_ESignUp));
        click(booking.findViewById(R.id.surePurchaseBtn_ESignUp));
        return booking;
    }

    @Test
    public void aHousekeepingServiceIsFoundAndBooked() {
        findAndBook(HHousekeepingStoreActivity.class, "社区服务中心101室", 1, "￥120.00");
        assertEquals("预约成功", text(dialog(R.id.textView1_feedback).getWindow().getDecorView(), R.id.textView1_feedback));
        Map<String, Object> order = Host.backend.table("order").get(0);
        assertEquals("10", order.get("order_status"));
        assertEquals("1", order.get("type_id"));
        assertEquals(ADDRESS, order.get("address"));
        assertEquals("家电清洗", ((List<Map<String, Object>>) order.get("goodsList")).get(0).get("goods_name"));
    }

    @Test
    public void bookingWithTheHouseInformationIncompleteIsNotOffered() {
        user.put("status", 0);
        GoodsInfo service = Host.<GetGoodsInfo.Response>call(new GetGoodsInfo("1301")).getData();
        Activity booking = Host.launch(HAppointmentActivity.class, new Intent().putExtra("sign", 1)
                .putExtra("goodsInfoList", new ArrayList<>(List.of(service)))
                .putIntegerArrayListExtra("goodsNumList", new ArrayList<>(List.of(1))));
        Wait.until(() -> booking.findViewById(R.id.note_display_ESignUp).getVisibility() == View.VISIBLE);
        assertEquals("未完善房屋信息，没有权限，请先到个人信息中完善房屋信息", text(booking, R.id.textview_unbind_ESignUp));
        assertFalse(booking.findViewById(R.id.surePurchaseBtn_ESignUp).isEnabled());
    }

    /** The details screen the booking's (row of the list) goods open. */
    private static Activity details(Activity bookings, ListView list, int position) {
        ((ListView) row(list, position).findViewById(R.id.order_goods_list)).performItemClick(null, 0, 0);
        return Host.follow(bookings);
    }

    private static String status(Activity details) {
        return text(details, R.id.tvb_status_OrderDetails_EEducationAppointmentDetails);
    }

    /** Evaluates the goods of the finished booking (row of the list) with four stars on its details screen. */
    private void evaluate(Activity bookings, ListView list, int position, String content) {
        Activity details = details(bookings, list, position);
        assertEquals("已完成", status(details));
        ListView goods = details.findViewById(R.id.listView1_OrderDetails_EEducationAppointmentDetails);
        ((GridView) row(goods, 0).findViewById(R.id.star_grid_EEducationAppointmentDetailsList))
                .performItemClick(null, 3, 3);
        ((EditText) row(goods, 0).findViewById(R.id.editText1_content_EEducationAppointmentDetailsList))
                .setText(content);
        click(details.findViewById(R.id.button1_content_OrderDetails_EEducationAppointmentDetails));
        click(dialog(R.id.button1_feedback_sure).findViewById(R.id.button1_feedback_sure));
        Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myAppointmentsAreCancelledDeletedConfirmedAndEvaluated() {
        Map<String, Object> booked = book("13", "1301", "10");
        Map<String, Object> accepted = book("13", "1302", "30");
        Activity appointments = Host.launch(HMyAppointmentActivity.class, new Intent());
        ListView list = appointments.findViewById(R.id.my_order_listview_EMyCourse);
        assertEquals("已预约", text(row(list, 1), R.id.order_statue));
        assertEquals("已预约", status(details(appointments, list, 1)));
        confirm(row(list, 1), R.id.order_opertion_btn);
        Wait.until(() -> "已取消".equals(text(row(list, 1), R.id.order_statue)));
        assertEquals("0", booked.get("order_status"));
        confirm(row(list, 1), R.id.order_opertion_btn);
        Wait.until(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(accepted), Host.backend.table("order"));

        assertEquals("已受理", text(row(list, 0), R.id.order_statue));
        confirm(row(list, 0), R.id.order_opertion_btn);
        Wait.until(() -> "已完成".equals(text(row(list, 0), R.id.order_statue)));
        evaluate(appointments, list, 0, "师傅很细心");
        assertEquals("50", accepted.get("order_status"));
        Activity evaluations = Host.launch(HHousekeepingEvaluationActivity.class,
                new Intent().putExtra("goods_id", "1302"));
        assertEquals("师傅很细心", text(row(evaluations.findViewById(R.id.evaluation_list_EEducationEvaluation), 0),
                R.id.evaluation_text));
    }

    @Test
    public void aCourseIsFoundAndSignedUpFor() {
        Activity signUp = findAndBook(EEducationInstitutionsActivity.class, "社区活动中心二楼", 0, "￥600.00");
        click(dialog(R.id.button1_feedback).findViewById(R.id.button1_feedback));
        Activity courses = Host.follow(signUp);
        ListView list = courses.findViewById(R.id.my_order_listview_EMyCourse);
        assertEquals("已报名", text(row(list, 0), R.id.order_statue));
        assertEquals("启航教育", text(row(list, 0), R.id.order_store_name));
        assertEquals("2", Host.backend.table("order").get(0).get("type_id"));
    }

    @Test
    public void myCoursesAreConfirmedAndEvaluated() {
        Map<String, Object> course = book("14", "1402", "30");
        Activity education = Host.launch(EEducationInstitutionsActivity.class, new Intent());
        ((GridView) education.findViewById(R.id.shop_tab_grid_EEducationInstitutions)).performItemClick(null, 1, 1);
        Wait.until(() -> education.findViewById(R.id.my_order_listview_EMyCourse) != null);
        ListView list = education.findViewById(R.id.my_order_listview_EMyCourse);
        assertEquals("已受理", status(details(education, list, 0)));
        confirm(row(list, 0), R.id.order_opertion_btn);
        Wait.until(() -> "已完成".equals(text(row(list, 0), R.id.order_statue)));
        evaluate(education, list, 0, "老师很耐心");
        assertEquals("50", course.get("order_status"));
        Activity evaluations = Host.launch(EEducationEvaluationActivity.class, new Intent().putExtra("goods_id", "1402"));
        assertEquals("老师很耐心", text(row(evaluations.findViewById(R.id.evaluation_list_EEducationEvaluation), 0),
                R.id.evaluation_text));
    }
}
