/*
 * Shows a live view of one mattress device: heart rate, breathing rate, a running turnover total,
 * a sleep-state label and a count-up clock. Each timer tick runs two polling paths that both write
 * into the shared mLastRTD. loadData reads a BLE packet and uploads it. getRaw fetches the latest
 * sample from the server while BLE is not connected or the device is shared. Each path posts
 * message 0 so the handler copies the reading onto the views, and a background thread redraws the
 * three ECG views every 15 ms until onDestroy. On back, the final in-bed and box-online flags are
 * returned to the caller.
 */
package com.calsalio.smallble.ui.matress2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

/**
 * 床垫实时图
 */
public class MatressRealTimeActivity extends BaseActivity {

    private static final String TAG = "MatressRealTimeActivity";

    private CustomECGView ecgHeartView;
    private TextView ecgHeartNum;
    private CustomECGView ecgBreathView;
    private TextView ecgBreathNum;
    private CustomECGView ecgTurnoverView;
    private TextView ecgTurnoverNum;
    private TextView timingTv;

    private TextView stateTv;
    /**
     * Latest reading, shared by the BLE callback, the server callback and the handler; initData
     * replaces it with the model passed in the intent.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    private boolean conFlag = false;
    private int heartRate = 0;
    private int breathRate = 0;
    /**
     * Unlike the other rates, this is a running sum: message 0 adds each sample's turnover to it.
     */
    private int turnoverCount = 0;
    private int snoreCount = 0;
    /**
     * In-bed flag, set by the BLE path, the server path and setConfig failures; onBackPressed
     * returns it to the caller.
     */
    private boolean isBed = false;
    private TextView bedStateTv;
    /**
     * Loop condition of MyThread; onDestroy clears it to end the drawing loop.
     */
    private boolean flag = true;
    private HetTimer hetTimer;
    /**
     * Set by the BLE state listener; getRaw polls the server only while this is false, unless the
     * device is shared.
     */
    private boolean isconnect = false;
    /**
     * Server dataTime of the last accepted sample, compared in getRaw to spot a repeated sample.
     */
    private String dataTime = "";
    private int timing = 0;
    /**
     * Consecutive legacy-protocol BLE samples whose heart or breath rate is not positive; three in
     * a row clear isBed.
     */
    private int numBed;
    private DeviceModel mDeviceModel;
    /**
     * True when data comes through the box: it blocks BLE reads in loadData, mutes the BLE
     * listener, and getRaw rewrites it from the server's online field.
     */
    private boolean isConnectBox = false;
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Copies mLastRTD onto the views. Readings of turnover 2 then 1 show a total of 3,
                // while the turnover ECG view gets only the per-sample value 1.
                case 0:
                    heartRate = mLastRTD.getHeartBeat();
                    breathRate = mLastRTD.getBreathe();
                    turnoverCount += mLastRTD.getTurnOver();
                    snoreCount = mLastRTD.getSnore();

                    ecgHeartView.setHeartRate(heartRate);
                    ecgBreathView.setBreathRate(breathRate);
                    ecgTurnoverView.setTurnoverCount(mLastRTD.getTurnOver());
                    ecgHeartNum.setText(String.valueOf(heartRate));
                    ecgBreathNum.setText(String.valueOf(breathRate));
                    ecgTurnoverNum.setText(String.valueOf(turnoverCount));

                    break;
                // Timer tick: both paths are invoked, and each one's own condition decides whether
                // it actually polls.
                case HetTimer.TIMER_WHAT:
                    loadData();
                    getRaw();
                    break;
                // Re-posts itself one second later, so the clock keeps running from initData until
                // onDestroy removes pending 1234 messages.
                case 1234:
                    timing++;
                    timingTv.setText(timeFormat(timing));
                    handler.sendEmptyMessageDelayed(1234, 1000);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Consecutive server responses judged stale; reset whenever a fresh sample or a reset arrives.
     */
    int sameNum = 0;

    /**
     * Splits seconds into zero-padded fields, e.g. 3725 gives hour 1, minute (3725-3600)/60 = 2,
     * seconds 5, so "01:02:05"; hours of 100 or more print all their digits.
     */
    public String timeFormat(int allTime) {
        int hour = allTime / 3600;
        int minute = (allTime - hour * 3600) / 60;
        int seconds = allTime - hour * 3600 - minute * 60;

        return (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute) + ":"
                + (seconds > 9 ? seconds : "0" + seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_mattress_real_time_layout);
        // Polls once at once, before the first timer tick.
        loadData();
        // The timer is given 3000 and this handler; its HetTimer.TIMER_WHAT messages drive both
        // polling paths in handleMessage.
        hetTimer = new HetTimer(3000, new Handler[] { handler });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart; it is stopped in onDestroy or when an upload or fetch fails
        // with a login or device error.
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

        // The drawing thread starts as soon as the views are found, so the ECG views must exist
        // before it runs.
        MyThread mythread = new MyThread();
        mythread.start();

    }

