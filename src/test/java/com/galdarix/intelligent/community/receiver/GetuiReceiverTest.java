package com.galdarix.intelligent.community.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.galdarix.community.merchant.view.ShopMainActivity;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** A payload the push service delivers becomes the notification GetuiReceiver builds for its type. */
@RunWith(RobolectricTestRunner.class)
public class GetuiReceiverTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The running task on top shows an activity of the package: another app's puts this one in the background. */
    private void onTop(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager tasks = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(tasks).setTasks(Collections.singletonList(task));
    }

    /** Pushes a payload of the type and returns the notifications it posted, each checked to open the shop. */
    private List<Notification> push(String type) {
        notifications.cancelAll();
        String payload = "{\"type\":\"" + type + "\",\"description\":\"您有新的订单\"}";
        PushManager.getInstance().push(app, payload.getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        for (Notification notification : posted) {
            assertEquals("您有新的订单", shadowOf(notification).getContentText());
            assertEquals(ShopMainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        return posted;
    }

    @Test
    public void inTheBackgroundEachTypeNotifies() {
        onTop("com.android.launcher");
        assertEquals(2, push("1").size()); // type 1 falls through into type 2's notification
        assertEquals(1, push("2").size());
        assertEquals(1, push("3").size());
    }

    @Test
    public void inTheForegroundOnlyTypeOneNotifies() {
        onTop(app.getPackageName());
        assertEquals(1, push("1").size());
        assertTrue(push("2").isEmpty());
        assertTrue(push("3").isEmpty());
    }

    @Test
    public void anUnknownTypePostsNothing() {
        onTop("com.android.launcher");
        assertTrue(push("9").isEmpty());
    }

    @Test
    public void aPayloadWithoutATypePostsNothing() {
        onTop("com.android.launcher");
        PushManager.getInstance().push(app, "{}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
