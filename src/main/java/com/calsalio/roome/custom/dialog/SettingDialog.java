/*
 * Shows a three-item menu docked at the bottom of the screen at full width and forwards two of the
 * choices to a listener. Every item closes the dialog first. The settings and details items then
 * call the listener if one is set; the cancel item only closes the dialog.
 */
package com.calsalio.roome.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.roome.R;

/**
 * The lamp screen's menu at the bottom: the device settings, its details, or cancel.
 */
public class SettingDialog extends Dialog {
    /**
     * Kept so onCreate can inflate the layout with the caller's context.
     */
    private Context context;
    private IOnItemListener mIOnItemListener;

    public interface IOnItemListener {
        void gotoSet();

        void gotoDeviceDetails();
    }

    public SettingDialog(Context context) {
        // Uses the R.style.MyDialog theme unless one is passed.
        this(context, R.style.MyDialog);
    }

    public SettingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setIOnItemListener(IOnItemListener listener) {
        mIOnItemListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.rm_dialog_setting, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width together with bottom gravity makes the dialog sit as a strip along the bottom
        // edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        ((TextView) view.findViewById(R.id.rm_setting_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener set, a tap only closes the dialog.
                if (mIOnItemListener != null) {
                    mIOnItemListener.gotoSet();
                }
            }
        });
        ((TextView) view.findViewById(R.id.rm_device_details_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mIOnItemListener != null) {
                    mIOnItemListener.gotoDeviceDetails();
                }
            }
        });
        ((TextView) view.findViewById(R.id.rm_setting_cancel_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