    /**
     * Calls onECGDraw on each of the three views, then sleeps 15 ms, about 66 frames a second, for
     * as long as flag is true.
     */
    class MyThread extends Thread {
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

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        // Reads the device, the box flag, the starting reading and the in-bed flag from the intent
        // extras; later getters assume dev_details and mattress_realtime are present.
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("dev_details");
        isConnectBox = getIntent().getBooleanExtra("isConnectBox", false);
        mCustomTitle.setTitle("实时监测");
        mCustomTitle.setBackgroundColor(Color.parseColor("#474069"));
        mLastRTD = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        isBed = getIntent().getBooleanExtra("isBed", false);
        // The listener is keyed by local class name and lowercased MAC, the same key onDestroy
        // uses to remove it.
        registerBleConenctListisener();
        Log.e("MatressRealTimeActivity", "isbed = " + isBed);
        heartRate = mLastRTD.getHeartBeat();
        breathRate = mLastRTD.getBreathe();
        // Starts at zero, so the displayed total counts only turnovers seen while this screen is
        // open.
        turnoverCount = 0;
        snoreCount = mLastRTD.getSnore();

        ecgHeartView.setImageMode(1);
        ecgBreathView.setImageMode(2);
        ecgTurnoverView.setImageMode(3);

        // Message 0 shows the passed-in reading straight away, and the first 1234 starts the
        // clock.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1234);

    }

    private void loadData() {

        // BLE is read only for a device that is not shared, while BLE is not closed and no box is
        // connected.
        if (!"1".equals(mDeviceModel.getShare()) && !BleDeviceHelper.isClose() && !isConnectBox) {
            BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {

                @Override
                public void onSuccess(byte[] t, int id) {
                    // Packet layout: t[0] heart, t[1] breath, t[2] flags (bit 0 snore, bit 1 in
                    // bed, high nibble sleep status), t[3] turnover, t[4] power. E.g. t[2] = 0x43
                    // gives snore 1, in bed 1, status 4. Masking with 0xff before the shift keeps
                    // a byte such as 0x83 at status 8 rather than a negative value.
                    if (t != null && t.length >= 5) {
                        mLastRTD.setHeartBeat(t[0]);
                        mLastRTD.setBreathe(t[1]);
                        mLastRTD.setSnore((byte) (t[2] & 0x01));
                        mLastRTD.setIsBed((byte) ((t[2] & 0x02) >> 1));
                        mLastRTD.setSleepStatus((byte) ((t[2] & 0xff) >> 4));
                        mLastRTD.setTurnOver(t[3]);
                        mLastRTD.setPower(t[4]);
                        handler.sendEmptyMessage(0);
                        // The label is set through runOnUiThread. This BLE mapping knows only 1,
                        // 2, 4 and 8, while server data goes through setStateTv with its own
                        // mapping.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLastRTD.getSleepStatus() == 1) {
                                    stateTv.setText("上床");
                                } else if (mLastRTD.getSleepStatus() == 2) {
                                    stateTv.setText("离床");
                                } else if (mLastRTD.getSleepStatus() == 4) {
                                    stateTv.setText("浅睡");
                                } else if (mLastRTD.getSleepStatus() == 8) {
                                    stateTv.setText("深睡");
                                } else {
                                    stateTv.setText("");
                                }
                            }
                        });

                        // Version of the last received packet head, or 0 when there is none.
                        int protocolVersion = BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()) != null
                                ? BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion : 0;
                        // Versioned protocol: the packet's in-bed bit is taken as the truth.
                        if (protocolVersion > 0) {
                            Log.e(TAG, mLastRTD.toString() + Arrays.toString(t));
                            if (mLastRTD.getIsBed() == 1 && !isBed) {

                                isBed = true;
                            } else if (mLastRTD.getIsBed() == 0 && isBed) {

                                isBed = false;
                            }
                        } else {
                            // Legacy protocol: in-bed is inferred from vitals. E.g. with isBed
                            // true, three samples with zero heart rate take numBed to 1, 2, 3, and
                            // the third sets isBed false and resets the count; any sample with
                            // both rates positive sets isBed true at once.
                            if (mLastRTD.getHeartBeat() > 0 && mLastRTD.getBreathe() > 0) {
                                numBed = 0;
                                Log.e(TAG, "有" + mLastRTD.toString() + Arrays.toString(t));

                                if (!isBed) {

                                    isBed = true;
                                }

                            } else {
                                numBed++;
                                Log.e(TAG, "无" + numBed + "  " + mLastRTD.toString() + Arrays.toString(t));
                                if (isBed && numBed == 3) {
                                    numBed = 0;

                                    isBed = false;
                                }

                            }
                        }

