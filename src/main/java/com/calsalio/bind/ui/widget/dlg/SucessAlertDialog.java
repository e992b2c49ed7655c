/*
 * A success popup that does not close on an outside touch; showProgressDialog shows it and
 * schedules its own dismissal.
 */
package com.calsalio.bind.ui.widget.dlg;

import android.app.Dialog;
import android.content.Context;

import com.calsalio.bind.ui.R;

/**
 * 绑定成功提示框,显示 1 秒后自动关闭
 */
public class SucessAlertDialog extends Dialog {

    public SucessAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.bind_binding_sucess);
        setCanceledOnTouchOutside(false);
    }

    public void showProgressDialog() {
        show();
        getWindow().getDecorView().postDelayed(() -> {
            // Skips dismissal if the dialog was already closed within that second.
            if (isShowing()) {
                dismiss();
            }
        }, 1000);
    }
}
