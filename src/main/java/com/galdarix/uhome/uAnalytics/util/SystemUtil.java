/*
 * Reads connectivity state and the app's manifest meta-data, and makes time-based IDs for event
 * logs.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public final class SystemUtil {

    private static PreferenceHelper preferenceHelper = null;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and both isConnected and the
        // CONNECTED state agree. context must be non-null.
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public static Bundle getMetaDataBundle(Context context) {

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {

        }

        // Null when the package lookup fails or the application declares no meta-data.
        return appInfo != null ? appInfo.metaData : null;

    }

    public static String getMetaDataValue(Context context, String name) {

        String metaVal = "";

        Bundle metaData = getMetaDataBundle(context);

        if (metaData != null) {
            Object value = metaData.get(name);
            // Concatenation turns any value into text, so an integer 5 becomes "5" and a missing
            // key becomes "null". With no bundle, the empty string is returned.
            metaVal += value;
        }

        return metaVal;

    }

    public static String generateUniqueId() {
        long mills = System.currentTimeMillis();
        // r ranges from 0 to 9999. For example, 1000000 ms plus 42 gives "1000042".
        int r = (int) (Math.random() * 10000);
        return Long.toString(mills + r);
    }

}
