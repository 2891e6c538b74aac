package com.app.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtils {

	/**
	 * 当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(Constants.TAG, "getVersionName", e);
			return "";
		}
	}
}
