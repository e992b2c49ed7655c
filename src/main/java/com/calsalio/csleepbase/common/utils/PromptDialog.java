/*
 * Builds and shows dialogs for three uses: a yes/no prompt, a Bluetooth-off prompt and a bottom
 * wheel picker, each reporting the user's choice through an ICallback. Each method creates an
 * AlertDialog, shows it, installs an inflated layout with setContentView, finds child views by id
 * and wires click listeners that dismiss the dialog. Finally it resizes and positions the dialog
 * window. The three shorter showDailog overloads fill in defaults and forward to the
 * eleven-argument version. No state is kept between calls; each dialog stays reachable only
 * through references captured by its listeners.
 */
package com.calsalio.csleepbase.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;

import java.util.ArrayList;

/**
 * All members are static, so callers pass in the Context that owns each dialog.
 */
public class PromptDialog {
    /**
     * 显示自定义dialog
     */
    public static void showSetDailog(final Context context, final ICallback<String> iCallback) {
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        // The back key cannot close this dialog, so it ends only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setView(new EditText(context));//dialog不会自动弹出输入法
        // show() runs before setContentView because AlertDialog builds its own layout when first
        // shown, which would replace a content view set earlier.
        dialog.show();
        dialog.setContentView(view);

        LinearLayout llTitle = view.findViewById(R.id.ll_dialog_title);
        TextView tvView = view.findViewById(R.id.tv_message);
        Button cancel = view.findViewById(R.id.btn_negative);
        Button confirm = view.findViewById(R.id.btn_positive);
        llTitle.setVisibility(View.GONE);
        tvView.setText("手机蓝牙未开启,请先打开手机蓝牙");
        cancel.setText("关闭");
        confirm.setText("设置");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The context is cast to Activity, so callers must pass an Activity here. The
                // confirm path reports nothing to iCallback.
                HetBleSupporter.supporter().enableBle((Activity) context);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (iCallback != null) {
                    // Failure code 1 marks a declined Bluetooth prompt, unlike code 0 from the
                    // cancel button in showDailog.
                    iCallback.onFailure(1, "取消打开蓝牙!", -1);
                }
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clearing the decor view padding lets the width set below apply to the content, without
        // the window's default inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 4/5 of the display width, multiplied before dividing. For example, 1079 px
        // gives 4316 / 5 = 863, while dividing first would give 215 * 4 = 860.
        lp.width = outMetrics.widthPixels * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 显示提示dialog
     */

    public static void showDailog(final Context context, String title, String promptMessage, String cancelMessage, String confirmMessage,
                                  final boolean flag, final ICallback<String> iCallback) {
        // Forwards with the title shown (isShowTittle false) and null colours, which keep the
        // colours set in the layout.
        showDailog(context, title, promptMessage, cancelMessage, confirmMessage, flag, false, null,
                null, null, iCallback);
    }

    /**
     * 显示提示dialog
     */
    public static void showDailog(final Context context, String title, String promptMessage, String cancelMessage, String confirmMessage,
                                  final boolean flag, boolean isShowTittle, final ICallback<String> iCallback) {
        showDailog(context, title, promptMessage, cancelMessage, confirmMessage, flag, isShowTittle, null,
                null, null, iCallback);
    }

    public static void showDailog(final Context context, String title, String promptMessage, String cancelMessage, String confirmMessage,
                                  final boolean flag, String titleColor, String contentColor, String btnColor, final ICallback<String> iCallback) {
        showDailog(context, title, promptMessage, cancelMessage, confirmMessage, flag, false, null,
                null, null, iCallback);
    }

    /**
     * 显示提示dialog
     */
    public static void showDailog(final Context context, String title, String promptMessage, String cancelMessage, String confirmMessage,
                                  final boolean flag, boolean isShowTittle, String titleColor, String contentColor, String btnColor, final ICallback<String> iCallback) {
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        // Touching outside closes the dialog without invoking either callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(new EditText(context));//dialog不会自动弹出输入法
        dialog.show();
        dialog.setContentView(view);


        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvView = view.findViewById(R.id.tv_message);
        LinearLayout llTitle = view.findViewById(R.id.ll_dialog_title);
        Button cancel = view.findViewById(R.id.btn_negative);
        Button confirm = view.findViewById(R.id.btn_positive);
        View line = view.findViewById(R.id.line);

        // Each colour is optional; null keeps the layout's colour. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, such as one missing the leading
        // "#" in hex form.
        if (titleColor != null) {
            tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        if (contentColor != null) {
            tvView.setTextColor(Color.parseColor(contentColor));
        }
        if (btnColor != null) {
            cancel.setTextColor(Color.parseColor(btnColor));
            confirm.setTextColor(Color.parseColor(btnColor));
        }
        // Passing true hides the whole title row; false leaves it as the layout defines it.
        if (isShowTittle) {
            llTitle.setVisibility(View.GONE);
        }

        tvTitle.setText(title);
        tvView.setText(promptMessage);
        cancel.setText(cancelMessage);
        confirm.setText(confirmMessage);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iCallback != null) {
                    // Confirm always reports success with an empty string and -1, so callers can
                    // tell only which button was pressed.
                    iCallback.onSuccess("", -1);
                }
            }
        });
        // With flag true the dialog has a single confirm button: the divider and cancel button are
        // hidden and no cancel listener is attached.
        if (flag) {
            line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (iCallback != null) {
                        // Cancel reports failure code 0 with an empty message.
                        iCallback.onFailure(0, "", -1);
                    }
                }
            });
        }

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Width is 4/5 of ScreenUtils' screen width, with the same integer arithmetic as in
        // showSetDailog.
        lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 显示提示dialog
     */
    public static void showDailog(final Context context, String title, String promptMessage, String cancelMessage, String confirmMessage,
                                  final boolean flag, boolean isShowTittle, boolean isCacel, String titleColor, String contentColor, String btnColor, final ICallback<String> iCallback) {
        final AlertDialog dialog;
        // Unlike the other builders, this one passes no R.style.MyDialog theme, so the context's
        // default dialog theme applies.
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
        // isCacel decides whether touching outside closes the dialog, which fires no callback.
        dialog.setCanceledOnTouchOutside(isCacel);
        dialog.setView(new EditText(context));//dialog不会自动弹出输入法
        dialog.show();
        dialog.setContentView(view);


        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvView = view.findViewById(R.id.tv_message);
        LinearLayout llTitle = view.findViewById(R.id.ll_dialog_title);
        Button cancel = view.findViewById(R.id.btn_negative);
        Button confirm = view.findViewById(R.id.btn_positive);
        View line = view.findViewById(R.id.line);

        if (titleColor != null) {
            tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        if (contentColor != null) {
            tvView.setTextColor(Color.parseColor(contentColor));
        }
        if (btnColor != null) {
            cancel.setTextColor(Color.parseColor(btnColor));
            confirm.setTextColor(Color.parseColor(btnColor));
        }
        if (isShowTittle) {
            llTitle.setVisibility(View.GONE);
        }

        tvTitle.setText(title);
        tvView.setText(promptMessage);
        cancel.setText(cancelMessage);
        confirm.setText(confirmMessage);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iCallback != null) {
                    iCallback.onSuccess("", -1);
                }
            }
        });
        // This follows the same one-button rule as the eleven-argument version: flag true leaves
        // only confirm.
        if (flag) {
            line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (iCallback != null) {
                        iCallback.onFailure(0, "", -1);
                    }
                }
            });
        }

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 显示自定义日历dialog
     */
    public static void showCalardanDialog(final Context context, final ICallback<String> iCallback, int pos, final ArrayList<String> arrayList) {
        final AlertDialog customDialog;
        customDialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        // The picker layout must contain wheelview_view, cancelTv and saveTv, which are looked up
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.show();
        customDialog.setContentView(view);
        Window dialogWindow = customDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Full screen width, with bottom gravity, makes the picker a sheet anchored to the bottom
        // of the screen.
        lp.width = ScreenUtils.getScreenWidth(context);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        final MscrollerNumberPicker wv = (MscrollerNumberPicker) view.findViewById(R.id.wheelview_view);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) view.findViewById(R.id.saveTv);
        wv.setData(arrayList);
        // pos is an index into arrayList and selects the initially highlighted entry.
        wv.setDefault(pos);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only dismisses, so iCallback hears nothing when the user backs out.
                customDialog.dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected index is mapped back to its string from arrayList. Both the string
                // and the index go to iCallback, which must be non-null here because it is called
                // without a check.
                String str = arrayList.get(wv.getSelected());
                iCallback.onSuccess(str, wv.getSelected());
                customDialog.dismiss();
            }
        });

    }

}
