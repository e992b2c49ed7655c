/*
 * Shows a full-width dialog at the bottom of the screen where the user picks one of four mist
 * entries from a scroll picker, and reports the chosen label. The constructor only stores the
 * context; onCreate inflates the layout, sizes the window, binds the views and fills the picker,
 * so the picker and its list exist only after the dialog is first created. Confirm passes the
 * trimmed selected text to the ISetMistListener and dismisses, and cancel only dismisses.
 */
package com.calsalio.smallwifi.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.smallwifi.R;

import java.util.ArrayList;

public class MDMistDialog extends Dialog {

    /**
     * May be null, in which case confirm still dismisses but reports nothing.
     */
    private ISetMistListener mSetMistListener;
    private MscrollerNumberPicker mMscrollerNumberPicker;

    private TextView cancelTv , comfirmTv , unitTv;

    private Context context;
    /**
     * Stays empty until onCreate fills it, which makes setTiming do nothing before then.
     */
    private ArrayList<String> minutes = new ArrayList<String>();
    private Handler mHandler = new Handler();

    public MDMistDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

    }

    public MDMistDialog(Context context) {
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
        // Zero decor padding and a width equal to the display's pixel width let the content span
        // edge to edge, and bottom gravity pins it to the bottom.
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

        // The shared layout has a unit label, which is hidden here because the mist entries carry
        // no unit.
        unitTv.setVisibility(View.GONE);

        mMscrollerNumberPicker = (MscrollerNumberPicker) view.findViewById(R.id.wheelview_view_munite);

        initTimeData();

        comfirmTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
    }

    /**
     * The order of the adds fixes picker indices 0 to 3, which setTiming relies on; the picker
     * opens on index 0.
     */
    private void initTimeData() {
        minutes.add("大雾");
        minutes.add("小雾");
        minutes.add("睡眠");
        minutes.add("关闭");
        mMscrollerNumberPicker.setData(minutes);
        mMscrollerNumberPicker.setDefault(0);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.cancel_tv){
                dismiss();
            }
            if(v.getId() == R.id.comfirm_tv){

               // The listener gets the label text itself, not an index.
               if(mSetMistListener != null){
                   mSetMistListener.mistListener(mMscrollerNumberPicker.getSelectedText().trim());
               }

                dismiss();

            }

        }
    };

    /**
     * Maps codes to picker indices: 0 goes to index 3 ("关闭"), 1 to 0, 2 to 1 and 3 to 2, so
     * setTiming(0) shows the last entry. Values outside 0..3 are ignored.
     */
    public void setTiming(int time){
        if (time >= 0 && time < minutes.size()){

            if(time == 0){//关闭
                mMscrollerNumberPicker.setDefault(3);
            }else if(time == 1){//大雾
                mMscrollerNumberPicker.setDefault(0);
            }else if(time == 2){//小雾
                mMscrollerNumberPicker.setDefault(1);
            }else if(time == 3){//睡眠
                mMscrollerNumberPicker.setDefault(2);
            }

        }

    }


    public interface ISetMistListener{
        public void mistListener(String data);

    }

    public ISetMistListener getSetMistListener() {
        return mSetMistListener;
    }

    public void setSetMistListener(ISetMistListener mistListener) {
        mSetMistListener = mistListener;
    }
}
