package com.galdarix.intelligent.community.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.app.update.DownloadService;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.uhome.uAnalytics.util.AppVersionUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新服务：从 IMConstant.UPDATE_APK_INFO_URL + 应用包名 取更新信息
 * （JSON：versionCode、versionName、url），比已安装的版本新（或未安装）时
 * 把APK下载到 IMConstant.APK_DIR，然后打开安装界面。
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";

    private final Handler handler = new Handler();
    private boolean running = false;

    public class UpdateServiceBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateServiceBinder();
    }

    /**
     * 要更新的应用
     */
    protected String getUpdatePackage() {
        return getPackageName();
    }

    /**
     * 检查更新，有新版本时下载并安装
     *
     * @param auto 登录后的自动检查：已是最新版本或检查失败时不提示
     */
    public void start(final boolean auto) {
        if (running) {
            return;
        }
        running = true;
        final String packageName = getUpdatePackage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject(new String(read(IMConstant.UPDATE_APK_INFO_URL + packageName), "UTF-8"));
                    Log.i(TAG, packageName + " update info: " + info);
                    if (info.getInt("versionCode") > AppVersionUtil.getVersionCode(UpdateService.this, packageName)) {
                        toast("发现新版本" + info.optString("versionName") + "，正在下载");
                        File dir = new File(IMConstant.APK_DIR);
                        dir.mkdirs();
                        final File apk = new File(dir, packageName + ".apk");
                        byte[] data = read(info.getString("url"));
                        OutputStream out = new FileOutputStream(apk);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                install(apk);
                            }
                        });
                    } else if (!auto) {
                        toast("已经是最新版本");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "update " + packageName, e);
                    if (!auto) {
                        toast("检查更新失败，请稍后重试");
                    }
                } finally {
                    running = false;
                }
            }
        }).start();
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private void install(File apk) {
        startActivity(DownloadService.installIntent(apk));
    }

    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateService.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
