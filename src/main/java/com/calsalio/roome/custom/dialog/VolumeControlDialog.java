/*
 * Shows a centered dialog, four fifths of the screen width, with a seek bar for volume, and closes
 * it 1.5 seconds after the last change. mProgress holds the pending level. The seek bar listener,
 * showDialog and the hardware volume keys all update it, and each of them schedules
 * VOLUME_CONTROL_MSG on a main-looper handler. When that message arrives, the handler sends
 * mProgress to RoomePlayCore.controlVolume and dismisses the dialog. showDialog calls show before
 * setting the seek bar, because the views are created in onCreate during the first show.
 */
package com.calsalio.roome.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomePlayCore;

public class VolumeControlDialog extends Dialog {
    // Message that applies the chosen volume and closes the dialog
    private static final int VOLUME_CONTROL_MSG = 4626;

    private Context context;
    private SeekBar mSeekBar;
    /**
     * Pending level that the handler applies; the volume-key handling keeps it between 0 and 100.
     */
    private int mProgress;

    public VolumeControlDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public VolumeControlDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_volume_control_layout, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获得窗口句柄
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取Ddisplay 的实例对象
        Display d = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 将屏幕的大小信息存在DisplayMetrics 中
        d.getMetrics(outMetrics);
        // Integer arithmetic: a screen 1080 px wide gives 1080*4/5 = 864 px.
        lp.width = outMetrics.widthPixels*4/5;
        dialogWindow.setAttributes(lp);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.CENTER);

        attchView(view);
    }

    private void attchView(View view) {
        mSeekBar = ((SeekBar) view.findViewById(R.id.volume_seek));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires on programmatic setProgress calls when the value changes, so
                // mProgress follows the levels set by showDialog and by the volume keys.
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mProgress = seekBar.getProgress();
                // Removing the pending message first leaves a single apply queued, so the 1500 ms
                // delay restarts from the last release of the thumb.
                handler.removeMessages(VOLUME_CONTROL_MSG);
                handler.sendEmptyMessageDelayed(VOLUME_CONTROL_MSG, 1500);
            }
        });
    }

    public void showDialog(int progress) {
        if (!isShowing()) {
            show();
        }
        // Whenever this changes the value, it reports back through onProgressChanged, which is how
        // mProgress picks up the new level.
        mSeekBar.setProgress(progress);
        handler.sendEmptyMessageDelayed(VOLUME_CONTROL_MSG, 1500);

    }

    /**
     * Bound to the main looper, so controlVolume and dismiss run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VOLUME_CONTROL_MSG) {
                RoomePlayCore.core().controlVolume(mProgress);
                // Drops any other queued copies, so one apply does not trigger a second
                // controlVolume and dismiss.
                removeMessages(VOLUME_CONTROL_MSG);
                dismiss();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True marks the volume keys as handled by this dialog; all other keys return whatever
        // Dialog's own handling returns.
        boolean isHandler = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Steps down by 5 and then clamps at 0; for example 3 becomes -2 and then 0.
                if (mProgress>0){
                    mProgress-=5;
                }
                if (mProgress<=0){
                    mProgress = 0;
                }
                mSeekBar.setProgress(mProgress);
                handler.removeMessages(VOLUME_CONTROL_MSG);
                handler.sendEmptyMessageDelayed(VOLUME_CONTROL_MSG,1500);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Steps up by 5 and then clamps at 100; for example 98 becomes 103 and then 100.
                if (mProgress<100){
                    mProgress+=5;
                }
                if (mProgress>=100){
                    mProgress=100;
                }
                mSeekBar.setProgress(mProgress);
                handler.removeMessages(VOLUME_CONTROL_MSG);
                handler.sendEmptyMessageDelayed(VOLUME_CONTROL_MSG,1500);
                break;
            default:
                // Other keys, such as back, get the standard Dialog handling.
                isHandler = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandler;
    }
}
