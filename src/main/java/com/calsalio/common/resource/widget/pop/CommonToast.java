/*
 * The toast methods return silently for a null context or, in the String overloads, a null
 * message. showPromptDialog builds a CommPrompDialog through its Builder with cancel on the left
 * and confirm on the right, then shows and returns it.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and the common prompt dialog.
 */
public class CommonToast {

    public static void showShortToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the context is checked; the resource id is used as given.
     */
    public static void showShortToast(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Prompt with a title, a message, a confirm button running the listener and a cancel button.
     */
    public static Dialog showPromptDialog(Context context, String title, String msg, String sureText,
                                          DialogInterface.OnClickListener sureListener) {
        // Unlike the toast methods there is no null check, and context is dereferenced for the
        // cancel label.
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // A null sureListener makes the confirm button just dismiss, and a null sureText leaves
        // the confirm button out.
        builder.setPositiveButton(sureText, sureListener);
        // The platform's android.R.string.cancel label follows the device language.
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommPrompDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
