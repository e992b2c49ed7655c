/*
 * Shows a bottom-anchored dialog with two scrolling pickers for hours and minutes. On save it
 * writes "hour:minute" into an optional TextView and posts the total minutes to an optional
 * Handler. Callers configure it with the chained setters before the first show(), because onCreate
 * hands the lists and default indices to the pickers only once. Listeners on both pickers react
 * when one wheel stops on "0" while the other also reads "0".
 */
package com.calsalio.smallwifi.weiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.smallwifi.R;

import java.util.ArrayList;
import java.util.List;

public class IntelligentBedTimeDialog extends Dialog {
    private Context mContext;

    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    private Handler mHandler;
    /**
     * Stays -1 until setMsgInt supplies a positive code; save posts a message only when msgInt >
     * 0, so 0 or a negative value also disables the Handler message.
     */
    private int msgInt = -1;
    /**
     * These are positions in the hour and minute lists, not hour or minute values; with the
     * theme-only constructor both stay 0.
     */
    private int defaultHourIndex;
    private int defaultMinIndex;

    private TextView textView;

    /**
     * Unlike the other constructor, this one takes the theme from the caller and requests a window
     * without a title.
     */
    public IntelligentBedTimeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public IntelligentBedTimeDialog(Context context, int defaultHourIndex, int defaultMinIndex) {
        super(context, R.style.CustomDialogNew);
        mContext = context;
        this.defaultHourIndex = defaultHourIndex;
        this.defaultMinIndex = defaultMinIndex;
    }

    public IntelligentBedTimeDialog setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }


    public IntelligentBedTimeDialog setHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    /**
     * A null or empty argument is ignored and keeps the previous contents; otherwise the entries
     * are copied into this dialog's own list.
     */
    public IntelligentBedTimeDialog setHourList(List<String> hourList) {
        if (hourList != null && hourList.size() > 0) {
            this.hourList.clear();
            this.hourList.addAll(hourList);
        }
        return this;
    }

    public IntelligentBedTimeDialog setMinuteList(List<String> minuteList) {
        if (minuteList != null && minuteList.size() > 0) {
            this.minuteList.clear();
            this.minuteList.addAll(minuteList);
        }
        return this;
    }

    public IntelligentBedTimeDialog setMsgInt(int msgInt) {
        this.msgInt = msgInt;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.intelligent_bed_date_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window height is derived from the screen size rather than from the layout, for
        // example 1920 px tall gives 640 px.
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.widthPixels;
        lp.height = display.heightPixels / 3;
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogStyle);
        // Only the cancel and save buttons close the dialog; a tap outside it does nothing.
        setCanceledOnTouchOutside(false);

        TextView cancelTv = (TextView) findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) findViewById(R.id.saveTv);
        final MscrollerNumberPicker hourWv = (MscrollerNumberPicker) findViewById(R.id.hourWv);
        final MscrollerNumberPicker minuteWv = (MscrollerNumberPicker) findViewById(R.id.minuteWv);
        hourWv.setData(hourList);
        minuteWv.setData(minuteList);
        hourWv.setDefault(defaultHourIndex);
        minuteWv.setDefault(defaultMinIndex);

        // Prevent selecting 0 hours and 0 minutes at the same time
        hourWv.setOnSelectListener(new MscrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // The check applies only when the picker reports id 0, and only after scrolling
                // ends; selecting() ignores intermediate positions.
                if (id == 0) {
                    if ("0".equals(text)){
                        String selectedMinText = minuteWv.getSelectedText();
                        // Example: the hour wheel stops on "0" while minutes read "0", so the hour
                        // wheel is told autoMove(1); the minute listener below does the same for
                        // its own wheel.
                        if ("0".equals(selectedMinText)){
                            hourWv.autoMove(1);
                        }
                    }
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        minuteWv.setOnSelectListener(new MscrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (id == 0) {
                    if ("0".equals(text)){
                        String selectedHourText = hourWv.getSelectedText();
                        if ("0".equals(selectedHourText)){
                            minuteWv.autoMove(1);
                        }
                    }
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strHour = hourWv.getSelectedText();
                String strMinute = minuteWv.getSelectedText();
                // If either wheel returns empty text, neither the TextView nor the Handler is
                // updated, but the dialog is still dismissed.
                if (!TextUtils.isEmpty(strHour) && !TextUtils.isEmpty(strMinute)) {
                    String strTime = strHour + ":" + strMinute;
                    if (textView != null) {
                        textView.setText(strTime);
                    }

                    // Entries must be plain integers, because parseInt throws on anything else;
                    // "07" parses to 7.
                    int intHour = Integer.parseInt(strHour);
                    int intMinute = Integer.parseInt(strMinute);

                    if (mHandler != null && msgInt > 0) {
                        // Example: "1" and "30" give 1*60+30 = 90, sent as the message obj (a
                        // boxed Integer) with what = msgInt.
                        int minutes = intHour * 60 + intMinute;
                        LogUtils.i("bed", "minutes   =" + minutes + ",  strTime = " + strTime);
                        mHandler.obtainMessage(msgInt, minutes).sendToTarget();
                    }
                }

                dismiss();
            }
        });
    }
}
