/*
 * Forwards Smack connection events to an Android Handler. An error closure becomes message code 2
 * when the error text reports a stream conflict and code 1 otherwise, while every other event is
 * only logged.
 */
package com.galdarix.intelligent.community.im.listeners;

import android.os.Handler;
import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class IMConnectionListener implements ConnectionListener {
    private static final String TAG = "IMConnectionListener";
    /**
     * This Handler must not be null if a connection closes on error, because sendEmptyMessage is
     * called on it directly.
     */
    private Handler handler;
    
    public IMConnectionListener(Handler handler){
        this.handler=handler;
    }

    @Override
    public void authenticated(XMPPConnection connection) {
        Log.i(TAG, "authenticated");
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "connected");
    }

    @Override
    public void connectionClosed() {
        Log.i(TAG, "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "connectionClosedOnError:" + e.getMessage());
        // 2: logged in elsewhere (stream conflict), 1: any other connection error
        if (e.getMessage() != null && e.getMessage().contains("stream:error (conflict)")) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        // Only logged: the seconds value is not passed on, so the Handler receives nothing during
        // automatic reconnects.
        Log.i(TAG, "reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception e) {
    	Log.i(TAG, "reconnectionFailed");
    }

    @Override
    public void reconnectionSuccessful() {
    	Log.i(TAG, "reconnectionSuccessful");
    }
    
}
