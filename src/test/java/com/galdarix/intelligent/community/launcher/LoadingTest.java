package com.galdarix.intelligent.community.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.community.merchant.Merchants;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: Loading, as the manifest launches it, routes by what the last session saved. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private Application app;
    private UserSharePrefence user;
    private MerchantSharePrefence merchant;

    @Before
    public void start() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        user = new UserSharePrefence(app);
        merchant = new MerchantSharePrefence(app);
    }

    /** The screen Loading opens after its one-second delay. */
    private Class<?> landing() {
        Loading loading = Host.launch(Loading.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return classOf(shadowOf(loading).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nothingSavedOpensTheLoginScreen() {
        assertEquals(LoginActivity.class, landing());
    }

    @Test
    public void aResidentLoggedInWithACommunityGoesToTheMainScreen() {
        user.setUserId("1001");
        UserDetail detail = new UserDetail("1001", "13900000001", "0", null, "邻居", null, null, null, null, null,
                null, "海尔世纪公馆", null, null, null, null, null, null, "101", null, null, null, 1, null, null,
                null, 1, false);
        new DBHelperUtil(app).insertOrUpdateUser(detail);
        assertEquals(MainActivity.class, landing());
    }

    @Test
    public void aVisitorGoesToTheMainScreen() {
        user.setVisitorLogin(true);
        assertEquals(MainActivity.class, landing());
    }

    @Test
    public void aMerchantWhoseShopPassedAuditGoesToTheShop() throws Exception {
        Merchants.store("haierbld01", "海尔便利店二号");
        Merchants.signIn("haierbld01", "123456");
        assertEquals(ShopMainActivity.class, landing());
    }

    @Test
    public void aMerchantWhoseShopHasNotPassedLogsInAgain() {
        user.setMechantLogin(true);
        merchant.setIsLogin(true);
        merchant.setIsPass(false);
        assertEquals(LoginActivity.class, landing());
    }
}
