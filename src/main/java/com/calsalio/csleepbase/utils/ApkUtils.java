/*
 * Collects the running app's package name, version name and version code from the package manager
 * into one AppInfo.
 */
package com.calsalio.csleepbase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class ApkUtils {

    public static class AppInfo {
        public String packageName;
        public String version;
        public int versionCode;
    }

    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        info.packageName = context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.version = pi.versionName;
            info.versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            info.version = "";
        }
        return info;
    }
}
