package com.galdarix.intelligent.community.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.community.merchant.Merchants;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.community.merchant.view.MerchantLoginActivity;
import com.galdarix.community.merchant.view.ShopApplyMainActivity;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The merchant login on the login screen in merchant mode. */
@RunWith(RobolectricTestRunner.class)
public class MerchantLoginTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Before
    public void start() throws Exception {
        Host.start();
    }

    @Test
    public void aSellerWhoseStorePassedTheAuditLandsOnTheShopLoggedInEverywhere() throws Exception {
        Map<String, Object> store = Merchants.store("haierbld01", "海尔便利店二号");
        String userId = (String) Host.backend.select("seller", "userName", "haierbld01").get(0).get("user_id");
        Activity shop = Merchants.signIn("haierbld01", "123456");
        assertTrue(shop instanceof ShopMainActivity);
        assertEquals("海尔便利店二号", SQLUtil.getLoginInfo(userId, "store_name"));
        assertEquals("海尔世纪公馆", SQLUtil.getLoginInfo(userId, "community_name"));
        MerchantSharePrefence saved = new MerchantSharePrefence(RuntimeEnvironment.getApplication());
        assertEquals(userId, saved.getMerchantId());
        assertEquals(store.get("store_id"), saved.getStoreId());
        List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("PushManager");
        assertEquals("bindAlias " + userId, push.get(push.size() - 1).msg);
        Wait.until(() -> Host.imService.login_merchant == 1 && Host.imService.login_im == 1);
        assertEquals("海尔便利店二号",
                ((TextView) ShopMainActivity.mLeftSideDrawer.findViewById(R.id.m_leftdrawer_head_name)).getText());
    }

    @Test
    public void aSellerWithoutAStoreIsAskedToApplyAndARefusedOneGetsTheReason() throws Exception {
        Merchants.seller("newseller01", "13800000001");
        ShopApplyMainActivity apply = (ShopApplyMainActivity) Merchants.signIn("newseller01", "123456");
        assertEquals(View.VISIBLE, apply.findViewById(R.id.check_fail_layout).getVisibility());
        assertEquals("您还没有店铺，请提交开店申请", ((TextView) apply.findViewById(R.id.check_fail_tv)).getText());

        apply.findViewById(R.id.nav_left).performClick();
        apply.getWindow().getDecorView().findViewById(R.id.m_loginout_layout).performClick();
        Map<String, Object> store = Merchants.store("applied01", "鲜花店");
        Merchants.audit(store.get("store_id"), 4, "营业执照不清晰");
        apply = (ShopApplyMainActivity) Merchants.signIn("applied01", "123456");
        assertEquals("营业执照不清晰", ((TextView) apply.findViewById(R.id.check_fail_tv)).getText());
    }

    @Test
    public void theMerchantLoginScreenOpensTheShopOnlyForTheRightPassword() throws Exception {
        Map<String, Object> store = Merchants.store("haierbld03", "海尔便利店三号");
        MerchantLoginActivity login = Host.launch(MerchantLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.m_username_edit)).setText("haierbld03");
        ((EditText) login.findViewById(R.id.m_password_edit)).setText("654321");
        login.findViewById(R.id.m_confirm_btn).performClick();
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.m_password_edit)).setText("123456");
        login.findViewById(R.id.m_confirm_btn).performClick();
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ShopMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(store.get("store_id"), new MerchantSharePrefence(login).getStoreId());
    }

    @Test
    public void inMerchantModeAWrongPasswordGetsTheServersMessageAndEmptyFieldsTheScreensPrompt() throws Exception {
        Merchants.seller("haierbld02", "13800000002");
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        EditText name = login.findViewById(R.id.username_edit);
        EditText password = login.findViewById(R.id.password_edit);
        login.findViewById(R.id.is_merchant_layout).performClick();
        assertEquals("请输入用户名", name.getHint());
        name.setText("");
        login.findViewById(R.id.confirm_btn).performClick();
        assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("haierbld02");
        login.findViewById(R.id.confirm_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        login.findViewById(R.id.confirm_btn).performClick();
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
