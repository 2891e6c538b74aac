package com.galdarix.community.merchant.view;

import static com.galdarix.community.merchant.Merchants.done;
import static com.galdarix.community.merchant.Merchants.opened;
import static com.galdarix.community.merchant.Merchants.picture;
import static com.galdarix.community.merchant.Merchants.tap;
import static com.galdarix.community.merchant.Merchants.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdarix.community.merchant.Merchants;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;


/** Applying for a shop in three steps; once the audit passes, the seller's login lands on the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopApplyTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private ShopApplyActivity apply;

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** Taps the row of the screen's list that shows the text, once the server's list holds it. */
    private static void choose(Activity screen, int listId, String text) {
        ListView list = screen.findViewById(listId);
        int[] at = {-1};
        Wait.until(() -> (at[0] = row(list, text)) >= 0);
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
    }

    private static int row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the layout and, on the list screen it opens for a result, the rows in turn; hands the choice back. */
    private void pick(int layoutId, int listId, String... rows) {
        tap(apply.findViewById(layoutId));
        Activity list = opened(apply);
        for (String row : rows) {
            choose(list, listId, row);
        }
        done(apply, list);
    }

    private void time(int id, int hour) {
        tap(apply.findViewById(id));
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.complete_btn).performClick();
    }

    @Test
    public void aShopAppliedForInThreeStepsWaitsForTheAuditAndOpensOnceItPasses() throws Exception {
        Merchants.seller("applicant1", "13800000021");
        ShopApplyMainActivity waiting = (ShopApplyMainActivity) Merchants.signIn("applicant1", "123456");
        tap(waiting.findViewById(R.id.check_fail_btn));
        apply = (ShopApplyActivity) Host.follow(waiting);
        Wait.until(() -> apply.findViewById(R.id.apply1_name_et) != null);

        // step 1: the owner, the area and the community
        type(apply, R.id.apply1_name_et, "李四");
        type(apply, R.id.apply1_id_et, "37020219900101123X");
        type(apply, R.id.apply1_address_et, "5号楼底商");
        type(apply, R.id.apply1_postcode_et, "266000");
        type(apply, R.id.apply1_phone_et, "0532-88887777");
        pick(R.id.apply1_city_layout, R.id.area_list_ChooseArea, "山东省", "青岛市", "市南区");
        pick(R.id.apply1_zone_layout, R.id.choice_lv, "海尔世纪公馆");
        tap(apply.findViewById(R.id.shopApplyOne_submitBtn));
        Wait.until(() -> apply.findViewById(R.id.apply2_name_et) != null);

        // step 2: the store, its type, door service, hours, payment account and description
        type(apply, R.id.apply2_name_et, "海尔鲜花店");
        pick(R.id.apply2_business_type_layout, R.id.choice_lv, "超市便利");
        pick(R.id.apply2_servicedoor_layout, R.id.choice_lv, "是");
        time(R.id.apply2_servicetime_starttime, 8);
        time(R.id.apply2_servicetime_endtime, 20);
        tap(apply.findViewById(R.id.apply2_pay_layout));
        ShopApplyAccountSetting setting = (ShopApplyAccountSetting) opened(apply);
        tap(setting.findViewById(R.id.accountSetting_alipay_rb));
        ChangeAlipayAcitivity alipay = (ChangeAlipayAcitivity) opened(setting);
        ((EditText) alipay.findViewById(R.id.m_changeAlipay_oldAccount_edittext)).setText("flower@alipay.example");
        tap(alipay.findViewById(R.id.changeAlipay_submit_Btn));
        done(setting, alipay);
        done(apply, setting);
        type(apply, R.id.apply2_desc_et, "鲜花绿植，同城配送");
        tap(apply.findViewById(R.id.shopApplyTwo_submitBtn));
        Wait.until(() -> apply.findViewById(R.id.apply3_logo_layout) != null);

        // step 3: the logo, identity card and licence pictures; then the application
        picture(apply, apply.findViewById(R.id.apply3_logo_layout), 1);
        picture(apply, apply.findViewById(R.id.apply3_id_layout), 2);
        picture(apply, apply.findViewById(R.id.apply3_license_layout), 3);
        Wait.until(() -> apply.findViewById(R.id.shopApplyThree_submitBtn).isEnabled());
        tap(apply.findViewById(R.id.shopApplyThree_submitBtn));
        Wait.until(apply::isFinishing);
        waiting = (ShopApplyMainActivity) Host.follow(apply);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.check_wait_layout).getVisibility());

        Map<String, Object> store = Host.backend.select("store", "store_name", "海尔鲜花店").get(0);
        assertEquals("1013李四08:00:0020:00:001flower@alipay.example", "" + store.get("community_id")
                + store.get("type_id") + store.get("store_owner") + store.get("service_start_time")
                + store.get("service_end_time") + store.get("room_service") + store.get("account"));
        assertEquals(Host.backend.select("upload", "folder_name", "store_logo").get(0).get("url"),
                store.get("store_logo"));

        // the seller logs out on the menu, the audit passes and the seller's login opens the shop
        waiting.findViewById(R.id.nav_left).performClick();
        waiting.getWindow().getDecorView().findViewById(R.id.m_loginout_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        Merchants.audit(store.get("store_id"), 2, null);
        assertEquals(ShopMainActivity.class, Merchants.signIn("applicant1", "123456").getClass());
    }

    @Test
    public void theApplicationScreensMenuOpensMessagesServedCommunitiesAndThePassword() {
        Merchants.seller("applicant2", "13800000022");
        ShopApplyMainActivity waiting = (ShopApplyMainActivity) Merchants.signIn("applicant2", "123456");
        waiting.findViewById(R.id.nav_left).performClick();
        int[] rows = {R.id.m_leftdrawer_message_rl, R.id.m_leftdrawer_information_rl, R.id.m_leftdrawer_password_rl};
        Class<?>[] screens = {ShopMyMsgActivity.class, ServiceCommunitisActivity.class, ChangeShopPWActivity.class};
        for (int i = 0; i < rows.length; i++) {
            waiting.getWindow().getDecorView().findViewById(rows[i]).performClick();
            Activity screen = Host.follow(waiting);
            assertEquals(screens[i], screen.getClass());
        }
    }
}
