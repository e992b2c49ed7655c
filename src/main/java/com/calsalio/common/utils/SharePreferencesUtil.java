/*
 * Every method opens the same private preferences file through the application context. Writes use
 * commit, which blocks the calling thread until the file is written. Getters return a default when
 * the key is absent.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in one SharedPreferences file.
 */
public class SharePreferencesUtil {
    private static final String NAME = "het_sp";

    private static SharedPreferences sp(Context context) {
        // The application context makes any caller reach the same file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit's success result is ignored; a null value removes the key.
        sp(context).edit().putString(key, value).commit();
    }

    /** The value kept under key, or null when none is kept. */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /** The value kept under key, or defValue when none is kept. */
    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    /**
     * 0 when the key is not set.
     */
    public static int getInt(Context context, String key) {
        // As with the other typed getters, a key holding a different type throws
        // ClassCastException.
        return sp(context).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    /**
     * 0 when the key is not set.
     */
    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // False when not set.
        return sp(context).getBoolean(key, false);
    }

    public static void removeKey(Context context, String key) {
        // Removing an absent key leaves the file unchanged.
        sp(context).edit().remove(key).commit();
    }
}
