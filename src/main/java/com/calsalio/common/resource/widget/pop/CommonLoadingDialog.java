/*
 * newInstance wraps a plain Dialog built in the LoadingDialog constructor, with a spinner above a
 * text line. show can be called repeatedly to change the text while it is visible, and hide
 * dismisses it. Touching outside never closes it, but the back key does unless
 * setCancelable(false) is called.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner with an optional line of text.
 */
public class CommonLoadingDialog {

    public static LoadingDialog newInstance(Context context) {
        return new LoadingDialog(context);
    }

    public static class LoadingDialog {
        private final Dialog mDialog;
        private final TextView mTextView;

        /**
         * Package-private, so code outside this package gets instances only through newInstance.
         */
        LoadingDialog(Context context) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            mTextView = new TextView(context);
            mTextView.setTextSize(16);
            mTextView.setGravity(Gravity.CENTER);
            layout.addView(mTextView);
            mDialog.setContentView(layout);
            // Only outside touches are blocked; back-key cancelling stays on by default.
            mDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Shows the dialog with the text, or without text when it is null or empty.
         */
        public void show(String text) {
            mTextView.setText(text);
            // With no text the TextView is GONE, so the spinner is centred alone.
            mTextView.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
            // The guard makes a second show only update the text.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

        public void hide() {
            // The guard makes hide on a hidden dialog do nothing.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog.isShowing();
        }

        public void setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
        }

        public Dialog getDialog() {
            return mDialog;
        }
    }
}
