/*
 * Drives the page for one mattress device. It shows the device name, battery level and Bluetooth
 * connection state, and polls real-time readings through HetTimer messages that reach the
 * main-thread handler. Each valid reading is decoded into mLastRTD and uploaded, and changes in
 * bed presence are sent to the server as sleepStatus "1" or "7". Shared fields keep the polling
 * orderly: isComplete allows one request at a time, isBed and numBed hold the presence state, and
 * isfrist decides when the timer starts. onAttach must run before onCreateView, because init uses
 * the host activity to show its dialog.
 */
package com.calsalio.smallble.ui.matress2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.ble.BleStateListener;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallble.R;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.ui.buckle.CalendarActivity2;
import com.calsalio.smallble.weiget.MattressReportView;
import com.calsalio.smallble.weiget.SpringProgressView;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MatressFragment extends BaseFragment
{

    public static final String TAG = MatressFragment.class.getSimpleName();
    private SpringProgressView progressView;
    private TextView breathTv, allTimeTv, heartTv, turnoverTv, deviceNameTv, powerTv,
            dateTv,
            connectStateTv;
    private String dateString;
    private Button realTimeBtn;
    /**
     * 120 000 ms, two minutes, after which a pull-to-refresh that nothing else has finished is
     * closed.
     */
    private static final int TIMEOUT_REFRESH = 120 * 1000;
    private final static int MSG_REFRESH_TIMEOUT = 1001;
    private RelativeLayout lastRlyt, nextRlyt, dateRlyt;
    private MattressReportView mattressReportView;
    private DeviceModel mDeviceModel;
    private PullToRefreshScrollView scroll;
    /**
     * True until the first real-time request starts the timer; until then onStart leaves the timer
     * off for a device that still needs syncing.
     */
    private boolean isfrist = true;
    /**
     * One object reused for every reading; reSetState zeroes it after an unusable reply.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    private HetTimer hetTimer;
    /**
     * Last presence state sent with setConfig; setConfig's failure path puts it back so the next
     * reading tries again.
     */
    private boolean isBed = false;
    /**
     * Counts readings in a row with no heart or breath value, used only on protocol version 0.
     */
    private int numBed = 0;
    /**
     * The host activity must be a BaseActivity, or the cast in onAttach throws.
     */
    private BaseActivity matressActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        matressActivity = (BaseActivity) activity;
    }

    /**
     * Bound to the main looper, so timer ticks and the connection callbacks posted here run on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                // Each timer tick asks for one real-time reading.
                case HetTimer.TIMER_WHAT:
                    Log.e("aaaaa","bbbbbbbbbbbbbbbb");
                    getRealTimeData();
                    break;

                // Closes the refresh header if nothing else has finished the refresh before
                // TIMEOUT_REFRESH.
                case MSG_REFRESH_TIMEOUT://刷新超时
                    scroll.onRefreshComplete();
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = mInflater.inflate(R.layout.frag_matress, null);
        mattressReportView = (MattressReportView) view.findViewById(R.id.breath_view);
        progressView = (SpringProgressView) view.findViewById(R.id.power_view);
        realTimeBtn = (Button) view.findViewById(R.id.real_time_btn);
        allTimeTv = (TextView) view.findViewById(R.id.all_time_tv);
        heartTv = (TextView) view.findViewById(R.id.heart_tv);
        breathTv = (TextView) view.findViewById(R.id.breath_tv);
        turnoverTv = (TextView) view.findViewById(R.id.turnover_tv);
        deviceNameTv = (TextView) view.findViewById(R.id.name_tv);
        powerTv = (TextView) view.findViewById(R.id.power_tv);
        connectStateTv = (TextView) view.findViewById(R.id.state_tv);
        dateRlyt = (RelativeLayout) view.findViewById(R.id.dateRe);
        lastRlyt = (RelativeLayout) view.findViewById(R.id.toleftIv);
        nextRlyt = (RelativeLayout) view.findViewById(R.id.torightIv);
        dateTv = (TextView) view.findViewById(R.id.dateTv);
        // Views must be bound before init, because init writes to them.
        initPullToRefreshView(view);
        init();
        return view;
    }

    private void init()
    {
        // Without the "mDeviceModel" argument nothing below is set up, including hetTimer.
        mDeviceModel = (DeviceModel) getArguments().getSerializable("mDeviceModel");
        if (mDeviceModel != null)
        {
            addConnectState();
            setPowerTv();
            matressActivity.showDialog();
            // The timer is given 3000 and this handler, and its TIMER_WHAT messages drive
            // getRealTimeData.
            hetTimer = new HetTimer(3000, new Handler[]{handler});
            deviceNameTv.setText(mDeviceModel.getDeviceName());
            dateString = TimeUtil.getCurUtcDateString();
            dateTv.setText(dateString);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The timer starts unless this is the first start and the device still needs syncing. Once
        // isfrist is false, every later start restarts it.
        if (!BleDeviceHelper.needSync(mDeviceModel.getDeviceId()) || !isfrist)
        {
            hetTimer.startTimer();
        }
    }

    @Override
    public void onStop()
    {
        // A page that is not shown asks the device nothing; onStart starts the timer again.
        hetTimer.stopTimer();
        super.onStop();
    }

    private void initPullToRefreshView(View view)
    {
        scroll = (PullToRefreshScrollView) view.findViewById(R.id.mattress_scroll);
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView)
            {
                // When BleDeviceHelper.isClose() is false, the refresh waits for the timeout
                // message. Removing any queued timeout first keeps only one pending, however often
                // the user pulls.
                if (!BleDeviceHelper.isClose())
                {
                    handler.removeMessages(MSG_REFRESH_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, TIMEOUT_REFRESH);
                } else
                {
                    getHistoryData();
                }
            }
        });
    }

    private void setPowerTv()
    {
        // The battery level is stored in AppConfig as a string under the device id and parsed
        // here; text that is not digits makes parseInt throw.
        int p = Integer.parseInt(AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()));
        // Below 20%, the dialog appears at most once per UTC day. Today's date is saved after the
        // check, so if the saved date is "2016-05-06" and today is "2016-05-06", a second call
        // that day finds a match and shows nothing.
        if (p < 20) {
            if (!TimeUtils.getCurUtcDateString().equals(AppConfig.getIntance().getPowerPrompt(mDeviceModel.getDeviceId()))) {
                PromptDialog
                        .showDailog(mContext, "提示", getResources()
                                .getString(R.string.mattress_low_power_prompt), "", "确定",
                                true, "#000000", "#000000", "#4f9bef", null);
            }
            AppConfig.getIntance().setPowerPrompt(mDeviceModel.getDeviceId(), TimeUtils.getCurUtcDateString());
        }
        powerTv.setText(p + "%");
        progressView.setCurrentCount(p);
    }

    private void getdata()
    {

        String[] xAixsValue = new String[]{"2016-05-06 10:12:00", "2016-05-06 11:12:00", "2016-05-06 12:12:00",
                "2016-05-06 13:12:00", "2016-05-06 14:12:00"};
        String[] ss = new String[]{"20", "26", "15", "25", "3"};
        String startTime = AxisUtils.getStartTime(xAixsValue[0]);
        String endTime = AxisUtils.getEndTime(xAixsValue[0], xAixsValue[xAixsValue.length - 1], 6);
        AxisUtils.getAxixPiont(startTime, endTime, 6);
        String[] ss1 = new String[]{"30", "20", "10", "0"};
        progressView.setCurrentCount(10f);
    }

    /**
     * Both branches end the refresh and hide the dialog; only a missing device or device id adds
     * the failure toast.
     */
    public void getHistoryData()
    {
        if (mDeviceModel == null || mDeviceModel.getDeviceId() == null)
        {
            matressActivity.hideDialog();
            scroll.onRefreshComplete();
            PromptUtil.showToast(mContext, getResources().getString(R.string.data_update_failure));
        } else
        {
            Log.e("aaaaaaaaaaaa","22222222222222222222222");
            scroll.onRefreshComplete();
            matressActivity.hideDialog();
        }
    }

    /**
     * Sends one reading to the server, only while logged in, stamped with the time zone and the
     * current UTC time. A JSONException is only printed, and the upload still sends whatever
     * fields were set.
     */
    public void updateRawData(RealTimeDataModel realTimeDataModel, String version)
    {
        if (LoginManager.isLogin())
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("timeZone", TimeUtil.getTimeZone());
                jsonObject.put("heartRate", realTimeDataModel.getHeartBeat());
                jsonObject.put("breathRate", realTimeDataModel.getBreathe());
                jsonObject.put("turnOverTimes", realTimeDataModel.getTurnOver());
                jsonObject.put("snoreTimes", realTimeDataModel.getSnore());
                jsonObject.put("hasAnybody", realTimeDataModel.getIsBed());
                jsonObject.put("sleepStatus", realTimeDataModel.getSleepStatus());
                jsonObject.put("dataTime", TimeUtil.getCurUtcDateTimeString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            DeviceApi.uploadRAW(new ICallback<String>()
            {
                @Override
                public void onSuccess(String t, int id)
                {
                }

                @Override
                public void onFailure(int code, String msg, int id)
                {
                    // These three codes mean the login is no longer valid, so polling stops
                    // instead of repeating uploads; onStart starts the timer again.
                    if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED)
                    {
                        hetTimer.stopTimer();
                    }
                }
            }, mDeviceModel.getDeviceId(), version, jsonObject.toString());
        }

    }

    /**
     * Lets only one Bluetooth request run at a time: ticks that arrive while it is false do
     * nothing. Both callbacks set it back to true.
     */
    private boolean isComplete = true;

    public void getRealTimeData()
    {
        // A device with share "1" is never polled.
        if (!"1".equals(mDeviceModel.getShare()))
        {
            if (!BleDeviceHelper.isClose())
            {
                if (mDeviceModel != null && mDeviceModel.getDeviceId() != null && mDeviceModel
                        .getMacAddress() != null)
                {
                    // The first request starts the timer itself, which covers the case where
                    // onStart left it off.
                    if (isfrist)
                    {
                        isfrist = false;
                        hetTimer.startTimer();
                    }
                    if (isComplete)
                    {
                        Log.e("getRealTimeData", "实时数据");
                        isComplete = false;
                        BleDeviceHelper.getRealTimeData(new ICallback<byte[]>()
                        {
                            @Override
                            public void onSuccess(byte[] t, int id)
                            {
                                isComplete = true;
                                // Packet layout: byte 0 heart rate, 1 breath rate, 2 flags, 3
                                // turnovers, 4 battery. In the flags, bit 0 is snoring, bit 1 is
                                // in bed and the high nibble is sleep status. For 0x23, snore is
                                // 1, in bed is (0x02)>>1 = 1 and status is 0x23>>4 = 2. The & 0xff
                                // stops sign extension: byte 0x93 gives 147>>4 = 9, not a negative
                                // value.
                                if (t != null && t.length >= 5)
                                {
                                    mLastRTD.setHeartBeat(t[0]);
                                    mLastRTD.setBreathe(t[1]);
                                    mLastRTD.setSnore((byte) (t[2] & 0x01));
                                    mLastRTD.setIsBed((byte) ((t[2] & 0x02) >> 1));
                                    mLastRTD.setSleepStatus((byte) ((t[2] & 0xff) >> 4));
                                    mLastRTD.setTurnOver(t[3]);
                                    mLastRTD.setPower(t[4]);
                                    AppConfig.getIntance().setBlePower(mDeviceModel
                                            .getDeviceId(), mLastRTD.getPower());
                                    int version = 0;
                                    // The protocol version comes from the last header received
                                    // from this MAC address, or 0 if there is none.
                                    if (BleDeviceHelper.getLastRecHead(mDeviceModel
                                            .getMacAddress()) != null)
                                    {
                                        version = BleDeviceHelper.getLastRecHead(mDeviceModel
                                                .getMacAddress()).protocolVersion;
                                    }
                                    // Newer protocols report presence directly, and only a change
                                    // from the stored isBed is sent.
                                    if (version > 0)
                                    {
                                        Log.e("MatressFragment", mLastRTD.toString() + Arrays
                                                .toString(t));
                                        if (mLastRTD.getIsBed() == 1&&!isBed){
                                            isBed=true;
                                            setConfig("1");
                                        }else if(mLastRTD.getIsBed() == 0&&isBed){
                                            isBed=false;
                                            setConfig("7");
                                        }
                                    } else
                                    {
                                        // Version 0 infers presence from nonzero heart and breath
                                        // rates. Leaving the bed needs three empty readings in a
                                        // row: with isBed true, readings with no rates give numBed
                                        // 1, 2, then 3, and only then is "7" sent.
                                        if (mLastRTD.getHeartBeat() > 0 && mLastRTD.getBreathe
                                                () > 0)
                                        {
                                            numBed = 0;
                                            Log.e("MatressFragment", "有" + mLastRTD.toString
                                                    () + Arrays.toString(t));
                                            if (!isBed) {
                                                isBed = true;
                                                setConfig("1");
                                            }
                                        } else
                                        {
                                            numBed++;
                                            Log.e("MatressFragment", "无" + numBed + "  " +
                                                    mLastRTD.toString() + Arrays.toString(t));
                                            if (isBed&&numBed==3) {
                                                numBed=0;
                                                isBed = false;
                                                setConfig("7");
                                            }
                                        }
                                    }
                                    // Every usable reading is uploaded, with the protocol version
                                    // passed as a string.
                                    updateRawData(mLastRTD,""+version);
                                    Log.i(TAG,mLastRTD.toString());
                                } else
                                {
                                    // A null reply or one shorter than five bytes zeroes the
                                    // reading and uploads nothing.
                                    reSetState();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg, int id)
                            {
                                isComplete = true;
                            }
                        }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
                    }
                }
            }
        }
    }

    private void reSetState()
    {
        mLastRTD.setHeartBeat((byte) 0);
        mLastRTD.setBreathe((byte) 0);
        mLastRTD.setSnore((byte) 0);
        mLastRTD.setTurnOver((byte) 0);
        mLastRTD.setPower((byte) 0);
        mLastRTD.setIsBed((byte) 0);
        mLastRTD.setSleepStatus((byte) 0);
    }

    public void setConfig(final String stutas)
    {
        // Builds {"sleepStatus":1} or {"sleepStatus":7}, with the status as a JSON number.
        String json = "{\"sleepStatus\":" + stutas + "}";
        DeviceApi.set(new ICallback<String>()
        {
            @Override
            public void onSuccess(String t, int id)
            {
                // getRealTimeData sends "1" when the user gets into bed and "7" when the user
                // leaves it.
                if ("1".equals(stutas))
                {
                    PromptUtil.showToast(mContext, mResources.getString(R.string
                            .mattress_bed));
                } else if ("7".equals(stutas))
                {
                    PromptUtil.showToast(mContext, mResources.getString(R.string
                            .mattress_out_bed));
                }
            }

            @Override
            public void onFailure(int code, String msg, int id)
            {
                if ("1".equals(stutas))
                {
                    PromptUtil.showToast(mContext, mResources.getString(R.string
                            .mattress_bed_request_fail));
                    // Undoes the state change so the next reading sends the transition again.
                    isBed=false;
                } else if ("7".equals(stutas))
                {
                    PromptUtil.showToast(mContext, mResources.getString(R.string
                            .mattress_out_bed_request_fail));
                    isBed=true;
                }
            }
        }, mDeviceModel.getDeviceId(), json);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.dateRe)
        {
            Intent intent = new Intent(mContext, CalendarActivity2.class);
            intent.putExtra("time", dateString);
            intent.putExtra("deviceId", mDeviceModel.getDeviceId());
            // Opens CalendarActivity2 with the same "time" and "deviceId" extras, under request
            // code 111.
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.toleftIv)
        {
            showDialog();
            // Steps back from the date shown in dateTv, not from dateString.
            dateString = ReportDateModel.lastDate(10, dateTv.getText()
                    .toString().trim());
            dateTv.setText(dateString);
            getHistoryData();
        } else if (v.getId() == R.id.torightIv)
        {
            ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(10,
                    ReportDateModel.nextDate(10, dateTv.getText().toString().trim()));
            // A forward step whose start date compares below zero is refused with the no-future
            // toast, and the date stays as it is.
            if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0)
            {
                PromptUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
            } else
            {
                dateString = ReportDateModel.nextDate(10, dateTv.getText()
                        .toString().trim());
                dateTv.setText(dateString);
                showDialog();
                getHistoryData();
            }
        }
    }

    private void addConnectState()
    {
        // Without Bluetooth LE support, no listener is added and the state text keeps its layout
        // value.
        if (!HetBleSupporter.supporter().isSupportBle())
        {
            LogUtils.e("not support ble!");
            return;
        }
        HetBleSupporter.connecter()
                .moniter()
                .addStateListener(mDeviceModel.getDeviceId(), mDeviceModel
                        .getMacAddress().toLowerCase(), new BleStateListener()
                {
                    @Override
                    public void onConnected()
                    {
                        // Connection callbacks may arrive off the main thread, so the text is
                        // changed through the main-looper handler.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                connectStateTv.setText("已连接");
                            }
                        });

                    }

                    @Override
                    public void onConnecting()
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                connectStateTv.setText("连接中");
                            }
                        });
                    }

                    @Override
                    public void onDisConnect()
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                connectStateTv.setText("未连接");
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroyView()
    {
        // As in addConnectState: a phone without Bluetooth LE has no connecter and no listener.
        if (HetBleSupporter.supporter().isSupportBle())
        {
            HetBleSupporter.connecter()
                    .moniter()
                    .removeStateListener(mDeviceModel.getDeviceId(), mDeviceModel
                            .getMacAddress().toLowerCase());
        }
        super.onDestroyView();
    }
}
