/*
 * Backend stand-in: the update server's content (port 6000): an app's version info at /commonapp/appVersion/<package>
 * (JSON: versionCode, versionName, url) and the APK the url names. Seeded with the resident app at the version it
 * is built with and the two companion apps; a test publishes a newer version with publish.
 */
package backend;

import static backend.Backend.record;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class Updates {

    static void install(Backend b) {
        publish(b, "com.galdarix.intelligent.community", 1, "1.0");
        publish(b, "zhsq.com.haier.uhome.sip", 3, "2.1");
        publish(b, "com.galdarix.remote.monitoring", 2, "1.2");
    }

    /** Serves the app's version info and its APK; returns the APK's content. */
    public static byte[] publish(Backend b, String packageName, int versionCode, String versionName) {
        String apk = "/commonapp/apk/" + packageName + "_" + versionName + ".apk";
        byte[] content = ("APK " + packageName + " " + versionName).getBytes(StandardCharsets.UTF_8);
        synchronized (b) {
            b.updateFiles.put("/commonapp/appVersion/" + packageName, new Gson().toJson(record("versionCode",
                    versionCode, "versionName", versionName, "url", "http://update.example:6000" + apk))
                    .getBytes(StandardCharsets.UTF_8));
            b.updateFiles.put(apk, content);
        }
        return content;
    }
}
