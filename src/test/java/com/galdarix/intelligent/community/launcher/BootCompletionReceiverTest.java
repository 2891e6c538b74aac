package com.galdarix.intelligent.community.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** BootCompletionReceiver, declared for BOOT_COMPLETED, logs the broadcasts it receives. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BootCompletionReceiver")) {
            logged.add(item.msg);
        }
        return logged;
    }

    @Test
    public void theBootIsReceivedAndLogged() {
        List<String> logged = send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(List.of("Received getAction " + Intent.ACTION_BOOT_COMPLETED), logged);
    }

    @Test
    public void anUnexpectedActionIsLoggedAsSuch() {
        Intent other = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(app, BootCompletionReceiver.class);
        List<String> logged = send(other);
        assertEquals(2, logged.size());
        assertEquals("Received unexpected intent " + other, logged.get(1));
    }
}
