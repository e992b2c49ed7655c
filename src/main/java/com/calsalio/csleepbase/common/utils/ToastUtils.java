/*
 * Shows toasts for a context, skipping quietly when the context or text is null; the short and
 * long shortcuts only fix the duration and pass through the two show methods.
 */
package com.calsalio.csleepbase.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence msg, int duration) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * A resource id needs no null test, so only the context is checked.
     */
    public static void show(Context context, int resId, int duration) {
        if (context == null) return;
        Toast.makeText(context, resId, duration).show();
    }

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }
}
