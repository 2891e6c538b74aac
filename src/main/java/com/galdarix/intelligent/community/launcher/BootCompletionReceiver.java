/*
 * Logs the action of each broadcast it receives, and logs the whole intent as unexpected when that
 * action is not boot completed; it does nothing else.
 */
package com.galdarix.intelligent.community.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletionReceiver extends BroadcastReceiver {

  private static String TAG = BootCompletionReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e(TAG, "Received getAction " + intent.getAction());
    if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      Log.e(TAG, "Received unexpected intent " + intent.toString());
    }
  }
}
