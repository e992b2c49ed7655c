/*
 * Keeps one shared picker helper whose context is swapped on each getInstance call, then shows a
 * platform date dialog there, capped at the current time, and hands the picked date to the
 * listener.
 */
package com.calsalio.usercenter.manager;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择对话框(生日)
 */
public class DateManager {

    private static DateManager mInstance;
    private Context mContext;

    public interface DatePickerLister {
        /** month从0开始 */
        void onDatePicker(int year, int month, int dayOfMonth);
    }

    private DateManager(Context context) {
        mContext = context;
    }

    /**
     * 对话框显示在传入的界面上
     */
    public static DateManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DateManager(context);
        }
        // Set even when the instance already exists, so the dialog opens on the latest caller's
        // context; the static instance keeps that context until it is replaced.
        mInstance.mContext = context;
        return mInstance;
    }

    public void showDatePickerDialog(int year, int month, int day, final DatePickerLister lister) {
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Without a listener the picked date is dropped.
                if (lister != null) {
                    lister.onDatePicker(year, monthOfYear, dayOfMonth);
                }
            }
        }, year, month, day);
        // 生日不能晚于今天
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
