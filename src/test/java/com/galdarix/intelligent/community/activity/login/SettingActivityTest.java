package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.IMConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import backend.Updates;

/** Issue 14: the settings screen: message settings, online service, about and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Map<String, Object> user;
    private SettingActivity settings;

    @Before
    public void start() throws Exception {
        Host.start();
        user = Host.saved("13900000071");
        settings = Host.launch(SettingActivity.class, new Intent());
    }

    @Test
    public void turningAManagersMessagesOffIsStoredOnTheServer() {
        ManagerItem manager = new ManagerItem();
        manager.setManager_id("3");
        manager.setManager_name("物业管家");
        manager.setIsAccept(1);
        new DBHelperUtil(app).insertOrUpdateManager(manager);
        settings.findViewById(R.id.tvmessage_Setting_layout).performClick();
        CommunityMessageActivity messages = (CommunityMessageActivity) Host.follow(settings);
        ListView list = (ListView) messages.findViewById(R.id.manager_set_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.manager_switch).performClick();
        Wait.until(() -> Arrays.asList("3").equals(user.get("messages_off")));
    }

    @Test
    public void aSuggestionIsSentToTheOnlineService() {
        settings.findViewById(R.id.tvopion_Setting_layout).performClick();
        OnlineServiceActivity online = (OnlineServiceActivity) Host.follow(settings);
        EditText text = (EditText) online.findViewById(R.id.et_suggest);
        shadowOf(online).setCurrentFocus(text);
        text.setText("小区路灯坏了");
        online.findViewById(R.id.nav_edit_btn).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("已收录，感谢您的反馈", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.textView1_feedback)).getText().toString());
        assertEquals("小区路灯坏了", Host.backend.select("suggestion", "user_id", user.get("user_id")).get(0).get("content"));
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
