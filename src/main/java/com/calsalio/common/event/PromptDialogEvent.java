/*
 * Carries the texts and click handlers for a prompt dialog sent as an event; the screen that
 * receives it builds the dialog. Title, message, button text and positive handler are fixed at
 * construction, while the cancel handler and cancelability are set afterwards, before the event is
 * posted.
 */
package com.calsalio.common.event;

import android.content.DialogInterface;

/**
 * Asks the current screen to show a prompt dialog.
 */
public class PromptDialogEvent extends BaseEvent {
    private String title;
    private String msg;
    private String positiveInfo;
    private DialogInterface.OnClickListener onPositiveListener;
    /**
     * Stays null unless setOnCancelListener is called.
     */
    private DialogInterface.OnClickListener onCancelListener;
    /**
     * True by default, so the dialog can be dismissed unless setCancelable(false) is called before
     * posting.
     */
    private boolean cancelable = true;

    public PromptDialogEvent(String title, String msg, String positiveInfo,
                             DialogInterface.OnClickListener onPositiveListener) {
        this.title = title;
        this.msg = msg;
        this.positiveInfo = positiveInfo;
        this.onPositiveListener = onPositiveListener;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getPositiveInfo() {
        return positiveInfo;
    }

    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
