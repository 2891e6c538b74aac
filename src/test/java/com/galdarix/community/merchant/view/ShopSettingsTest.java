package com.galdarix.community.merchant.view;

import static com.galdarix.community.merchant.Merchants.done;
import static com.galdarix.community.merchant.Merchants.opened;
import static com.galdarix.community.merchant.Merchants.row;
import static com.galdarix.community.merchant.Merchants.tap;
import static com.galdarix.community.merchant.Merchants.type;
import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.update.DownloadService;
import com.galdarix.community.merchant.Merchants;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The shop's menu: messages, sellers, shop settings, logout; and the merchant app's version update. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private Map<String, Object> store;
    private Map<String, Object> owner;

    @Before
    public void start() throws Exception {
        Host.start();
        store = Merchants.store("flowers03", "海尔鲜花店");
        owner = Host.backend.select("seller", "userName", "flowers03").get(0);
    }

    /**
     * Opens the shop's menu, which shows the store's points the server has now (storeInit), and taps the row;
     * returns the screen it opens.
     */
    private Activity menu(ShopMainActivity shop, int rowId) {
        store.put("integral", (Integer) store.get("integral") + 10);
        // as on a phone, where the goods' search field has the focus (Robolectric keeps none of its own)
        shadowOf(shop).setCurrentFocus(shop.findViewById(R.id.m_goods_search_edittext));
        shop.findViewById(R.id.nav_left).performClick();
        Wait.until(() -> text(shop, R.id.m_leftdrawer_integral_textview).equals("" + store.get("integral")));
        shop.getWindow().getDecorView().findViewById(rowId).performClick();
        return Host.follow(shop);
    }

    @Test
    public void theCommunitysMessagesListNewestFirstAndOneOpens() {
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers03", "123456");
        ShopMyMsgActivity messages = (ShopMyMsgActivity) menu(shop, R.id.m_leftdrawer_message_rl);
        ListView list = messages.findViewById(R.id.shop_myMsg_listview);
        assertEquals("王女士", text(row(list, 0), R.id.shop_msg_people_textview));
        assertEquals("能否代收快递？", text(row(list, 1), R.id.shop_msg_MsgContent_textview));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(row(list, 0), 0, 0);
        Activity detail = Host.follow(messages);
        assertEquals("请问周末能送货到5号楼吗？", text(detail, R.id.msg_detail_MsgContent_textview));
        assertEquals("13900000003", text(detail, R.id.msg_detail_contactNum_textview));
    }

    @Test
    public void theOwnerAddsASellerAfterATakenNameThenEditsAndDeletesIt() {
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers03", "123456");
        UserManageActivity sellers = (UserManageActivity) menu(shop, R.id.m_leftdrawer_user_rl);
        Wait.until(() -> sellers.findViewById(R.id.shop_account_list_null).getVisibility() == View.VISIBLE);
        sellers.findViewById(R.id.nav_right).performClick();
        UserEditActivity add = (UserEditActivity) Host.follow(sellers);
        type(add, R.id.userAdd_name_edittext, "flowers03");
        type(add, R.id.userEdit_pw_edittext, "abc123");
        type(add, R.id.userEdit_phone_edittext, "13800000031");
        type(add, R.id.userEdit_ID_edittext, "370202199202021234");
        add.findViewById(R.id.userEdit_submitBtn).performClick();
        Wait.until(() -> "该用户名已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.userAdd_name_edittext, "helper01");
        add.findViewById(R.id.userEdit_submitBtn).performClick();
        Wait.until(add::isFinishing);
        Map<String, Object> helper = Host.backend.select("seller", "userName", "helper01").get(0);
        assertEquals(store.get("store_id"), helper.get("store_id"));
        assertEquals(owner.get("user_id"), helper.get("parent_id"));

        UserManageActivity listed = Host.launch(UserManageActivity.class, new Intent());
        ListView list = listed.findViewById(R.id.shop_account_list);
        assertEquals("helper01", text(row(list, 0), R.id.accountName_textview));
        list.performItemClick(row(list, 0), 0, 0);
        UserEditActivity edit = (UserEditActivity) Host.follow(listed);
        type(edit, R.id.userEdit_phone_edittext, "13800000032");
        edit.findViewById(R.id.userEdit_submitBtn).performClick();
        Wait.until(edit::isFinishing);
        assertEquals("13800000032", helper.get("mobile"));
        assertEquals("abc123", helper.get("password"));

        list.performItemClick(row(list, 0), 0, 0);
        UserEditActivity delete = (UserEditActivity) Host.follow(listed);
        delete.findViewById(R.id.nav_right).performClick();
        Wait.until(delete::isFinishing);
        assertTrue(Host.backend.select("seller", "userName", "helper01").isEmpty());
    }

    @Test
    public void theShopsInfoShowsItsApplicationAndTakesAnAlipayAccountAfterTheProtocol() {
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers03", "123456");
        ShopInfoActivity info = (ShopInfoActivity) menu(shop, R.id.user_head_layout);
        Wait.until(() -> text(info, R.id.shopInfo_name_tv).equals("海尔鲜花店"));
        assertEquals("市南区 海尔世纪公馆", text(info, R.id.shopInfo_community_tv));
        assertEquals("08:00:00 - 20:00:00", text(info, R.id.shopInfo_servicetime_tv));
        assertEquals("暂不支持在线支付", text(info, R.id.shopInfo_alipay_tv));

        tap(info.findViewById(R.id.shopInfo_alipay_layout));
        ChangeAlipayAcitivity alipay = (ChangeAlipayAcitivity) opened(info);
        alipay.findViewById(R.id.alipay_protocol_layout).performClick();
        Activity protocol = Host.follow(alipay);
        Wait.until(() -> text(protocol, R.id.notice_tv).startsWith("在线支付协议"));
        type(alipay, R.id.m_changeAlipay_oldAccount_edittext, "flower@alipay.example");
        alipay.findViewById(R.id.changeAlipay_submit_Btn).performClick();
        done(info, alipay);
        assertEquals("flower@alipay.example", text(info, R.id.shopInfo_alipay_tv));
        assertEquals("flower@alipay.example", store.get("account"));
        assertEquals(1, store.get("online_payment"));
    }

    @Test
    public void thePasswordChangesAfterAWrongOldOneAndThePointsAndCommunityScreensShowTheirTexts() {
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers03", "123456");
        ChangeShopPWActivity password = (ChangeShopPWActivity) menu(shop, R.id.m_leftdrawer_password_rl);
        type(password, R.id.m_changePW_oldPW_edittext, "111111");
        type(password, R.id.m_changePW_newPW_edittext, "abc123");
        type(password, R.id.m_changePW_sure_edittext, "abc123");
        password.findViewById(R.id.merchant_changePW_submit_Btn).performClick();
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.m_changePW_oldPW_edittext, "123456");
        password.findViewById(R.id.merchant_changePW_submit_Btn).performClick();
        Wait.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()) && password.isFinishing());
        assertEquals("abc123", owner.get("password"));

        Activity points = menu(shop, R.id.m_leftdrawer_integral_rl);
        Wait.until(() -> text(points, R.id.mypoints_instructions_tv).startsWith("商户积分说明"));
        Activity communities = menu(shop, R.id.m_leftdrawer_information_rl);
        assertEquals("海尔世纪公馆",
                text(row(communities.findViewById(R.id.m_serviceCommunity_list), 0), R.id.m_service_commnuty_name));
    }

    @Test
    public void loggingOutEndsTheSessionUnbindsThePushAliasAndLeavesTheChat() {
        Object token = owner.get("uhome_token");
        ShopMainActivity shop = (ShopMainActivity) Merchants.signIn("flowers03", "123456");
        Wait.until(() -> Host.imService.login_im == 1);
        Activity login = menu(shop, R.id.m_loginout_layout);
        assertTrue(login instanceof LoginActivity);
        assertEquals(-1, Host.imService.login_im);
        assertEquals("unBindAlias " + owner.get("user_id"),
                ShadowLog.getLogsForTag("PushManager").get(ShadowLog.getLogsForTag("PushManager").size() - 1).msg);
        Wait.until(() -> !token.equals(owner.get("uhome_token")));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedTheSameVersionIsNot() throws Exception {
        Merchants.signIn("flowers03", "123456");
        Wait.until(() -> ShadowLog.getLogsForTag("adolph").stream().anyMatch(log -> log.msg.equals("已是最新版本")));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        String apk = "/storeapp/community-merchant_2.0.apk";
        Host.backend.updateFiles.put(apk, "APK 2.0".getBytes(StandardCharsets.UTF_8));
        Host.backend.table("store_app").add(0, Host.backend.record("version_name", "2.0",
                "url", "http://update.example:6000" + apk));
        Host.launch(ShopMainActivity.class, new Intent());
        // the update's dialog, not the goods list's loading one
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_content) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2.0", text(dialog, R.id.dialog_normal_content));
        assertEquals("立即更新", text(dialog, R.id.dialog_normal_rightbtn));
        dialog.findViewById(R.id.dialog_normal_rightbtn).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(app).getNextStartedService();
        while (download.getStringExtra("url") == null) {
            // the app's other started services
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File file = new File(IMConstant.APK_DIR, app.getPackageName() + ".apk");
        // the download's notification ends with offering the install
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        assertEquals(file.getPath(), shadowOf(app).peekNextStartedActivity().getData().getPath());
        assertEquals("APK 2.0", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
