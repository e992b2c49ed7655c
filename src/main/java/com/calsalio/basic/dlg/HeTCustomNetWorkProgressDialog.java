/*
 * Wraps the common loading dialog created for one activity and forwards showing with a message,
 * hiding and the showing state to it.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Loading dialog shown on an activity while a Retrofit request runs.
 */
public class HeTCustomNetWorkProgressDialog {
    private final CommonLoadingDialog.LoadingDialog mDialog;

    public HeTCustomNetWorkProgressDialog(Activity activity) {
        // Created once per wrapper, so show and hide always act on the same dialog.
        mDialog = CommonLoadingDialog.newInstance(activity);
    }

    public void showProgressDialog(String msg) {
        mDialog.show(msg);
    }

    public void hideProgressDialog() {
        mDialog.hide();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
