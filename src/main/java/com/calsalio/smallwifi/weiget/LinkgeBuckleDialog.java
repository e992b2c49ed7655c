/*
 * Each static helper builds an AlertDialog, shows it at once on the given Activity and returns it,
 * so the caller can dismiss it later. User choices come back through ICallback.onSuccess, always
 * with -1 as the second argument. Cancel buttons have no listener and only close the dialog. The
 * success notice relies on the caller's Handler to close itself, so that Handler's looper must
 * still be running two seconds later.
 */
package com.calsalio.smallwifi.weiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallwifi.R;

import java.util.List;

/**
 * Dialogs of the aroma–buckle linkage: the explanation, "no buckle bound", choosing one of
 * several buckles, confirming the unbind and the success notice.
 */
public class LinkgeBuckleDialog {

    /**
     * @param type 0 explains the linkage, -1 reports a finished bind
     */
    public static AlertDialog showbindBuckleQustionDailog(Activity activity, int type, String title, String message) {
        // The OK button has a null listener, so pressing it only dismisses the dialog and no
        // callback runs.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.buckle_dialog_ok, null)
                .show();
    }

    public static AlertDialog showBindBuckleDailog(Activity activity, final ICallback<String> callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.buckle_dialog_no_buckle)
                .setPositiveButton(R.string.buckle_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here the callback is optional, and its string payload is always null.
                        if (callback != null) {
                            callback.onSuccess(null, -1);
                        }
                    }
                })
                .show();
    }

    public static AlertDialog showSelectBuckleDailog(Activity activity, final List<DeviceModel> buckles,
                                                     final ICallback<DeviceModel> callback) {
        // Each row shows the device name, falling back to the mac only when the name is null. The
        // list order is the row order, so the clicked index maps straight back into buckles, which
        // must not be null.
        String[] names = new String[buckles.size()];
        for (int i = 0; i < buckles.size(); i++) {
            DeviceModel buckle = buckles.get(i);
            names[i] = buckle.getDeviceName() != null ? buckle.getDeviceName() : buckle.getMacAddress();
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.buckle_dialog_select)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called without a null check, so callback must be non-null. The chosen
                        // DeviceModel is passed as the result.
                        callback.onSuccess(buckles.get(which), -1);
                    }
                })
                .setNegativeButton(R.string.buckle_dialog_cancel, null)
                .show();
    }

    public static AlertDialog showUnbindBuckleDailog(Activity activity, final ICallback<String> callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.buckle_dialog_unbind)
                .setPositiveButton(R.string.buckle_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This callback is called without a null check, so it must be non-null.
                        // Its payload is null, and the confirmation itself is the signal.
                        callback.onSuccess(null, -1);
                    }
                })
                .setNegativeButton(R.string.buckle_dialog_cancel, null)
                .show();
    }

    /**
     * The notice closes itself after two seconds through the given handler.
     */
    public static AlertDialog showBindBuckleSucDailog(Activity activity, String message, Handler handler) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).show();
        // The isShowing check skips dismissing a dialog the user already closed within the two
        // seconds, for example with the back key.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
        return dialog;
    }
}
