/*
 * Static reads of device and process facts: OS and hardware build fields, the Android id, and the
 * name of a process looked up by pid. Every method is a direct lookup and keeps no cached state.
 */
package com.calsalio.csleepbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * Device and process information for crash reports.
 */
public class SystemUtils {

    /** An id of this device (the Android id; phone ids need a permission the app does not ask). */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, so the caller always gets a string, which is empty when no id
        // is available.
        return id != null ? id : "";
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static int getOSVersionCode() {
        // Returns the API level as an integer, unlike getOSVersionName, which returns the release
        // string.
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersionDisplayName() {
        return Build.DISPLAY;
    }

    /** Name of the process with the pid, or the package name when it is not found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list skips the search and falls through to the
        // package name.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // The first process whose pid matches is returned, and the rest of the list is not
                // checked.
                if (info.pid == pid) return info.processName;
            }
        }
        return context.getPackageName();
    }
}
