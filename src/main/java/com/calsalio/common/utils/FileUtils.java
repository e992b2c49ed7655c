/*
 * Checks whether external storage is mounted and extracts a file name from a URL or path.
 */
package com.calsalio.common.utils;

import android.os.Environment;

/**
 * File helpers.
 */
public class FileUtils {

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Last path segment of a URL or path, without a query. */
    public static String getFileName(String url) {
        if (url == null) return null;
        String s = url;
        int q = s.indexOf('?');
        // The query is cut first, so ".../a.apk?v=2" gives "a.apk".
        if (q >= 0) s = s.substring(0, q);
        // Without a slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
        // gives "".
        return s.substring(s.lastIndexOf('/') + 1);
    }
}
