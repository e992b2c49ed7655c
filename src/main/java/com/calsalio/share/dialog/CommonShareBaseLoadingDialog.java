/*
 * Gives every share dialog the same window placement in its constructor. A single static field
 * records which subclass's show ran most recently, and static answer handlers, which have no
 * dialog instance, ask isShownLast to decide whether an answer is theirs.
 */
package com.calsalio.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A share dialog: at the bottom of the screen, the screen's width. The kind of share dialog shown
 * last is kept: a platform's answer belongs to the share it started.
 */
public class CommonShareBaseLoadingDialog extends Dialog {

    /**
     * Stores getClass(), so two instances of the same subclass count as one kind. The field is
     * null until any dialog is shown.
     */
    private static Class<?> sShownLast;

    public CommonShareBaseLoadingDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        // If getWindow returns null, the dialog keeps its theme's placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show() {
        super.show();
        sShownLast = getClass();
    }

    public static boolean isShownLast(Class<? extends CommonShareBaseLoadingDialog> kind) {
        // Only an exact class match counts. For example, after a CommonShareDialog is shown,
        // isShownLast(CommonShareDialog.class) stays true until a dialog of another subclass is
        // shown.
        return kind == sShownLast;
    }
}
