package com.galdarix.intelligent.community.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.BindingTest;
import com.galdarix.intelligent.community.activity.login.ForgetPWActivity;
import com.galdarix.intelligent.community.activity.login.InfoZoneActivity;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A resident's login, the visitor's entry and the forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Rule
    public final TestRule spinners = Host.phoneSpinners();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** Types the name and password and taps login. */
    private LoginActivity login(String name, String password) {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username_edit)).setText(name);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.confirm_btn).performClick();
        return login;
    }

    @Test
    public void aGoodPasswordSavesTheUserLogsInToChatAndOpensTheMainScreen() {
        Map<String, Object> user = Host.resident("13900000011");
        MainActivity main = Host.signIn("13900000011");
        String userId = (String) user.get("user_id");
        assertEquals(userId, new UserSharePrefence(app).getUserId());
        assertEquals("海尔世纪公馆", new DBHelperUtil(app).queryUser(userId).getCommunity());
        assertTrue(Host.imService.getIMClient().isAuthenticated());
        assertEquals("海尔世纪公馆", ((TextView) main.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Host.resident("13900000013");
        login("13900000013", "654321");
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyNameOrPasswordIsPromptedFor() {
        login("", "123456");
        assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
        login("13900000014", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorPicksACommunityAndIsAskedToLogInWhereAnAccountIsNeeded() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.visitor_login).performClick();
        InfoZoneActivity zone = (InfoZoneActivity) Host.follow(login);
        Host.choose(zone, BindingTest.ZONE, "山东省", "青岛市", "崂山区", "海尔山海湾");
        zone.findViewById(R.id.zoneBtu_into_mainui).performClick();
        MainActivity main = (MainActivity) Host.follow(zone);
        assertTrue(new UserSharePrefence(app).getVisitorLogin());
        assertEquals("海尔山海湾", ((TextView) main.findViewById(R.id.nav_title)).getText().toString());

        main.findViewById(R.id.rl_integral_LeftDrawer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录，请先登录", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aForgottenPasswordOpensTheVendorsPage() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.forget_btn).performClick();
        Activity forget = Host.follow(login);
        assertEquals(ForgetPWActivity.class, forget.getClass());
        assertEquals("https://m.vendor.example/ids/mobile/find-pwd-loginName.jsp",
                shadowOf((android.webkit.WebView) forget.findViewById(R.id.myWV)).getLastLoadedUrl());
    }
}
