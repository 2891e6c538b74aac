package com.galdarix.intelligent.community.activity.login;

import static com.galdarix.intelligent.community.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.mainMenu.RepaireActivity;
import com.galdarix.intelligent.community.activity.topics.MyTopicsActivity;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BindRoom;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.fragment.BusinessFragment;
import com.galdarix.intelligent.community.fragment.ContactsFragment;
import com.galdarix.intelligent.community.fragment.InteractionFragment;
import com.galdarix.intelligent.community.fragment.TopicFragment;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.view.NavigationBarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The main screen: its tabs, the side menu (the user, its screens, logout) and the top-right popup (repairs, convenient
 * information, the companion apps). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** The main screen as the app opens it at start (sign 2: the topics tab). */
    private static MainActivity open() {
        return Host.launch(MainActivity.class, new Intent().putExtra(MainActivity.CURRENT_TAB, 2));
    }

    /** Clicks the item of the popup at the top right, opening the popup if it isn't showing. */
    private static void popupItem(MainActivity main, int position) {
        if (main.mPopupWindow == null || !main.mPopupWindow.isShowing()) {
            ((NavigationBarView) main.findViewById(R.id.main_NavigationBarView)).getRightBtn().performClick();
        }
        ListView items = (ListView) main.mPopupWindow.getContentView().findViewById(R.id.settingGrid);
        items.performItemClick(null, position, position);
    }

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSideMenuShowsTheResidentTheTabsSwapAndMenusOpenTheirScreens() {
        String userId = (String) Host.resident("13900000011").get("user_id");
        Host.call(new BindRoom(userId, "101-0", "王先生"));
        MainActivity signedIn = Host.signIn("13900000011");
        Wait.until(() -> text(signedIn, R.id.textView2_LeftDrawer).equals("海尔世纪公馆 一期1号楼-1单元-101"));
        // the app started anew with the saved session: the service signs in again and the menu shows the user
        Host.imService.logout();
        Host.imService.login_community = -1;
        MainActivity main = open();
        Wait.until(() -> text(main, R.id.textView2_LeftDrawer).equals("海尔世纪公馆 一期1号楼-1单元-101"));
        assertEquals("13900000011", text(main, R.id.textView1_LeftDrawer));
        assertEquals("海尔世纪公馆", text(main, R.id.nav_title));

        GridView tabs = (GridView) main.findViewById(R.id.menu_grid);
        Class<?>[] fragments = {InteractionFragment.class, BusinessFragment.class, TopicFragment.class,
                ContactsFragment.class};
        // each tab is turned to once the shown one has its content from the server, as the user sees it
        Host.topics(main);
        for (int tab : new int[]{1, 3, 0, 2}) {
            tabs.performItemClick(null, tab, tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[tab], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            if (tab == 1) {
                ListView stores = (ListView) main.findViewById(R.id.result_list);
                GridView types = (GridView) main.findViewById(R.id.shop_drop_gv);
                Wait.until(() -> stores.getAdapter().getCount() > 0 && types.getAdapter().getCount() > 0);
            }
        }

        popupItem(main, 0);
        assertEquals(RepaireActivity.class.getName(), next(main));
        ((NavigationBarView) main.findViewById(R.id.main_NavigationBarView)).getLeftBtn().performClick();
        main.findViewById(R.id.rl_Topics_LeftDrawer).performClick();
        assertEquals(MyTopicsActivity.class.getName(), next(main));
    }

    @Test
    public void aVisitorIsAskedToLogInAndMaySeeTheConvenientInformation() {
        UserSharePrefence prefs = new UserSharePrefence(RuntimeEnvironment.getApplication());
        prefs.setVisitorLogin(true);
        prefs.setCommunityId("101");
        prefs.setCommunityName("海尔世纪公馆");
        MainActivity main = open();
        assertEquals("游客", text(main, R.id.textView1_LeftDrawer));
        popupItem(main, 0);
        assertEquals("您还没有登录，请先登录",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        popupItem(main, 1);
        assertEquals(ConvenientinformationActivity.class.getName(), next(main));
    }

    @Test
    public void logoutFromTheSideMenuEndsTheSessionAndReturnsToLogin() {
        String userId = (String) Host.resident("13900000041").get("user_id");
        MainActivity main = Host.signIn("13900000041");
        main.findViewById(R.id.btn_Main).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
        assertFalse(Host.imService.getIMClient().isAuthenticated());
        assertEquals(0, new DBHelperUtil(main).queryUser(userId).getIslogin());
    }

    /**
     * A resident signed in on a phone with one companion app installed taps the other one's entry, which downloads it
     * and offers its install, then the installed one's entry: the intent that starts it.
     */
    private static Intent companions(String mobile, int missingEntry, String missing, String version,
            int installedEntry, String installed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = installed;
        shadowOf(app.getPackageManager()).installPackage(info);
        MainActivity main = Host.signIn(mobile);
        popupItem(main, missingEntry);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = new File(IMConstant.APK_DIR, missing + ".apk");
        assertEquals(apk.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        assertEquals("APK " + missing + " " + version, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        popupItem(main, installedEntry);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(installed, started.getPackage());
        return started;
    }

    @Test
    public void aMissingIntercomIsDownloadedAndAnInstalledMonitoringIsStartedWithTheUser() throws Exception {
        Map<String, Object> user = Host.resident("13900000042");
        Intent monitoring = companions("13900000042", 2, "zhsq.com.haier.uhome.sip", "2.1",
                3, "com.galdarix.remote.monitoring");
        assertEquals("com.galdarix.remote.monitoring.activity", monitoring.getAction());
        assertEquals(user.get("user_id"), monitoring.getStringExtra("userid"));
        assertEquals(user.get("uhome_token"), monitoring.getStringExtra("uhome_token"));
    }

    @Test
    public void aMissingMonitoringIsDownloadedAndAnInstalledIntercomIsStartedWithTheToken() throws Exception {
        Map<String, Object> user = Host.resident("13900000043");
        Intent intercom = companions("13900000043", 3, "com.galdarix.remote.monitoring", "1.2",
                2, "zhsq.com.haier.uhome.sip");
        assertEquals("zhsq.com.haier.uhome.videointercom.ui.CallSettingActivity", intercom.getAction());
        assertEquals(user.get("uhome_token"), intercom.getStringExtra("uhome_token"));
    }
}
