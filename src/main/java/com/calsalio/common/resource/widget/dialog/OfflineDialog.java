/*
 * Offline notice with a message and a single confirm button, set up builder-style through message
 * and action. onCreate reads both values once, so they must be set before the dialog is first
 * shown.
 */
package com.calsalio.common.resource.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.R;

public class OfflineDialog extends Dialog {

    private TextView mTvMessage;
    private Button mBtConfirm;

    private String mMessage = "";
    private View.OnClickListener mAction;

    public OfflineDialog(Context context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offline);
        mTvMessage = (TextView) findViewById(R.id.tv_offline_msg);
        mBtConfirm = (Button) findViewById(R.id.bt_offline_confirm);

        mBtConfirm.setOnClickListener(mAction);
        mTvMessage.setText(mMessage);
        setCanceledOnTouchOutside(false);
    }

    public static OfflineDialog newInstance(Context context) {
        return new OfflineDialog(context);
    }

    public OfflineDialog message(String msg) {
        mMessage = msg;
        return this;
    }

    public OfflineDialog action(View.OnClickListener action) {
        mAction = action;
        return this;
    }

    /**
     * The back key runs the action with a null View, so mAction must be set and must accept null.
     * Returning true for every key stops the default handling, so back never cancels the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAction.onClick(null);
        }
        return true;
    }
}
