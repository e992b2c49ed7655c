/*
 * Shows a bottom sheet with two number-picker wheels. On save it reports the choice three ways:
 * the TextView's text, the OnAreaOperate callback, and a Handler message carrying the area string
 * as obj. The wheels are filled once in onCreate and nothing here links them, so the district list
 * does not follow the chosen province. Cancel reports false through the callback; closing the
 * dialog by any other means runs no callback.
 */
package com.calsalio.c_sleep.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with two wheels, province and district, for the sleep test's area question. Saving
 * writes "province district" into the given TextView and sends it to the handler as message
 * WHEEL_AREA_MSG.
 */
public class WheelAreaDialog extends Dialog {
    /**
     * The message what used for the saved area; the receiving handler tells the message apart by
     * this value.
     */
    public static final int WHEEL_AREA_MSG = 101;
    private Context mContext;
    private OnAreaOperate onAreaOperate;
    private Handler mHandler;
    /**
     * Own copies of the caller's lists, filled in the constructor, so later changes to those lists
     * do not reach the wheels; a null list leaves its wheel empty.
     */
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    private TextView textView;

    public WheelAreaDialog(List<String> provinceList, List<String> cityList, Handler handler, TextView textView, Context context) {
        super(context, R.style.CustomDialogNew);
        // Must come before setContentView, which is called later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (provinceList != null) {
            this.provinceList.addAll(provinceList);
        }
        if (cityList != null) {
            this.cityList.addAll(cityList);
        }
        this.mHandler = handler;
        this.mContext = context;
        this.textView = textView;
    }

    public void setOnAreaOperate(OnAreaOperate onAreaOperate) {
        this.onAreaOperate = onAreaOperate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_test_area_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        // Full screen width and a third of the screen height, anchored to the bottom; the
        // transparent background lets the layout's own shape show.
        lp.width = display.widthPixels;
        lp.height = display.heightPixels / 3;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        // Taps outside the sheet do not close it.
        setCanceledOnTouchOutside(false);

        final MscrollerNumberPicker provinceWv = (MscrollerNumberPicker) findViewById(R.id.provinceWv);
        final MscrollerNumberPicker cityWv = (MscrollerNumberPicker) findViewById(R.id.cityWv);
        provinceWv.setData(provinceList);
        cityWv.setData(cityList);
        // Both wheels start at their first entry.
        provinceWv.setDefault(0);
        cityWv.setDefault(0);

        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAreaOperate != null) {
                    onAreaOperate.operate(false);
                }
                dismiss();
            }
        });
        findViewById(R.id.saveTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is the province, one space, then the district; the same string goes to
                // the TextView and to the handler.
                String area = provinceWv.getSelectedText() + " " + cityWv.getSelectedText();
                dismiss();
                if (textView != null) {
                    textView.setText(area);
                }
                if (onAreaOperate != null) {
                    onAreaOperate.operate(true);
                }
                if (mHandler != null) {
                    // obtainMessage ties the message to mHandler, so sendToTarget delivers it
                    // there with the area as obj.
                    mHandler.obtainMessage(WHEEL_AREA_MSG, area).sendToTarget();
                }
            }
        });
    }

    public interface OnAreaOperate {
        void operate(boolean isSure);
    }
}
