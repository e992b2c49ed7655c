/*
 * Shows a full-width, bottom-anchored dialog with a SeekBar and a percentage label that slides
 * along above it. Confirm dismisses and reports the bar's progress to ISetLightListener; cancel
 * only dismisses. The label is visible only while the user drags the bar. setProgress relies on
 * the SeekBar found during onCreate, so call it after the first show().
 */
package com.calsalio.smallwifi.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.smallwifi.R;

public class MDLightDialog extends Dialog {
    private Context context;
    private SeekBar lightSeekBar;
    private TextView lightTv;
    private TextView comfirmTv;
    /**
     * Holds the label's horizontal travel in pixels, measured once after the first layout; until
     * then it is 0 and the label is not shifted.
     */
    private int lightTvWidth = 0;

    private TextView cancelTv;
    private ISetLightListener mISetLightListener;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel_tv) {
                dismiss();
            }
            if (v.getId() == R.id.comfirm_tv) {
                dismiss();
                if (mISetLightListener != null) {
                    // Progress is read after dismiss(); the views still exist, so the value the
                    // user left is reported.
                    mISetLightListener.lightListener(lightSeekBar.getProgress());
                }
            }
        }
    };

    public MDLightDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public MDLightDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_aroma_light_layout, null);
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

    private void attchView(View view) {
        cancelTv =  (TextView) view.findViewById(R.id.cancel_tv);
        comfirmTv =  (TextView) view.findViewById(R.id.comfirm_tv);
        lightTv =  (TextView) view.findViewById(R.id.tv_open_progress);
        // The bar is looked up through the dialog rather than the inflated view; this works
        // because setContentView has already run.
        lightSeekBar = (SeekBar) findViewById(R.id.sb_open_degree);
        comfirmTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
        lightTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a 1000 px label minus 40 dp at density 3 (120 px) gives 880 px of
                // travel.
                lightTvWidth = lightTv.getWidth() - DensityUtil.dip2px(context, 40);
                // The listener removes itself, so the travel is measured only on the first global
                // layout.
                lightTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 // The float cast keeps progress/100 from truncating to 0. Example: progress 50
                 // with 880 px travel gives 440 px of left padding; the /100 assumes the SeekBar's
                 // default max of 100.
                 lightTv.setPadding((int) (((float) progress / 100) * lightTvWidth), 0, 0, 0);
                 lightTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label is shown on touch start and hidden on touch stop, so the percentage is
                // visible only during a drag.
                lightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lightTv.setVisibility(View.INVISIBLE);
    }
        });
    }

    /**
     * Call after show(); before onCreate the SeekBar field is still null.
     */
    public void setProgress(int progress) {
        lightSeekBar.setProgress(progress);
    }

    public ISetLightListener getSetTimingListener() {
        return mISetLightListener;
    }

    public void setSetLightListenerr(ISetLightListener setTimingListener) {
        this.mISetLightListener = setTimingListener;
    }

    public interface ISetLightListener {
        /**
         * Receives the SeekBar progress read at confirm time.
         */
        void lightListener(int hour);
    }
}
