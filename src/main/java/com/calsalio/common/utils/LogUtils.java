/*
 * The isDebug switch gates all output. The one-argument methods take their tag from the calling
 * class's simple name, and the two-argument ones use the tag given. Messages pass through
 * String.valueOf, so a null message logs "null".
 */
package com.calsalio.common.utils;

import android.util.Log;

/**
 * Log wrapper; the tag defaults to the calling class name.
 */
public class LogUtils {
    /**
     * Public and mutable so callers can turn logging off; when off, nothing is logged and no stack
     * walk is made.
     */
    public static boolean isDebug = true;
    private static final String TAG = "HET";

    private static String callerTag() {
        // Element 0 is this method, 1 the LogUtils method that called it, and 2 the code that
        // called LogUtils.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            String name = trace[2].getClassName();
            // Keeps the text after the last dot, so an inner class of MainActivity gives
            // "MainActivity$1".
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return TAG;
    }

    public static void d(String msg) {
        if (isDebug) Log.d(callerTag(), String.valueOf(msg));
    }

    public static void i(String msg) {
        if (isDebug) Log.i(callerTag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(callerTag(), String.valueOf(msg));
    }

    public static void w(String msg) {
        if (isDebug) Log.w(callerTag(), String.valueOf(msg));
    }

    public static void v(String msg) {
        if (isDebug) Log.v(callerTag(), String.valueOf(msg));
    }

    /**
     * The explicit-tag overloads skip the stack walk.
     */
    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) Log.e(tag, String.valueOf(msg), tr);
    }
}
