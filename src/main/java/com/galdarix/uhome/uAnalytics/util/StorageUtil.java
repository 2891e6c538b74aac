/*
 * Reports free external storage in megabytes for Logger's space check, and turns an exception's
 * stack trace into text.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class StorageUtil {

    public static String getStackTraceString(Exception excp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pWriter = new PrintWriter(baos);
        excp.printStackTrace(pWriter);
        pWriter.close();

        try {
            baos.close();
        } catch (IOException e) {
        }

        return baos.toString();
    }


    public static float getAvailableSpaceMb() {

        float sizeMb = 0;

        try {

            File externalDir = Environment.getExternalStorageDirectory();
            String sdcardPath = externalDir.getPath();
            StatFs statFs = new StatFs(sdcardPath);
            sizeMb = calculateAvailableMb(statFs);

        } catch (Exception excp) {
            excp.printStackTrace();
            sizeMb = 0;
        }

        return sizeMb;

    }

    private static float calculateAvailableMb(StatFs statFs) {

        float availSpaceMb = 0;

        if (statFs == null) {
            return availSpaceMb;
        }

        // The block size is divided by 1024f * 1024 as a float first, so it is not cut down to 0.
        // For example, 4096-byte blocks give 0.00390625, and 256000 available blocks times that is
        // 1000 MB.
        availSpaceMb = statFs.getAvailableBlocks() * (statFs.getBlockSize() / (1024f * 1024));

        return availSpaceMb;

    }
}
