/*
 * Picks the file a downloaded update apk is written to.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Where a downloaded update apk is kept.
 */
public class ApkUtils {

    /**
     * File for the update apk in the app's external files dir (internal files dir when there is
     * no external storage); an old copy is removed.
     */
    public static File createApkFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        // Named after the package, so package a.b gives a.b.apk.
        File apk = new File(dir, context.getPackageName() + ".apk");
        // Deleted so each download starts from an empty file.
        if (apk.exists()) apk.delete();
        return apk;
    }
}
