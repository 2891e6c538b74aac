package com.galdarix.intelligent.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.im.service.IMClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import backend.Backend;

/**
 * The host's part for tests: starts the backend stand-in, points the IM at the XMPP stand-in (stubs/prosody, which
 * must be running) and makes IMClientService live, since Robolectric runs no service on bindService or startService.
 */
public class Host {

    public static Backend backend;
    /** The service every bindService(IMClientService) of the app is connected to. */
    public static IMClientService imService;

    public static void start() throws IOException {
        backend = Backend.start();
        IMConstant.SERVER_NAME = "localhost";
        Application app = RuntimeEnvironment.getApplication();
        imService = Robolectric.buildService(IMClientService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMClientService.class),
                imService.onBind(null));
    }

    /** Opens the screen as the system would for the intent: created, started, resumed and visible. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that the activity started last. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
