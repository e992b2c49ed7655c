/*
 * Drives a demo real-time vitals screen for a mattress, with no device data: a HetTimer built for
 * a 4-second period feeds ticks to the handler, which fills the shared RealTimeDataModel with
 * random heart, breath and turnover values while someone is marked in bed, or zeroes it otherwise,
 * then pushes the numbers to the three CustomECGView curves and their labels. A self-reposting
 * handler message advances an elapsed-time clock each second. A background thread redraws the
 * three curves every 15 ms until onDestroy clears the volatile flag. The button flips the in-bed
 * state that the next tick reads.
 */
package com.calsalio.c_sleep.ui.activity.demodevice;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.weiget.CustomECGView;

/**
 * 概述:床垫数据 实时体征数据界面
 */
public class DemoMatressRealTimeActivity extends BaseActivity {

    private static final String TAG = "MatressRealTimeActivity";

    //处理handle用到的
    private HetTimer hetTimer;


    //底下三个CustomECGView界面子控件
    private CustomECGView ecgHeartView;//实时心率曲线

    private CustomECGView ecgBreathView;

    private CustomECGView ecgTurnoverView;

    private TextView ecgHeartNum;

    private TextView ecgBreathNum;

    private TextView ecgTurnoverNum;


    //界面的状态控件
    private TextView timingTv;

    private TextView stateTv;//是否有人控件

    private TextView bedStateTv;//如已连接设备无人 则显示TextView 来提示。


    //心率/呼率/翻身/是否下床 体征数据
    private int heartRate = 0;//心率

    private int breathRate = 0;//呼吸率

    private int turnoverCount = 0;//翻身

    private int snoreCount = 0;//鼾声

    private boolean isBed = false;//是否有人

    private int numBed = 0;//连接到手机的设备个数

    /**
     * Written on the UI thread in onDestroy and read by the drawing thread's loop; volatile makes
     * the cleared value visible to that thread.
     */
    private volatile boolean flag = true;//用于标识线程的开启和结束

    private boolean isconnect = false; //用于标识是否连接

    private DeviceModel mDeviceModel = null;

    private String dataTime = "";

    //获取实时数据
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();

    //Timer
    private int timing = 0;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HetTimer.TIMER_WHAT:
                    // Heart rate is 60 + [0,20) truncated to a byte, so 60..79; breath is 20..24;
                    // turnover is 0 or 1, for example Math.random() 0.73 gives heart 74 and
                    // turnover 1.
                    if (isBed) {
                        //随机数产生心率 60-80
                        mLastRTD.setHeartBeat((byte) (60 + Math.random() * 20));
                        //随机数产生呼吸率 20+(0-5)
                        mLastRTD.setBreathe((byte) (20 + Math.random() * 5));
                        //随机数产生翻身 0 or 1
                        mLastRTD.setTurnOver((byte) (Math.random() * 2));

                        bedStateTv.setVisibility(View.GONE);
                    } else {
                        reSetState();
                        bedStateTv.setVisibility(View.VISIBLE);
                    }
                    // In the empty-bed branch reSetState has just zeroed the model, so the screen
                    // shows 0 and the turnover total stays unchanged.
                    heartRate = mLastRTD.getHeartBeat();
                    breathRate = mLastRTD.getBreathe();
                    //累计翻身
                    turnoverCount += mLastRTD.getTurnOver();
                    snoreCount = mLastRTD.getSnore();

