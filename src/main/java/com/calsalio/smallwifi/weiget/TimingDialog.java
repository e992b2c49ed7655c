/*
 * Shows a full-width dialog pinned to the bottom of the screen with a wheel picker of timer
 * choices: an off entry "关闭" followed by minute counts. Confirming passes the chosen number to
 * ISetTimingListener, with 0 for the off entry, and then dismisses. Cancelling only dismisses. The
 * picker and the choice list are built in onCreate, so setTiming has an effect only after the
 * dialog has been created.
 */
package com.calsalio.smallwifi.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.smallwifi.R;

import java.util.ArrayList;

public class TimingDialog extends Dialog{

    private Context context;

    private TextView cancelTv, comfirmTv,unitTv;
    private MscrollerNumberPicker mMscrollerNumberPicker;
    private ISetTimingListener mSetTimingListener;
    private ArrayList<String> minutes = new ArrayList<String>();
    /**
     * Posts the unit label updates to the thread that created the dialog.
     */
    private Handler mHandler = new Handler();
    public TimingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    public TimingDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Inflates the layout, removes the decor padding, widens the window to the screen width in px
     * and anchors it at the bottom, then binds the views.
     */
    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_aroma_timing_layout,null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        attchView(view);
    }

    private void attchView(View view){
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        comfirmTv = (TextView) view.findViewById(R.id.comfirm_tv);
        unitTv = (TextView) view.findViewById(R.id.unit_tv);
        mMscrollerNumberPicker = (MscrollerNumberPicker) view.findViewById(R.id.wheelview_view_munite);
        initTimeData();
        comfirmTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
    }

    /**
     * The option order fixes the picker indexes: 0 is "关闭", and 1..5 are 5, 10, 30, 60 and 120.
     * Index 0 is preselected.
     */
    private void initTimeData() {
        minutes.add("关闭");
        minutes.add("5");
        minutes.add("10");
        minutes.add("30");
        minutes.add("60");
        minutes.add("120");
        mMscrollerNumberPicker.setData(minutes);
        mMscrollerNumberPicker.setDefault(0);
        // The unit label hides while the off entry is showing and reappears for any minute value,
        // both during scrolling and when a selection settles.
        mMscrollerNumberPicker.setOnSelectListener(new MscrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(final int id, final String text) {
                Log.e("endSelect", text);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("关闭".equals(text)){
                            unitTv.setVisibility(View.INVISIBLE);
                        }else {
                            unitTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void selecting(int id, final String text) {
                Log.e("selecting", text);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("关闭".equals(text)){
                            unitTv.setVisibility(View.INVISIBLE);
                        }else {
                            unitTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes a picker index, not minutes. Before onCreate the list is empty, so every call is
     * ignored.
     */
    public void setTiming(int timing) {
        if (timing >= 0 && timing < minutes.size()) {
            mMscrollerNumberPicker.setDefault(timing);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel_tv) {
                dismiss();
            }
            // The selected text is trimmed and parsed, for example "30" gives 30 and "关闭" gives 0.
            // The dialog closes even when no listener is set.
            if (v.getId() == R.id.comfirm_tv) {
                if (mSetTimingListener != null) {
                    if("关闭".equals(mMscrollerNumberPicker.getSelectedText().trim())){
                        mSetTimingListener.timingListener(0);
                    }else{
                        mSetTimingListener.timingListener(Integer.parseInt(mMscrollerNumberPicker.getSelectedText().trim()));
                    }
                }
                dismiss();
            }
        }
    };

    public ISetTimingListener getSetTimingListener() {
        return mSetTimingListener;
    }

    public void setSetTimingListener(ISetTimingListener setTimingListener) {
        mSetTimingListener = setTimingListener;
    }

    /**
     * Receives the chosen minutes, or 0 when the off entry is confirmed.
     */
    public interface ISetTimingListener {
        void timingListener(int temperat);
    }

}
