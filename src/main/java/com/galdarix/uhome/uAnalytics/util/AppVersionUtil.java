/*
 * Looks up an installed package's version code through the PackageManager, using the calling app's
 * own package when no name is given.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

public class AppVersionUtil {
	private static String packageKey = "package";
	public static int getVersionCode(Context context, String packageName) {
		// Stays 0 when the context is null or the package is not found, so callers cannot tell
		// those cases from a real code of 0.
		int versionCode = 0;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = null;
			try {
				if(TextUtils.isEmpty(packageName)){
					packageName = context.getPackageName();
				}
				pkgInfo = pm.getPackageInfo(packageName, 0);
				versionCode = pkgInfo.versionCode;
			} catch (NameNotFoundException e) {
			}

		}
		return versionCode;
	}
}
