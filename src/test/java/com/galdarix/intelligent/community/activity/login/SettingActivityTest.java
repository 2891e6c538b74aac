package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.im.IMConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Updates;

/** The settings screen: about and the update check (its message settings and online service screens are
 * tested with the property services). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;

    @Before
    public void start() throws Exception {
        Host.start();
        Host.saved("13900000071");
        settings = Host.launch(SettingActivity.class, new Intent());
    }

    @Test
    public void aboutShowsTheVersion() {
        settings.findViewById(R.id.tvabout_Setting_layout).performClick();
        AboutActivity about = (AboutActivity) Host.follow(settings);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void theSameVersionIsUpToDateAndANewerOneIsDownloadedAndOffered() throws Exception {
        settings.findViewById(R.id.tvupdate_Setting_layout).performClick();
        Wait.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        byte[] apk = Updates.publish(Host.backend, "com.galdarix.intelligent.community", 2, "1.1");
        settings.findViewById(R.id.tvupdate_Setting_layout).performClick();
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("发现新版本1.1，正在下载", ShadowToast.getTextOfLatestToast());
        File file = new File(IMConstant.APK_DIR, "com.galdarix.intelligent.community.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }
}
