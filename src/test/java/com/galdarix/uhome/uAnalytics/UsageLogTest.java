package com.galdarix.uhome.uAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.launcher.Loading;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.uhome.uAnalytics.db.DbHelper;
import com.galdarix.uhome.uAnalytics.model.CacheData;
import com.galdarix.uhome.uAnalytics.model.DurationCacheData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The usage logs the app makes reach the backend's log server (port 6050), through the library's cache when it is down. */
@RunWith(RobolectricTestRunner.class)
public class UsageLogTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private Application app;
    private DbHelper cache;

    @Before
    public void start() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        cache = DbHelper.getInstance(app);
    }

    /** The logs the log server received. */
    private List<JSONObject> sent() {
        List<JSONObject> logs = new ArrayList<>();
        try {
            for (Map<String, Object> record : new ArrayList<>(Host.backend.table("applog"))) {
                logs.add(new JSONObject((String) record.get("log")));
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return logs;
    }

    private List<Integer> types(List<JSONObject> logs) {
        List<Integer> types = new ArrayList<>();
        for (JSONObject log : logs) {
            types.add(log.optInt("log_type"));
        }
        return types;
    }

    @SuppressWarnings("unchecked")
    private List<Integer> cachedTypes() {
        List<Integer> types = new ArrayList<>();
        for (CacheData data : (List<CacheData>) cache.queryCacheData(null, false)) {
            types.add(data.type);
        }
        return types;
    }

    @Test
    public void theAppStartIsSentToTheLogServer() throws Exception {
        Host.launch(Loading.class, new Intent());
        Wait.until(() -> types(sent()).contains(2));
        JSONObject first = sent().get(types(sent()).indexOf(1));
        assertEquals(MobEvent.VERSION, first.getString("sdk_version_code"));
        assertTrue(cachedTypes().isEmpty());
    }

    @Test
    public void aSessionFromLoginToLogoutIsSentAtTheNextLogin() throws Exception {
        MobEvent.onUserLogout(app); // a session an earlier test of this JVM left open ends here
        String userId = (String) Host.resident("13900000018").get("user_id");
        MainActivity main = Host.signIn("13900000018");
        Wait.until(() -> !sessions(userId).isEmpty());
        main.getWindow().getDecorView().findViewById(R.id.btn_Main).performClick(); // 退出登录
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.signIn("13900000018");
        Wait.until(() -> !sessionLogs(userId).isEmpty());
        JSONObject session = sessionLogs(userId).get(0);
        assertTrue(session.getString("end_time").compareTo(session.getString("start_time")) >= 0);
    }

    @SuppressWarnings("unchecked")
    private List<DurationCacheData> sessions(String userId) {
        List<DurationCacheData> found = new ArrayList<>();
        for (DurationCacheData data : (List<DurationCacheData>) cache.queryUseDurations()) {
            if (userId.equals(data.userId)) {
                found.add(data);
            }
        }
        return found;
    }

    private List<JSONObject> sessionLogs(String userId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject log : sent()) {
            if (log.optInt("log_type") == 8 && userId.equals(log.optString("user_id"))) {
                found.add(log);
            }
        }
        return found;
    }

    @Test
    public void aCrashIsSentWithItsException() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("门禁读卡失败");
        });
        crashing.start();
        crashing.join();
        Wait.until(() -> types(sent()).contains(6));
        JSONObject crash = sent().get(types(sent()).indexOf(6));
        assertEquals(IllegalStateException.class.getName(), crash.getString("error_type"));
        assertTrue(crash.getString("error_info").contains("门禁读卡失败"));
    }

    @Test
    public void withTheLogServerDownTheLogsAreKeptAndSentAtTheNextStart() throws Exception {
        Host.backend.logDown = true;
        Host.launch(Loading.class, new Intent());
        Wait.until(() -> cachedTypes().contains(2));
        int kept = cachedTypes().size();
        assertTrue(sent().isEmpty());

        Host.backend.logDown = false;
        Host.launch(Loading.class, new Intent());
        Wait.until(() -> cachedTypes().isEmpty() && sent().size() == kept + 1);
        assertTrue(types(sent()).containsAll(List.of(1, 2)));
    }
}
