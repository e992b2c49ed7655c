/*
 * Shows one line of progress text. Touches outside do not close it, and setBackCount re-arms the
 * single back-press prompt that onKeyDown allows.
 */
package com.calsalio.bind.ui.widget.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calsalio.bind.ui.R;

/**
 * 绑定进度框;返回键不直接关闭,而是交给 OnKeyBack 询问
 */
public class BindAlertDialog extends Dialog {
    private final TextView mContent;
    private OnKeyBack mOnKeyBack;
    private int mBackCount;

    public BindAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.bind_alert_dialog);
        setCanceledOnTouchOutside(false);
        mContent = (TextView) findViewById(R.id.bind_dialog_content);
    }

    public void setOnKeyBack(OnKeyBack onKeyBack) {
        this.mOnKeyBack = onKeyBack;
    }

    public void setBackCount(int backCount) {
        this.mBackCount = backCount;
    }

    public void setContent(String text) {
        mContent.setText(text);
    }

    public void hideProgressDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed, so only hideProgressDialog or dismiss closes the
        // dialog. The count advances on every press even when no listener is set, so a press
        // before setOnKeyBack uses up the prompt; setBackCount(0) re-arms it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 只在第一次按返回时询问
            if (mBackCount++ == 0 && mOnKeyBack != null) {
                mOnKeyBack.onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnKeyBack {
        void onClose();
    }
}
