/*
 * Stand-in for the Getui push SDK's PushManager (not served by a registry; the push service is not rebuilt).
 * It logs the initialise, turn-on and alias calls that the app makes; push() delivers a payload in the push
 * server's place.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.d(TAG, "initialize");
    }

    public void turnOnPush(Context context) {
        Log.d(TAG, "turnOnPush");
    }

    public boolean bindAlias(Context context, String alias) {
        Log.d(TAG, "bindAlias " + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        Log.d(TAG, "unBindAlias " + alias);
        return true;
    }

    /** Delivers a pushed payload as the SDK does: a broadcast to the app with "action" 10001 and the "payload" bytes. */
    public void push(Context context, byte[] payload) {
        Intent intent = new Intent("com.igexin.sdk.action.PUSH");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
        Log.d(TAG, "push " + payload.length + " bytes");
    }
}
