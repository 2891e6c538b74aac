/*
 * Holds two package-private string constants, a log tag and an APK download URL value.
 */
package com.app.update;

class Constants {
	
	static final String TAG = "APPUPDate";
    /**
     *APK的下载地址
     */
    static final String APK_DOWNLOAD_URL = "url";

}
