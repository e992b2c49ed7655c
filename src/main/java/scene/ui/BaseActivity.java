/*
 * Supplies shared plumbing for the scene screens: onCreate stores the activity as mContext, and
 * subclasses register themselves as click listeners and override onClick. One non-cancelable
 * progress dialog is created on first use and then reused. onDestroy dismisses it before the
 * window goes away.
 */
package scene.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the scene screens: the activity as mContext, a click handler for the views it listens
 * to, a loading dialog and the dialog that sends the user to the app's settings when a permission
 * is refused.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before using it.
     */
    protected Context mContext;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void onClick(View v) {
    }

    public void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        // Skips showing while the activity finishes, since a dialog shown on a closing window
        // leaks it, and skips a second show of a dialog already up.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setMessage("The permission was refused. You can allow it in the app's settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI naming this app makes the settings page open on this
                        // app's own details.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog never outlives its activity's window.
        hideDialog();
        super.onDestroy();
    }
}
