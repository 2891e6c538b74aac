package com.galdarix.intelligent.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.update.DownloadService;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BindCommunity;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Register;
import com.galdarix.intelligent.community.common.api.SendVerifySms;
import com.galdarix.intelligent.community.common.api.VerifyCode;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.im.service.UpdateRemoteService;
import com.galdarix.intelligent.community.im.service.UpdateService;
import com.galdarix.intelligent.community.im.service.UpdateUkeshiService;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.Contastant;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

/**
 * The host's part for tests: starts the backend stand-in, points the IM at the XMPP stand-in (stubs/prosody, which
 * must be running) and makes the app's services live, since Robolectric runs no service on bindService or startService.
 */
public class Host {

    public static Backend backend;
    /** The service every bindService(IMClientService) of the app is connected to. */
    public static IMClientService imService;

    public static void start() throws IOException {
        if (imService != null) {
            // the previous test's chat session ends, as it would with the app's process
            imService.logout();
        }
        backend = Backend.start();
        IMConstant.SERVER_NAME = "localhost";
        // a new process has no last click: a click of the previous test, on its own clock, is no double click now
        try {
            Field lastClick = CommonUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // as on a phone, unbinding a service doesn't call the connection's onServiceDisconnected (the screens
        // unbind again from there)
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        imService = live(IMClientService.class);
        live(UpdateService.class);
        live(UpdateRemoteService.class);
        live(UpdateUkeshiService.class);
        live(DownloadService.class);
    }

    /** Creates the app's service and hands its binder to every bindService for it. */
    public static <T extends Service> T live(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
        return service;
    }

    /** Opens the screen as the system would for the intent: created, started, resumed and visible. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen the intent names, as launch(screen, intent) does. */
    public static Activity launch(Intent intent) {
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the activity started last, once it has started one. */
    public static Activity follow(Activity from) {
        if (shadowOf(from).peekNextStartedActivity() == null) {
            // only then: Wait.until runs the main looper before it looks, which a screen already started needn't
            Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        }
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** The text of the screen's text view. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view's text view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Sends the api to the backend through HttpRest and waits for its reply. */
    public static <T extends HttpParam.Response> T call(HttpParam api) {
        List<HttpParam> answered = new ArrayList<>();
        HttpRest.httpRequest(api, answered::add);
        Wait.until(() -> !answered.isEmpty());
        @SuppressWarnings("unchecked")
        T response = (T) api.getResponse();
        return response;
    }

    /**
     * A resident as registration leaves one: registered with password 123456, phone verified with the code the
     * backend "sent", living in community 101 (海尔世纪公馆). Returns the user's record on the backend.
     */
    public static Map<String, Object> resident(String mobile) {
        call(new Register(mobile, "123456"));
        SendVerifySms.Response sms = call(new SendVerifySms(mobile));
        String code = (String) backend.select("verify", "mobile", mobile).get(0).get("code");
        call(new VerifyCode(mobile, code, sms.getTransaction_id()));
        Map<String, Object> user = backend.select("user", "mobile", mobile).get(0);
        call(new BindCommunity((String) user.get("user_id"), "101"));
        return user;
    }

    /**
     * Logs the resident in on the login screen and returns the main screen it opens, once the chat server's contact
     * sync is done and the screen has had the replies it then asked for (the user's info and address).
     */
    public static MainActivity signIn(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter synced = new IntentFilter(Contastant.DATA_INIT_SUCCESS);
        Intent before = app.registerReceiver(null, synced);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.confirm_btn).performClick();
        MainActivity main = (MainActivity) follow(login);
        Wait.until(() -> app.registerReceiver(null, synced) != before);
        settle();
        return topics(main);
    }

    /** Waits until the main screen's topics home shows its adverts and its topic types, as the user sees it before
     * turning to another tab. */
    public static MainActivity topics(MainActivity main) {
        GridView types = (GridView) main.findViewById(R.id.topic_content_GV);
        GridView banner = (GridView) main.findViewById(R.id.topic_banner_GV);
        Wait.until(() -> types.getChildCount() > 0 && banner.getAdapter() != null);
        return main;
    }

    /**
     * A resident (see resident) whose id and community the app has saved as its login does, without the login screen
     * and the chat server.
     */
    public static Map<String, Object> saved(String mobile) {
        Map<String, Object> user = resident(mobile);
        UserSharePrefence prefs = new UserSharePrefence(RuntimeEnvironment.getApplication());
        prefs.setUserId((String) user.get("user_id"));
        prefs.setCommunityId("101");
        return user;
    }

    /**
     * Waits until no request of the app (HttpRest) and no chat login (IMClientService.login_im 0) is on its way, and the
     * main looper has handled every reply.
     */
    public static void settle() {
        ThreadPoolExecutor requests;
        try {
            Field executor = HttpRest.class.getDeclaredField("executor");
            executor.setAccessible(true);
            requests = (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // quiet at two looks in a row with no request done in between: a request that a reply's callback sent has
        // had Wait's pause to start
        long[] done = {-1};
        Wait.until(() -> {
            long before = done[0];
            done[0] = requests.getActiveCount() == 0 && main.isIdle() && (imService == null || imService.login_im != 0)
                    ? requests.getCompletedTaskCount() : -1;
            return done[0] != -1 && done[0] == before;
        });
    }

    /**
     * A rule: the test ends only once settled (see settle), so that no reply of the app lands in the next test, nor
     * the 登录失败 of a chat login that the next test's logout cut off.
     */
    public static TestRule repliesIn() {
        return new ExternalResource() {
            @Override
            protected void after() {
                settle();
            }
        };
    }

    /**
     * A rule: spinners report a selection as on a phone, once at layout and only when it changed, not also at once as
     * Robolectric's shadow does (which doubles the requests a screen's chained spinners send).
     */
    public static TestRule phoneSpinners() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /**
     * Picks the entries of the screen's spinners in turn, as the screens' drop-down windows do, each once the server's
     * list has filled it.
     */
    @SuppressWarnings("unchecked")
    public static void choose(Activity screen, int[] spinners, String... entries) {
        for (int i = 0; i < spinners.length; i++) {
            Spinner spinner = (Spinner) screen.findViewById(spinners[i]);
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
            String entry = entries[i];
            Wait.until(() -> adapter.getPosition(entry) > 0);
            spinner.setSelection(adapter.getPosition(entry));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
