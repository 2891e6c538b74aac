/*
 * Treats a server response as success only when it is exactly "OK". Null, blank, "ERROR" and
 * anything else, including a padded "OK", give false.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.text.TextUtils;

public class ResultUtil {
	public static boolean isOkResponse(String response) {
		if ((response == null) || TextUtils.isEmpty(response.trim())) {
			return false;
		}
		
		boolean flag = false;

		if ("OK".equals(response)) {
			flag = true;
		} else if ("ERROR".equals(response)) {
			flag = false;
		}

		return flag;
	}
}
