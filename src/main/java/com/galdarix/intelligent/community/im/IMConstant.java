/*
 * Holds shared settings: the REST base URL, the XMPP server host and port, a timing value, an
 * update-info URL, and several directories on external storage for photos, pictures, downloaded
 * APKs, topic and complaint images, and cache files.
 */
package com.galdarix.intelligent.community.im;

import android.os.Environment;

public class IMConstant {

    public static final String REST_URL = "http://www.community-api.example:7531/IntelligentCommunity/api/";

    /**
     * SERVER_PORT and SERVER_NAME are not final, so other code can change the target server at
     * runtime; 5222 is the standard XMPP client port.
     */
    public static int SERVER_PORT =5222;
    public static String SERVER_NAME="10.1.37.37";

    public static final int TIME_STAMP = 60;

    // test
    public static final String TEST_TIME = "2015-05-30 24:00";

    /**
     * Each path is built once when the class loads, from the external storage root at that moment,
     * and ends with a slash so a file name can be appended directly.
     */
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierUHome/photo/";

    public final static String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierUHome/picture/";

    public final static String APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierUHome/apk/";
    
    public static final String TOPIC_IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierUHome/img/topics/";

    public static final String COMPLAIN_IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierUHome/img/complain/";

    public static final String CACHE_IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierUHome/cache/";

    public static final String UPDATE_APK_INFO_URL = "http://update.example:6000/commonapp/appVersion/";
}
