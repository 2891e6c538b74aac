package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The main screen's side menu and popup: logout (issue 9), the companion apps (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    @Test
    public void logoutFromTheSideMenuEndsTheSessionAndReturnsToLogin() {
        String userId = (String) Host.resident("13900000041").get("user_id");
        MainActivity main = Host.signIn("13900000041");
        main.findViewById(R.id.btn_Main).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(Host.imService.getIMClient().isAuthenticated());
        assertEquals(0, new DBHelperUtil(main).queryUser(userId).getIslogin());
    }

    /** Taps the popup menu's entry (2: video intercom, 3: remote monitoring), opening the menu if needed. */
    private static void popup(MainActivity main, int entry) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (menu == null || !menu.isShowing()) {
            main.findViewById(R.id.nav_right).performClick();
            menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        ((ListView) menu.getContentView().findViewById(R.id.settingGrid)).performItemClick(null, entry, entry);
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
        popup(main, missingEntry);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = new File(IMConstant.APK_DIR, missing + ".apk");
        assertEquals(apk.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        assertEquals("APK " + missing + " " + version, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        popup(main, installedEntry);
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
