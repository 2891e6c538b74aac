package com.galdarix.intelligent.community.database;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The screens' usage records are sent to the server once 200 have gathered. */
@RunWith(RobolectricTestRunner.class)
public class ActionRecordTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Test
    public void theTwoHundredthRecordSendsThemAll() throws Exception {
        Host.start();
        DBHelperUtil db = new DBHelperUtil(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 199; i++) {
            db.insertUserOperation("1001", "registration", i % 2);
        }
        Host.launch(LoginActivity.class, new Intent());
        List<Map<String, Object>> sent = Host.backend.table("action_record");
        Wait.until(() -> sent.size() == 200);
        assertEquals("login", sent.get(199).get("action"));
        assertEquals("android", sent.get(199).get("os"));
        assertEquals("1001", sent.get(0).get("user_id"));
    }
}
