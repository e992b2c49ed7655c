/*
 * Shows a live view of a pillow sleep sensor: heart rate, breath rate and turnover count with
 * animated traces, a sleep-state label, an off-pillow banner and an elapsed-time clock. Timer
 * ticks reach the shared handler, which polls the device over BLE through loadData and the cloud
 * through getRaw. Both polls write into the shared mLastRTD and then send message 0, so the
 * handler copies it into the views. BLE readings are also uploaded by updateRawData. A BLE state
 * listener keeps the title and isconnect in step with the link, and isconnect decides whether
 * getRaw polls. A background MyThread redraws the three traces until onDestroy clears flag.
 */
package com.calsalio.smallble.ui.pillow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.ble.BleStateListener;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.MatressApi;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.weiget.CustomECGView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PillowRealTimeActivity extends BaseActivity {
    private static final String TAG = "MatressRealTimeActivity";

    private DeviceModel mDeviceModel;

    private CustomECGView ecgHeartView, ecgBreathView, ecgTurnoverView;

    private TextView stateTv;

    private TextView bedStateTv;

    private TextView timingTv;

    private TextView ecgHeartNum, ecgBreathNum, ecgTurnoverNum;

    private int numBed;

    /**
     * Latest reading, shared by BLE polling, cloud polling and the handler; initData replaces this
     * instance with the one passed in the intent.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();

    private boolean conFlag = false;

    private int heartRate = 0;
    private int breathRate = 0;
    private int turnoverCount = 0;
    private int snoreCount = 0;

    /**
     * Whether someone is on the pillow as last shown; when true, bedStateTv is hidden, and
     * onBackPressed returns this value to the caller.
     */
    private boolean isBed = false;

    /**
     * Loop condition for MyThread; onDestroy sets it false so the drawing thread ends.
     */
    private boolean flag = true;

    /**
     * Set by the BLE state listener; while true, getRaw skips the cloud poll unless the device's
     * share value is "1".
     */
    private boolean isconnect = false;

    /**
     * dataTime of the last cloud record accepted by getRaw, used to spot a repeated record.
     */
    private String dataTime = "";

    private HetTimer hetTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_mattress_real_time_layout);

        // loadData dereferences mDeviceModel, which initData assigns, so the model must already be
        // set when this runs.
        loadData();
        // Timer ticks arrive at handler as HetTimer.TIMER_WHAT and drive both polls; onStart
        // starts the timer, and onDestroy or an auth error from either cloud call stops it.
        hetTimer = new HetTimer(3000, new Handler[]{handler});
    }

    @Override
    protected void onStart() {
        super.onStart();

        hetTimer.startTimer();
    }


    @Override
    protected void attachWidget() {
        ecgHeartView = (CustomECGView) findViewById(R.id.mattress_ecg_heart_gif);
        ecgBreathView = (CustomECGView) findViewById(R.id.mattress_ecg_breath_gif);
        ecgTurnoverView = (CustomECGView) findViewById(R.id.mattress_ecg_turnover_gif);
        ecgHeartNum = (TextView) findViewById(R.id.mattress_ecg_heart_num);
        ecgBreathNum = (TextView) findViewById(R.id.mattress_ecg_breath_num);
        ecgTurnoverNum = (TextView) findViewById(R.id.mattress_ecg_turnover_num);
        timingTv = (TextView) findViewById(R.id.timing_tv);
        stateTv = (TextView) findViewById(R.id.sleep_state_tv);
        bedStateTv = (TextView) findViewById(R.id.bed_state_tv);


        // Starts the trace-drawing loop only after the three CustomECGView fields are bound, since
        // MyThread calls onECGDraw on each of them.
        new MyThread().start();
    }

    @Override
    protected void initWidgetEvent() {

    }


    @Override
    protected void initData() {
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("dev_details");
        // The title shows the plain device name only when BLE is not closed and share is not "2";
        // otherwise the not-connected suffix is appended until the BLE listener changes it.
        if (!BleDeviceHelper.isClose() && !"2".equals(mDeviceModel.getShare())) {
            mCustomTitle.setTitle(mDeviceModel.getDeviceName());
        } else {
            mCustomTitle.setTitle(mDeviceModel.getDeviceName() + getResources().getString(R.string.dev_not_Connected));
        }
        mCustomTitle.setBackgroundColor(Color.parseColor("#583c91"));
        // Seeds the display with the reading handed over by the launching screen.
        mLastRTD = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        isBed = getIntent().getBooleanExtra("isBed", false);
        bedStateTv.setText("你已离枕");
        if (isBed) {
            bedStateTv.setVisibility(View.GONE);
        } else {
            bedStateTv.setVisibility(View.VISIBLE);
        }
        // Registered under this class name and the lowercase MAC, the same key onDestroy uses to
        // remove it.
        registerBleConenctListisener();

        Log.e(TAG, "isbed = " + isBed);

        heartRate = mLastRTD.getHeartBeat();
        breathRate = mLastRTD.getBreathe();
        // The turnover total starts at zero; each message 0 then adds the current reading's
        // turnover to it, starting with the seed's.
        turnoverCount = 0;
        snoreCount = mLastRTD.getSnore();

        ecgHeartView.setImageMode(1);
        ecgBreathView.setImageMode(2);
        ecgTurnoverView.setImageMode(3);
        // Message 0 paints the seeded reading; message 1234 starts the once-a-second elapsed
        // clock.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1234);
    }


    private void loadData() {
        // BLE polling runs only when share is not "1" and BLE is not closed; otherwise no request
        // is made.
        if (!"1".equals(mDeviceModel.getShare()) && !BleDeviceHelper.isClose()) {
            BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                @Override
                public void onSuccess(byte[] t, int id) {
                    // A reply needs at least five bytes (heart, breath, flags, turnover, power); a
                    // null or shorter reply zeroes the reading instead.
                    if (t != null && t.length >= 5) {
                        // byte 2 packs snore (bit 0), in-bed (bit 1) and sleep status (high nibble)
                        mLastRTD.setHeartBeat(t[0]);
                        mLastRTD.setBreathe(t[1]);
                        mLastRTD.setSnore((byte) (t[2] & 0x01));
                        mLastRTD.setIsBed((byte) ((t[2] & 0x02) >> 1));
                        // For byte 2 = 0x43, snore is 1, in-bed is 1 and status is 0x43 >> 4 = 4.
                        // Masking with 0xFF first stops a negative byte from sign-extending, so
                        // 0xF0 gives 15, not -1.
                        mLastRTD.setSleepStatus((byte) ((t[2] & 0xFF) >> 4));
                        mLastRTD.setTurnOver(t[3]);
                        mLastRTD.setPower(t[4]);

                        // Repaints numbers and traces from the new reading via the handler.
                        handler.sendEmptyMessage(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // BLE status values map 1 to on-pillow, 2 to off-pillow, 4 to
                                // light sleep and 8 to deep sleep; any other value clears the
                                // label. This table differs from setStateTv, which labels cloud
                                // status values.
                                if (mLastRTD.getSleepStatus() == 1) {
                                    stateTv.setText("上枕");
                                } else if (mLastRTD.getSleepStatus() == 2) {
                                    stateTv.setText("离枕");
                                } else if (mLastRTD.getSleepStatus() == 4) {
                                    stateTv.setText("浅睡");
                                } else if (mLastRTD.getSleepStatus() == 8) {
                                    stateTv.setText("深睡");
                                } else {
                                    stateTv.setText("");
                                }

                                // The banner changes only on a transition, so a repeated in-bed
                                // value leaves both the view and isBed untouched.
                                if (mLastRTD.getIsBed() == 1 && !isBed) {
                                    isBed = true;
                                    bedStateTv.setVisibility(View.GONE);
                                } else if (mLastRTD.getIsBed() == 0 && isBed) {
                                    isBed = false;
                                    bedStateTv.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        Log.e(TAG, mLastRTD.toString() + Arrays.toString(t));

                        // Each successful BLE reading is also uploaded to the cloud.
                        updateRawData(mLastRTD);
                    } else {
                        reSetState();
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // On failure the reading is zeroed and, if BLE is still open, the zeros are
                    // uploaded too.
                    reSetState();
                    if (!BleDeviceHelper.isClose()) {
                        updateRawData(mLastRTD);
                    }
                }
            }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
        }
    }

    /**
     * Zeroes every field of mLastRTD and repaints; the turnover total keeps its value, because the
     * repaint adds zero to it.
     */
    private void reSetState() {
        mLastRTD.setHeartBeat((byte) 0);
        mLastRTD.setBreathe((byte) 0);
        mLastRTD.setSnore((byte) 0);
        mLastRTD.setIsBed((byte) 0);
        mLastRTD.setTurnOver((byte) 0);
        mLastRTD.setPower((byte) 0);
        mLastRTD.setSleepStatus((byte) 0);
        handler.sendEmptyMessage(0);
    }

    /**
     * Seconds shown by the elapsed clock, incremented by each 1234 message.
     */
    private int timing = 0;

    /**
     * Created on the activity's thread, so messages handled here run on the UI thread and can
     * touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // periodic refresh triggered by the timer
                case HetTimer.TIMER_WHAT:
                    // Each tick runs both polls; each of them does nothing when its conditions are
                    // not met.
                    loadData();
                    getRaw();
                    break;
                case 0:

                    heartRate = mLastRTD.getHeartBeat();
                    breathRate = mLastRTD.getBreathe();
                    // Heart and breath show the latest value, but the turnover number is a running
                    // total: readings of 1, 0 and 2 show 3. The trace gets only the current
                    // reading's count.
                    turnoverCount = turnoverCount + mLastRTD.getTurnOver();
                    snoreCount = mLastRTD.getSnore();

                    ecgHeartView.setHeartRate(heartRate);
                    ecgBreathView.setBreathRate(breathRate);
                    ecgTurnoverView.setTurnoverCount(mLastRTD.getTurnOver());

                    ecgHeartNum.setText(String.valueOf(heartRate));
                    ecgBreathNum.setText(String.valueOf(breathRate));
                    ecgTurnoverNum.setText(String.valueOf(turnoverCount));
                    break;
                case 1234:
                    timing++;

                    timingTv.setText(timeFormat(timing));
                    // Re-posting itself after 1000 ms keeps the clock running until onDestroy
                    // removes pending 1234 messages.
                    handler.sendEmptyMessageDelayed(1234, 1000);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the polling ticks and the clock, so no further reads or view updates are queued
        // for this screen.
        hetTimer.stopTimer();
        handler.removeMessages(1234);

        // Uses the same key as the registration in registerBleConenctListisener.
        HetBleSupporter.connecter().moniter().removeStateListener(getLocalClassName(), mDeviceModel.getMacAddress().toLowerCase());
        // Ends the MyThread loop after its current pass.
        flag = false;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Log.e(TAG, "onBackPressed isBed = " + isBed);
        // Hands the last on-pillow state back to the caller, under the same "isBed" key that
        // initData reads.
        intent.putExtra("isBed", isBed);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    public void updateRawData(RealTimeDataModel realTimeDataModel) {

        // Nothing is uploaded unless a user is logged in.
        if (!LoginManager.isLogin()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("timeZone", TimeUtil.getTimeZone());
            jsonObject.put("heartRate", realTimeDataModel.getHeartBeat());
            jsonObject.put("breathRate", realTimeDataModel.getBreathe());
            jsonObject.put("turnOverTimes", realTimeDataModel.getTurnOver());
            jsonObject.put("snoreTimes", realTimeDataModel.getSnore());
            jsonObject.put("hasAnybody", realTimeDataModel.getIsBed());
            jsonObject.put("sleepStatus", realTimeDataModel.getSleepStatus());
            // dataTime is the current UTC time at upload, not a time sent by the device.
            jsonObject.put("dataTime", TimeUtil.getCurUtcDateTimeString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, jsonObject.toString());

        String version = "0";


        // The protocol version comes from the last received head for this MAC when that version is
        // positive; otherwise "0" is sent.
        if (BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()) != null) {
            if (BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion > 0) {
                version = (int) BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion + "";
            } else {
                version = "0";
            }
        }

        DeviceApi.uploadRAW(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Any of these three auth errors stops the timer, which halts both BLE and cloud
                // polling; onStart starts it again.
                if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED) {
                    hetTimer.stopTimer();
                }
            }
        }, mDeviceModel.getDeviceId(), version, jsonObject.toString());
    }

    /**
     * Every callback posts to handler, so the title, isconnect and stateTv change on the UI
     * thread; isconnect then steers getRaw.
     */
    private void registerBleConenctListisener() {
        HetBleSupporter.connecter().moniter().addStateListener(getLocalClassName(), mDeviceModel.getMacAddress().toLowerCase(), new BleStateListener() {

            @Override
            public void onConnected() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCustomTitle != null) {
                            mCustomTitle.setTitle(mDeviceModel.getDeviceName());
                            isconnect = true;
                        }
                    }
                });
            }

            @Override
            public void onConnecting() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCustomTitle != null) {
                            mCustomTitle.setTitle(mDeviceModel.getDeviceName() + mSelfActivity.getResources().getString(R.string.dev_connecting));
                            isconnect = false;
                        }

                    }
                });
            }

            @Override
            public void onDisConnect() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCustomTitle != null) {
                            mCustomTitle.setTitle(mDeviceModel.getDeviceName() + mSelfActivity.getResources().getString(R.string.dev_not_Connected));
                            stateTv.setText("");
                            isconnect = false;
                        }

                    }
                });
            }
        });
    }

    private void getRaw() {
        // The cloud is polled only when BLE is not connected, or whenever share is "1", whatever
        // the link state.
        if (isconnect && !"1".equals(mDeviceModel.getShare())) {
            return;
        }

        MatressApi.getRaw(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {

                Log.e("onSuccess", s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e("aaaaaaa", jsonObject.optInt("heartRate", 0) + "  "+jsonObject.optInt("breathRate", 0)+" "+jsonObject.optInt("turnOverTimes", 0));
                    // Even a repeated record is copied into mLastRTD; only the repaint and labels
                    // below depend on freshness.
                    mLastRTD.setHeartBeat((byte) jsonObject.optInt("heartRate", 0));
                    mLastRTD.setBreathe((byte) jsonObject.optInt("breathRate", 0));
                    mLastRTD.setTurnOver((byte) jsonObject.optInt("turnOverTimes", 0));
                    mLastRTD.setSleepStatus((byte) jsonObject.optInt("sleepStatus", 0));
                    // A missing dataTime falls back to a 1970 time, whose age exceeds 120 and so
                    // takes the reset path.
                    String start = TimeUtil.getUserZoneDateTimeString(jsonObject.optString("dataTime", "1970-01-01 12:00:00"));
                    String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    // differTime comes from AxisUtils.getSecond, comparing the record time
                    // (converted to the user's zone) with the local time now.
                    int differTime = AxisUtils.getSecond(start, end);

                    // fresh data: show it; stale or repeated data: reset after too many repeats or when too old
                    if (!dataTime.equals(jsonObject.optString("dataTime", "")) && differTime <= 120) {
                        sameNum = 0;
                        dataTime = jsonObject.optString("dataTime", "");
                        handler.sendEmptyMessage(0);
                    } else {
                        // sameNum counts consecutive repeated or stale responses. The eleventh in
                        // a row, or any response older than 120, zeroes heart, breath and turnover
                        // and sets status 7, which setStateTv shows as the risen label.
                        sameNum += 1;
                        if (sameNum > 10 || differTime > 120) {
                            sameNum = 0;
                            mLastRTD.setHeartBeat((byte) 0);
                            mLastRTD.setBreathe((byte) 0);
                            mLastRTD.setTurnOver((byte) 0);
                            mLastRTD.setSleepStatus((byte) 7);
                            handler.sendEmptyMessage(0);
                        } else {
                            // Below the limit, a repeat changes nothing on screen and skips the
                            // state label and the pillow toast.
                            return;
                        }
                    }

                    setStateTv(mLastRTD.getSleepStatus());
                    // A toast appears only when hasAnybody differs from the stored in-bed flag, so
                    // each change is announced once.
                    if (mLastRTD.getIsBed() != jsonObject.optInt("hasAnybody", 0)) {
                        mLastRTD.setIsBed((byte) jsonObject.optInt("hasAnybody", 0));
                        if (1 == jsonObject.optInt("hasAnybody", 0)) {
                            PromptUtil.showToast(mSelfActivity, "上枕");
                        } else {
                            PromptUtil.showToast(mSelfActivity, "离枕");
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String s, int i) {
                if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED) {
                    hetTimer.stopTimer();
                }
            }
        }, mDeviceModel.getDeviceId());
    }

    /**
     * Consecutive stale or repeated cloud responses since the last fresh one or the last reset.
     */
    int sameNum = 0;

    /**
     * Cloud status table: 1 and 8 on pillow, 2 and 3 light sleep, 5 and 6 awake, 4 deep sleep, 7
     * and 9 risen; any other value clears the label.
     */
    private void setStateTv(int state) {
        if (1 == state || 8 == state) {
            stateTv.setText("上枕");
        } else if (2 == state || 3 == state) {
            stateTv.setText("浅睡");
        } else if (5 == state || 6 == state) {
            stateTv.setText("清醒");
        } else if (4 == state) {
            stateTv.setText("深睡");
        } else if (7 == state || 9 == state) {
            stateTv.setText("起枕");
        } else {
            stateTv.setText("");
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For 3725: hour 1, minute 125 /
     * 60 = 2, seconds 5, giving "01:02:05". Hours from 100 upward print three digits.
     */
    public String timeFormat(int allTime) {
        int hour = allTime / 3600;
        int minute = (allTime - hour * 3600) / 60;
        int seconds = allTime - hour * 3600 - minute * 60;
        return (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute) + ":" + (seconds > 9 ? seconds : "0" + seconds);
    }

    /**
     * Redraws all three traces about every 15 ms off the UI thread until flag turns false; an
     * interrupt is printed and the loop goes on.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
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

}
