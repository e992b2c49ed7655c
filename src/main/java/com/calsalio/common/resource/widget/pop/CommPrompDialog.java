/*
 * The Builder collects texts, listeners and the cancelable flag, and create() builds a fresh
 * title-less dialog each time it is called. The content is a vertical LinearLayout built in code
 * with no layout resource. The title and message are left out when empty. Each button is added
 * only when its text was set, and the buttons share the row width equally. A click goes to that
 * button's listener with the dialog and the button constant, or just dismisses the dialog when
 * there is no listener.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt dialog: title, message and up to two buttons, made with its Builder.
 */
public class CommPrompDialog extends Dialog {

    /**
     * Content is set only by Builder.create; a dialog made directly is empty.
     */
    public CommPrompDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Defaults to true, so the back key closes the dialog unless setCancelable(false) is
         * called.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The int overloads look up the string resource at call time through the builder's
         * context, so a bad id throws here rather than in create().
         */
        public Builder setTitle(int title) {
            return setTitle(mContext.getString(title));
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(mContext.getString(message));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public CommPrompDialog create() {
            final CommPrompDialog dialog = new CommPrompDialog(mContext);
            // The window feature must be requested before setContentView, which happens later in
            // this method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp converted to pixels, so a density of 2.0 gives 32 px of padding; the message
            // gets half of that above and below.
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            // TextUtils.isEmpty treats both null and "" as absent.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                // A plain number in setTextSize is read as sp.
                title.setTextSize(18);
                title.setGravity(Gravity.CENTER);
                root.addView(title);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(16);
                message.setPadding(0, pad / 2, 0, pad / 2);
                root.addView(message);
            }
            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons check only for null, so an empty text still gives a blank button. Negative
            // is added first so it sits on the left. Width 0 with weight 1 splits the row: two
            // buttons get half each, and a single button takes the full width.
            if (mNegativeText != null) {
                buttons.addView(button(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (mPositiveText != null) {
                buttons.addView(button(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            // The button row is added even when it holds no buttons.
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        /**
         * The listener receives BUTTON_NEGATIVE or BUTTON_POSITIVE as which. When a listener is
         * given, the dialog stays open unless that listener dismisses it.
         */
        private Button button(final CommPrompDialog dialog, String text, final DialogInterface.OnClickListener listener,
                              final int which) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
