/*
 * Sets mContext and mResources in onCreate for subclasses and manages one loading dialog.
 * showDialog creates the dialog on first use and then reuses it, hideDialog hides it and drops the
 * reference, and onDestroy calls hideDialog. The empty onClick lets subclasses pass this as a
 * click listener and override only what they need.
 */
package com.calsalio.common.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Base of the account, friend and room screens: keeps the context and resources and shows a
 * loading dialog.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Null until onCreate has run, so subclass code that runs earlier cannot use it.
     */
    protected Context mContext;
    protected Resources mResources;
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mResources = getResources();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Tells that a permission is missing and offers the app's system settings page.
     */
    public void showPermissionDialog() {
        // Not cancelable, so only the buttons close it; the negative button just dismisses.
        new AlertDialog.Builder(this)
                .setTitle(R.string.basic_help)
                .setMessage(R.string.basic_string_help_text)
                .setNegativeButton(R.string.basic_quit, null)
                .setPositiveButton(R.string.basic_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI selects this app's page in the system settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String title) {
        // No dialog is attached to an activity that is finishing.
        if (isFinishing()) return;
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mCommonLoadingDialog.show(title);
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }
        // Cleared even when the dialog was not showing, so the next showDialog builds a new one.
        mCommonLoadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity's window is still usable.
        hideDialog();
        super.onDestroy();
    }
}
