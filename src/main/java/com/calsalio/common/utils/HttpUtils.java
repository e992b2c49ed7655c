/*
 * Builds the app's user agent string for HTTP requests.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP helpers.
 */
public class HttpUtils {

    /**
     * User agent of the app, URL-encoded.
     */
    public static String genUserAgent(Context context) throws UnsupportedEncodingException {
        // Gives "package/versionName (Linux; Android release; model)".
        String ua = context.getPackageName() + "/" + SystemInfoUtils.getVersionName(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // Spaces become '+', and parentheses, slashes and semicolons become percent escapes. UTF-8
        // is always available, so the checked exception is not expected.
        return URLEncoder.encode(ua, "UTF-8");
    }
}