                    ecgHeartView.setHeartRate(heartRate);
                    ecgBreathView.setBreathRate(breathRate);
                    // The curve gets this tick's 0 or 1, while the label below shows the running
                    // total.
                    ecgTurnoverView.setTurnoverCount(mLastRTD.getTurnOver());
                    ecgHeartNum.setText(String.valueOf(heartRate));
                    ecgBreathNum.setText(String.valueOf(breathRate));
                    ecgTurnoverNum.setText(String.valueOf(turnoverCount));
                    break;
                // Self-reposting elapsed-time clock: each delivery adds one second and queues the
                // next. It is started once in initData, and only onDestroy removes it, so it keeps
                // counting while the activity is stopped.
                case 1234:
                    timing++;
                    timingTv.setText(timeFormat(timing));
                    handler.sendEmptyMessageDelayed(1234, 1000);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_mattress_real_time_layout);

        // One tick every 4000 ms, delivered as HetTimer.TIMER_WHAT to this activity's handler.
        hetTimer = new HetTimer(1000 * 4, new Handler[]{handler});

    }

    @Override
    protected void onStart() {
        super.onStart();

        hetTimer.startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        hetTimer.stopTimer();
        // Drops a tick already queued, so no sample is drawn after the screen is stopped.
        handler.removeMessages(HetTimer.TIMER_WHAT);
    }

    @Override
    protected void attachWidget() {

        //处理与CustomECGView的关联
        ecgHeartView = (CustomECGView) findViewById(R.id.mattress_ecg_heart_gif);
        ecgBreathView = (CustomECGView) findViewById(R.id.mattress_ecg_breath_gif);
        ecgTurnoverView = (CustomECGView) findViewById(R.id.mattress_ecg_turnover_gif);

        ecgHeartNum = (TextView) findViewById(R.id.mattress_ecg_heart_num);
        ecgBreathNum = (TextView) findViewById(R.id.mattress_ecg_breath_num);
        ecgTurnoverNum = (TextView) findViewById(R.id.mattress_ecg_turnover_num);

        //处理与Timing和State的关联
        timingTv = (TextView) findViewById(R.id.timing_tv);
        stateTv = (TextView) findViewById(R.id.sleep_state_tv);
        bedStateTv = (TextView) findViewById(R.id.bed_state_tv);
        isBedBtn = (Button) findViewById(R.id.isbed_btn);
        isBedBtn.setVisibility(View.VISIBLE);

        //开启子线程来实时刷新心率/呼率/翻身的展示
        new MyThread().start();
    }

    private Button isBedBtn;

    @Override
    protected void initWidgetEvent() {

        isBedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the labels change here; the data branch switches on the next timer tick, up
                // to 4 seconds later.
                isBed = !isBed;

                if (isBed) {
                    stateTv.setText("有人");
                    isBedBtn.setText("下床");
                } else {
                    stateTv.setText("无人");
                    isBedBtn.setText("上床");
                }
            }
        });
    }

    @Override
    protected void initData() {

        mCustomTitle.setTitle(getResources().getString(R.string.real_time_data));
        mCustomTitle.setBackgroundColor(Color.parseColor("#474069"));

        // The caller sets the starting in-bed state through the "isBed" extra, defaulting to
        // empty.
        isBed = getIntent().getBooleanExtra("isBed", false);

        if (isBed) {
            bedStateTv.setVisibility(View.GONE);
        } else {
            bedStateTv.setVisibility(View.VISIBLE);
        }


        // Starts from an all-zero sample so the labels and turnover total begin at 0. This relies
        // on the views assigned in attachWidget.
        reSetState();

        heartRate = mLastRTD.getHeartBeat();
        breathRate = mLastRTD.getBreathe();
        turnoverCount = mLastRTD.getTurnOver();
        snoreCount = mLastRTD.getSnore();

        ecgHeartView.setImageMode(1);
        ecgBreathView.setImageMode(2);
        ecgTurnoverView.setImageMode(3);
        // Starts the one-second clock loop handled under 1234.
        handler.sendEmptyMessage(1234);


    }

    /**
     * Zeroes every field of the shared sample; the handler reads back these zeros when nobody is
     * in bed.
     */
    private void reSetState() {
        mLastRTD.setHeartBeat((byte) 0);
        mLastRTD.setBreathe((byte) 0);
        mLastRTD.setSnore((byte) 0);
        mLastRTD.setIsBed((byte) 0);
        mLastRTD.setTurnOver((byte) 0);
        mLastRTD.setPower((byte) 0);
        mLastRTD.setSleepStatus((byte) 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束刷新线程和计时
        flag = false;
        // Stops the clock loop. The flag above ends the drawing thread after its current sleep.
        handler.removeMessages(1234);
    }


    // 子线程实时刷新数据
    class MyThread extends Thread {
        @Override
        public void run() {
            // This thread is started at the end of attachWidget and calls each curve's onECGDraw
            // about every 15 ms until flag is cleared.
            while (flag) {
                ecgBreathView.onECGDraw();
                ecgTurnoverView.onECGDraw();
                ecgHeartView.onECGDraw();
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds, for example 3725 gives 1,
     * 2 and 5, so "01:02:05". Hours above 99 print with three digits.
     */
    public String timeFormat(int allTime) {
        int hour = allTime / 3600;
        int minute = (allTime - hour * 3600) / 60;
        int seconds = allTime - hour * 3600 - minute * 60;
        String time = "";
        time = ((hour > 9) ? hour : "0" + hour) + ":" + ((minute > 9) ? minute : "0" + minute) + ":" + ((seconds > 9) ? seconds : "0" + seconds);
        return time;
    }

}
