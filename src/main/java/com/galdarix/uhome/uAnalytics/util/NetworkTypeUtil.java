/*
 * Names the active network. It returns "WIFI" for Wi-Fi and the NetworkInfo extra info for mobile.
 * It returns null when there is no context, no active network, or any other network type.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeUtil {
	public static String getNetworkType(Context context) {
		String networkType = null;
		if (context == null) {
			return networkType;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return networkType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			networkType = "WIFI";
		} else if(nType == ConnectivityManager.TYPE_MOBILE) {
			networkType = networkInfo.getExtraInfo();
			// Mobile extra info longer than 20 characters is cut to its first 20. For example, 25
			// characters become 20.
			if (networkType != null && networkType.length() > 20) {
				networkType = networkType.substring(0, 20);
			}
		}

		return networkType;
	}
}
