/*
 * Shows a full-width dialog at the bottom of the screen for choosing a duration from a scroll
 * picker and reports the choice as an int. onCreate inflates the layout, sizes the window and
 * fills the picker, so the list and the picker exist only after creation. While the picker
 * scrolls, the unit label is hidden for the "不限时" entry and shown for the numeric ones. Confirm
 * converts the selection to an int, 0 for "不限时", for ISetTimingListener and then dismisses; cancel
 * only dismisses.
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

public class MDTimingDialog extends Dialog {

    private ISetTimingListener mSetTimingListener;
    private MscrollerNumberPicker mMscrollerNumberPicker;

    private TextView cancelTv , comfirmTv , unitTv;

    private Context context;
    private ArrayList<String> minutes = new ArrayList<String>();
    /**
     * Bound to the looper of the thread that constructs the dialog; the picker callbacks post
     * through it so the visibility changes run on that thread.
     */
    private Handler mHandler = new Handler();

    public MDTimingDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

    }

    public MDTimingDialog(Context context) {
        this(context, R.style.MyDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_aroma_timing_layout,null);

        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero padding and a width equal to the display's pixel width make the window span the
        // screen, and bottom gravity anchors it to the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        lp.width = metrics.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        attchView(view);
    }

    private void attchView(View view) {

        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        comfirmTv = (TextView) view.findViewById(R.id.comfirm_tv);
        unitTv = (TextView) view.findViewById(R.id.unit_tv);

        mMscrollerNumberPicker = (MscrollerNumberPicker) view.findViewById(R.id.wheelview_view_munite);

        initTimeData();

        comfirmTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
    }

    /**
     * Index 0 holds the only entry that is not a number, and every other entry parses as an
     * integer. The default index 1 selects "5".
     */
    private void initTimeData() {
        minutes.add("不限时");

        minutes.add("5");
        minutes.add("10");
        minutes.add("30");
        minutes.add("60");
        minutes.add("120");

        mMscrollerNumberPicker.setData(minutes);
        mMscrollerNumberPicker.setDefault(1);
        // Both callbacks apply the same rule. INVISIBLE, rather than GONE, keeps the label's space
        // reserved, so the row does not shift as the selection moves.
        mMscrollerNumberPicker.setOnSelectListener(new MscrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, final String text) {

                Log.e("endSelect" , text);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calling equals on the literal means a null text counts as a number and
                        // shows the unit instead of throwing.
                        if("不限时".equals(text)){
                            unitTv.setVisibility(View.INVISIBLE);
                        }else{
                            unitTv.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void selecting(int id, final String text) {
                Log.e("selecting" , text);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("不限时".equals(text)){
                            unitTv.setVisibility(View.INVISIBLE);
                        }else{
                            unitTv.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });


    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.cancel_tv){
                dismiss();
            }
            if(v.getId() == R.id.comfirm_tv){

               if(mSetTimingListener != null){
                   // "不限时" maps to 0, and any other entry is parsed, so "30" gives 30. The
                   // selected text is read twice, once for the comparison and once for the parse.
                   if("不限时".equals(mMscrollerNumberPicker.getSelectedText().trim())){


                       mSetTimingListener.timingListener(0);
                   }else{
                       mSetTimingListener.timingListener(Integer.parseInt(mMscrollerNumberPicker.getSelectedText().trim()));
                   }

               }

                dismiss();

            }

        }
    };

    /**
     * After creation the list holds six entries. Any time from 0 to 5 resets the picker to index 1
     * ("5") whatever its value, and other values are ignored. Before onCreate the list is empty,
     * so every call does nothing.
     */
    public void setTiming(int time){
        if (time >= 0 && time < minutes.size()){

            mMscrollerNumberPicker.setDefault(1);

        }

    }


    /**
     * Called on confirm with 0 for the "不限时" entry or with the parsed number otherwise.
     */
    public interface ISetTimingListener{
        public void timingListener(int time);

    }

    public ISetTimingListener getSetTimingListener() {
        return mSetTimingListener;
    }

    public void setSetTimingListener(ISetTimingListener timingListener) {
        mSetTimingListener = timingListener;
    }
}
