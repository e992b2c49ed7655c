/*
 * Shows short or long toasts from text or resource ids, and a confirm dialog with a cancel button.
 * The showShort variants simply call showToast.
 */
package com.calsalio.csleepbase.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and a simple confirm dialog.
 */
public class PromptUtil {

    public static void showToast(Context context, String msg) {
        // A null context or message returns without showing anything.
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // Only the context is checked here; the resource id is passed to Toast as given.
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showShortToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showLongToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Dialog with a title, a message, a confirm button running the listener, and a cancel button.
     */
    public static AlertDialog showPromptDialog(Context context, String title, String msg, String sureText,
                                               DialogInterface.OnClickListener sureListener) {
        // The context must be able to show a dialog window, such as an Activity. The cancel button
        // has no listener, so it only closes the dialog, and the confirm button runs sureListener.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(sureText, sureListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // The dialog is returned already showing, so the caller can dismiss it later.
        return dialog;
    }
}
