/*
 * Static wrappers over android.util.Log. Verbose, debug and info lines are written only while
 * isDebug is true, whereas warnings and errors are always written.
 */
package com.cyritra.debug.utils;

import android.util.Log;

/**
 * Log output of the speaker transport.
 */
public class Jlog {
    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        // String.valueOf logs a null msg as the text null.
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