                        // Every valid packet is uploaded, whatever the in-bed outcome.
                        updateRawData(mLastRTD);
                    } else {
                        // A null payload or one under five bytes zeroes the reading.
                        reSetState();
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {

                    // On failure the reading is zeroed, and the zeroed record is still uploaded
                    // unless BLE has been closed.
                    reSetState();
                    if (!BleDeviceHelper.isClose()) {
                        updateRawData(mLastRTD);
                    }

                }
            }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
        }

    }

    /**
     * Zeroes every field and refreshes; the turnover total is kept because message 0 adds zero.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and the clock, detaches the BLE listener, then ends the drawing loop after
        // its current sleep.
        hetTimer.stopTimer();
        handler.removeMessages(1234);
        HetBleSupporter.connecter().moniter()
                .removeStateListener(getLocalClassName(), mDeviceModel.getMacAddress().toLowerCase());
        flag = false;
    }

    @Override
    public void onBackPressed() {
        // The result carries isBed and isConnectBox as they stand when the user leaves.
        Intent intent=new Intent();
        Log.e(TAG, "onBackPressed isBed = "+isBed);
        intent.putExtra("isBed",isBed);
        intent.putExtra("isConnectBox",isConnectBox);
        // The caller receives the last in-bed and box-online state.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Sends {"sleepStatus":stutas} with the value inserted unquoted, so it must be a bare JSON
     * number such as 1 or 7. On failure, 1 shows the bed-request toast and sets isBed false; 7
     * shows the out-of-bed toast and sets isBed true; other values give no feedback.
     */
    public void setConfig(final String stutas) {
        String configJsonStr = "{\"sleepStatus\":" + stutas + "}";
        DeviceApi.set(new ICallback<String>() {

            @Override
            public void onSuccess(String t, int id) {

                if ("1".equals(stutas) || !"7".equals(stutas)) {

                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if ("1".equals(stutas)) {
                    PromptUtil.showToast(mSelfActivity,
                            MatressRealTimeActivity.this.getResources().getString(R.string.mattress_bed_request_fail));
                    isBed = false;

                } else if ("7".equals(stutas)) {
                    PromptUtil.showToast(mSelfActivity, MatressRealTimeActivity.this.getResources()
                            .getString(R.string.mattress_out_bed_request_fail));
                    isBed = true;
                }

            }
        }, mDeviceModel.getDeviceId(), configJsonStr);

    }

    /**
     * Uploads a reading only while a user is logged in. The battery is included only within 0 to
     * 100, so a power byte of 120 or a negative one is left out; dataTime is the current UTC time.
     */
    public void updateRawData(RealTimeDataModel realTimeDataModel) {
        if(LoginManager.isLogin()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timeZone", TimeUtil.getTimeZone());
                jsonObject.put("heartRate", realTimeDataModel.getHeartBeat());
                jsonObject.put("breathRate", realTimeDataModel.getBreathe());
                jsonObject.put("turnOverTimes", realTimeDataModel.getTurnOver());
                jsonObject.put("snoreTimes", realTimeDataModel.getSnore());
                jsonObject.put("hasAnybody", realTimeDataModel.getIsBed());
                jsonObject.put("sleepStatus", realTimeDataModel.getSleepStatus());
                if (realTimeDataModel.getPower() <= 100 && realTimeDataModel.getPower() >= 0) {
                    jsonObject.put("batteryPower", realTimeDataModel.getPower());
                }
    
                jsonObject.put("dataTime", TimeUtil.getCurUtcDateTimeString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, jsonObject.toString());
    
            // The protocol version goes with the upload as a string, "0" when no head exists or
            // its version is not positive.
            String version = "0";
            if (BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()) != null) {
                if (BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion > 0) {
                    version = "" + (int) BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion;
                } else {
                    version = "0";
                }
            }
            DeviceApi.uploadRAW(new ICallback<String>() {
    
                @Override
                public void onSuccess(String t, int id) {}
    
                @Override
                public void onFailure(int code, String msg, int id) {
                    // Login, token or missing-device errors stop the timer, halting both polling
                    // paths until the next onStart.
                    if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED || code == ComErrorCode.DEVICE_NOT_EXIST) {
                        hetTimer.stopTimer();
                    }
                }
    
            }, mDeviceModel.getDeviceId(), version, jsonObject.toString());
        }
       

    }

    private void registerBleConenctListisener() {
        // All three callbacks post to the handler and do nothing when the title is null or a box
        // is connected. Connected sets isconnect true, which pauses server polling; connecting and
        // disconnect set it false, which resumes it.
        HetBleSupporter.connecter().moniter().addStateListener(getLocalClassName(), mDeviceModel.getMacAddress().toLowerCase(), new BleStateListener() {

            @Override
            public void onConnected() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mCustomTitle == null || isConnectBox) {
                            return;
                        }
                        isconnect = true;
                    }
                });
            }

            @Override
            public void onConnecting() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mCustomTitle == null || isConnectBox) {
                            return;
                        }
                        isconnect = false;
                    }

                });

            }

            @Override
            public void onDisConnect() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mCustomTitle == null || isConnectBox) {
                            return;
                        }
                        // The BLE-derived label is cleared on disconnect, so a stale state is not
                        // left showing.
                        stateTv.setText("");
                        isconnect = false;
                    }
                });
            }

        });
    }

    private void getRaw() {
        // The server is polled when BLE is not connected, or always for a shared device.
        if (!isconnect || "1".equals(mDeviceModel.getShare())) {
            MatressApi.getRaw(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    Log.e("onSuccess", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.e("aaaaaaa",
                                jsonObject.optInt("heartRate", 0) + "  " + jsonObject.optInt("breathRate", 0) + " "
                                        + jsonObject.optInt("turnOverTimes", 0));
                        // Server values are narrowed to byte to fit the model; in-bed is handled
                        // further down.
                        mLastRTD.setHeartBeat((byte) jsonObject.optInt("heartRate", 0));
                        mLastRTD.setBreathe((byte) jsonObject.optInt("breathRate", 0));
                        mLastRTD.setTurnOver((byte) jsonObject.optInt("turnOverTimes", 0));
                        mLastRTD.setSleepStatus((byte) jsonObject.optInt("sleepStatus", 0));

                       
                        // A missing online field defaults to 2, so it counts as offline.
                        int online = jsonObject.optInt("online", 2);
                        if(online == 1){
                            isConnectBox = true;
                        }else{
                            isConnectBox = false;
                        }

                        // A missing dataTime defaults to an old time, so differTime exceeds 120
                        // and the reading is reset.
                        String start = TimeUtil.getUserZoneDateTimeString(jsonObject.optString("dataTime",
                                "1970-01-01 12:00:00")); // 数据时间

                        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); // 当前时间
                        int differTime = AxisUtils.getSecond(start, end);

                        // A sample is stale if its dataTime equals the last accepted one or is
                        // over 120 s old. Old samples reset at once. A repeated time is ignored up
                        // to 10 times (sameNum 1 to 10 return early, skipping the label and in-bed
                        // update); the 11th zeroes the rates and sets status 7.
                        if (dataTime.equals(jsonObject.optString("dataTime", "")) || differTime > 120) {
                            sameNum++;
                            if (sameNum > 10 || differTime > 120) {
                                sameNum = 0;
                                mLastRTD.setHeartBeat((byte) 0);
                                mLastRTD.setBreathe((byte) 0);
                                mLastRTD.setTurnOver((byte) 0);
                                mLastRTD.setSleepStatus((byte) 7);
                                handler.sendEmptyMessage(0);
                            } else {
                                return;
                            }
                            // updata UI
                        } else {
                            // Fresh sample: remember its time and refresh the views.
                            sameNum = 0;
                            dataTime = jsonObject.optString("dataTime", "");
                            handler.sendEmptyMessage(0);
                        }
                        setStateTv(mLastRTD.getSleepStatus());
                        // isBed follows the server's hasAnybody only when it differs from the
                        // model's current in-bed value.
                        if (mLastRTD.getIsBed() != jsonObject.optInt("hasAnybody", 0)) {
                            mLastRTD.setIsBed((byte) jsonObject.optInt("hasAnybody", 0));
                            if (1 == jsonObject.optInt("hasAnybody", 0)) {
                                // 有人
                                isBed = true;
                            } else {
                                // 无人
                                isBed = false;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED || code == ComErrorCode.DEVICE_NOT_EXIST) {
                        hetTimer.stopTimer();
                    }
                }
            }, mDeviceModel.getDeviceId());
        }

    }

    /**
     * Server state codes: 1 or 8 on bed, 2 or 3 light sleep, 5 or 6 awake, 4 deep sleep, 7 or 9
     * up; anything else blanks the label. The stale reset's status 7 therefore shows as up.
     */
    private void setStateTv(int state) {
        if (1 == state || 8 == state) {
            stateTv.setText("上床");
        } else if (2 == state || 3 == state) {
            stateTv.setText("浅睡");
        } else if (5 == state || 6 == state) {
            stateTv.setText("清醒");
        } else if (4 == state) {
            stateTv.setText("深睡");
        } else if (7 == state || 9 == state) {
            stateTv.setText("起床");
        } else {
            stateTv.setText("");
        }
    }
}
