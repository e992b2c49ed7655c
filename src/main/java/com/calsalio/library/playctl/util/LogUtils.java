/*
 * Sends debug and info output through one shared switch, while error output is always written.
 */
package com.calsalio.library.playctl.util;

import android.util.Log;

/**
 * Log output of the play control library; a call with only a message logs under the library tag.
 */
public class LogUtils {
    private static final String TAG = "PlayCtl";
    /**
     * Public and mutable: setting it to false silences d and i everywhere but never e.
     */
    public static boolean DEBUG = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
