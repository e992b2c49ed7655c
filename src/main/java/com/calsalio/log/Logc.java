/*
 * Forwards log calls to Android's Log, and every level, errors included, is dropped while the
 * public DEBUG flag is false. The tagged overloads do the work and the untagged ones delegate to
 * them. Each message goes through String.valueOf, so a null message is logged as the text "null".
 */
package com.calsalio.log;

import android.util.Log;

/**
 * Log wrapper of the basic layer; one-argument calls log under the tag "Logc".
 */
public class Logc {
    public static boolean DEBUG = true;
    private static final String TAG = "Logc";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
