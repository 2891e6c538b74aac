package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.MainActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Residents for the IM tests, and what another phone of theirs would do on the XMPP server. */
public class Neighbours {

    /** The screens created and not yet destroyed. */
    private static final List<Activity> open = new ArrayList<>();

    /** Host.start(), keeping count of the open screens. */
    public static void start() throws IOException {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        open.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                open.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                open.remove(activity);
            }

            public void onActivityStarted(Activity activity) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    /** A resident (Host.resident) with the nickname; returns the user's record on the backend. */
    public static Map<String, Object> resident(String mobile, String nickname) {
        Map<String, Object> user = Host.resident(mobile);
        user.put("nick_name", nickname);
        return user;
    }

    public static String id(Map<String, Object> user) {
        return (String) user.get("user_id");
    }

    /** The user's own XMPP connection, beside the app's. */
    public static XMPPConnection connect(Map<String, Object> user) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(id(user), (String) user.get("im_pwd"));
        connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        return connection;
    }

    /** Makes the two users friends on the XMPP server, as accepted friend requests leave them. */
    public static void befriend(Map<String, Object> a, Map<String, Object> b) throws Exception {
        XMPPConnection ca = connect(a);
        XMPPConnection cb = connect(b);
        ca.getRoster().createEntry(id(b) + "@localhost", null, null);
        cb.getRoster().createEntry(id(a) + "@localhost", null, null);
        Wait.until(() -> both(ca, b) && both(cb, a));
        ca.disconnect();
        cb.disconnect();
    }

    /** Whether the user is the friend's, both ways, in the connection's roster. */
    public static boolean both(XMPPConnection connection, Map<String, Object> friend) {
        RosterEntry entry = connection.getRoster().getEntry(id(friend) + "@localhost");
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

    /** The main screen opened at a tab (0: the recent conversations, 3: the contacts), as its callers open it. */
    public static MainActivity tab(int sign) {
        return Host.launch(MainActivity.class, new Intent().putExtra("sign", sign));
    }

    /** The list's row at the position, as the list shows it; clicking it clicks the list item. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void click(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The resident leaves the screen (back). */
    public static void close(Activity screen) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
    }

    /** Leaves the app as a resident does before the next one signs in: every screen closed, the chat server left. */
    public static void signOut() {
        for (Activity screen : new ArrayList<>(open)) {
            close(screen);
        }
        Host.imService.logout();
    }
}
