package com.app.update;

import android.content.Context;
import android.content.Intent;

/**
 * 下载并安装新版本：交给 DownloadService 在后台下载
 */
public class AppUpdate {

	public static void update(Context context, String url) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(Constants.APK_DOWNLOAD_URL, url);
		context.startService(intent);
	}
}
