/*
 * Builds identity strings for this app from the package manager and the Build constants.
 * getUserAgent joins the package name, the version name from getVersionName, the Android release
 * and the device model into one line, and getUserAgent2 returns exactly the same text.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Package and user-agent information.
 */
public class SystemInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // This looks up the app's own package with no extra flags, and only versionName is
            // read from it. If the lookup fails, an empty version is returned instead of an
            // exception.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "package/version (Android release; model) appId/appId".
     */
    public static String getUserAgent(Context context, String appId) {
        return getPackageName(context) + "/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ") appId/" + appId;
    }

    public static String getUserAgent2(Context context, String appId) {
        return getUserAgent(context, appId);
    }
}
