/*
 * Shows a success or failure icon with status text and closes itself after a delay. The text is
 * chosen when setDialogStatus runs, from the stored message or a default string, so setMessage
 * must be called before it; the constructor applies Success with the default text. Each show posts
 * one runnable to a Handler created on first use, which dismisses the dialog after dismissTime
 * milliseconds, and dismiss removes that pending runnable.
 */
package com.calsalio.ui.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonSaveDialog extends BaseDialog {

    private Context mContext;
    private Drawable mSuccessDrawable;
    private Drawable mFailureDrawable;
    private ImageView mStatusImg;
    private TextView mStatusText;
    private Handler mHandler;
    private Runnable mRunnable;
    private View mRootView;
    private String message;
    /**
     * Auto-dismiss delay in milliseconds. It starts at DISTIME (2000) and is read on each show.
     */
    private int dismissTime;
    private final int DISTIME = 2000;

    public enum DialogStatus {
        Success, Failure
    }


    public CommonSaveDialog(Context context, int style) {
        super(context, R.style.HetUi_Style_Dialog);
        init(context);
    }

    public CommonSaveDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    private void init(Context context) {
        mContext = context;
        dismissTime = DISTIME;
        mRootView = LayoutInflater.from(context).inflate(R.layout.common_dialog_save, null);
        setContentView(mRootView);
        mStatusImg = (ImageView) mRootView.findViewById(R.id.status_img);
        mStatusText = (TextView) mRootView.findViewById(R.id.status_text);
        mSuccessDrawable = mContext.getResources().getDrawable(R.drawable.common_icon_save_success);
        mFailureDrawable = mContext.getResources().getDrawable(R.drawable.common_icon_save_failure);
        // message is still null at this point, so the default success text is used.
        setDialogStatus(DialogStatus.Success);

    }

    public void setDialogStatus(DialogStatus dialogStatus) {
        if (dialogStatus == DialogStatus.Success) {
            mStatusImg.setImageDrawable(mSuccessDrawable);
            // A null or empty message falls back to this status's default string.
            if (message != null && !message.equals("")) {
                mStatusText.setText(message);
            } else {
                mStatusText.setText(mContext.getResources().getString(R.string.common_dialog_save_success));
            }

            mStatusText.setTextColor(mContext.getResources().getColor(R.color.color29));
        } else if (dialogStatus == DialogStatus.Failure) {
            mStatusImg.setImageDrawable(mFailureDrawable);
            if (message != null && !message.equals("")) {
                mStatusText.setText(message);
            } else {
                mStatusText.setText(mContext.getResources().getString(R.string.common_dialog_save_failure));
            }
            mStatusText.setTextColor(mContext.getResources().getColor(R.color.color27));
        }
    }

    @Override
    public void show() {
        super.show();
        if (mHandler == null)
            mHandler = new Handler();
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skips dismissing a dialog that was already closed.
                    if (isShowing()){
                        dismiss();
                    }
                }
            };
        }
        // Each show posts the same runnable again; removeCallbacks in dismiss clears every pending
        // post of it.
        mHandler.postDelayed(mRunnable, dismissTime);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the pending post stops an earlier timeout from firing after a manual dismiss.
        mHandler.removeCallbacks(mRunnable);
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissTime(int dismissTime) {
        // Applies only to shows made after this call, not to a timer already posted.
        this.dismissTime = dismissTime;
    }
    /**
     * Drawable.setTint exists from API level 21. The same drawable object is what setDialogStatus
     * hands to the image view.
     */
    @TargetApi(21)
    public void setSuccessDrawableTint(int tintColor) {
        mSuccessDrawable.setTint(tintColor);
    }
    @TargetApi(21)
    public void setFailureDrawableTint(int tintColor) {
        mFailureDrawable.setTint(tintColor);
    }
}
