package com.app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.intelligent.community.im.IMConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK：通知栏显示下载进度，下载完成后打开安装界面，点击通知也可安装
 */
public class DownloadService extends Service {

	private static final int NOTIFY_ID = 1001;

	public boolean isDownLoading = false;

	private final MyBinder binder = new MyBinder();
	private NotificationManager notificationManager;

	public class MyBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra(Constants.APK_DOWNLOAD_URL);
		if (url != null && !isDownLoading) {
			isDownLoading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(url);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private void download(String url) {
		File apk = new File(IMConstant.APK_DIR, getPackageName() + ".apk");
		HttpURLConnection connection = null;
		try {
			apk.getParentFile().mkdirs();
			notifyProgress(0, true);
			connection = (HttpURLConnection) new URL(url).openConnection();
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				long count = 0;
				int progress = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					if (total > 0 && count * 100 / total > progress) {
						progress = (int) (count * 100 / total);
						notifyProgress(progress, false);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			Log.d(Constants.TAG, "downloaded " + url + " -> " + apk);
			offerInstall(apk);
		} catch (Exception e) {
			Log.e(Constants.TAG, "download " + url, e);
			notificationManager.cancel(NOTIFY_ID);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			isDownLoading = false;
			stopSelf();
		}
	}

	private void notifyProgress(int progress, boolean start) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(getString(R.string.android_auto_update_download_progress, progress))
				.setProgress(100, progress, false)
				.setOngoing(true);
		if (start) {
			builder.setTicker(getString(R.string.android_auto_update_notify_ticker));
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/** 打开安装界面的Intent */
	public static Intent installIntent(File apk) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return install;
	}

	private void offerInstall(File apk) {
		Intent install = installIntent(apk);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(getString(R.string.android_auto_update_notify_content))
				.setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		notificationManager.notify(NOTIFY_ID, notification);
		startActivity(install);
	}
}
