/*
 * Shows one night's sleep report for a Bluetooth mattress device and polls its live readings while
 * the phone is the active link. initData shows the cached report first, then getRaw asks the
 * server for the latest status; online == 1 switches the screen into box mode (isConnectBox),
 * which turns off phone polling and the phone connection labels. hetTimer sends TIMER_WHAT to the
 * main-thread handler, which calls getRealTimeData; that method decodes five bytes into mLastRTD,
 * tracks in-bed changes, posts message 0 to redraw power and uploads the sample. Date arrows, the
 * calendar result and pull-to-refresh all end in getHistoryData, which draws the report through
 * setDataView, and setDataView caches any non-empty report.
 */
package com.calsalio.smallble.ui.matress2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.constant.ComErrorCode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.ble.BleStateListener;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.base.BaseBleDeviceActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.MatressApi;
import com.calsalio.smallble.model.matress.MatressDataModel;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.weiget.SleepDataReportView;
import com.calsalio.smallble.weiget.SpringProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MatressActivity extends BaseBleDeviceActivity {
    private static final String TAG = "MatressActivity";
    /**
     * Stays true until getRealTimeData first gets past its guards. onStart reads it to decide
     * whether the timer may start at once.
     */
    private boolean isfrist = true;

    /**
     * Fallback delay for closing the pull-to-refresh spinner: 2 × 60 × 1000 = 120000 ms.
     */
    private static final int TIMEOUT_REFRESH = 2 * 60 * 1000;
    private static final int MSG_REFRESH_TIMEOUT = 1001;
    private SleepDataReportView breathView, heartView, turnOverView;
    private SpringProgressView progressView;
    private Button realTimeBtn;
    private TextView allTimeTv, heartTv, breathTv, turnoverTv, deviceNameTv, powerTv;
    private TextView connectStateTv;
    private ImageView mDateBack, mDateNext;
    private TextView mTvDate;
    private String dateString;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;
    /**
     * Latest decoded real-time sample. It is drawn, uploaded and passed to
     * MatressRealTimeActivity, and reSetState zeroes it after a short reply.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    private SimpleDraweeView logoImageView;
    private SimpleDraweeView noDatalogoImageView;
    private LinearLayout powerLayout;
    private TextView poweringTv;
    /**
     * Last in-bed state shown to the user. Toasts fire only when it flips. It is also written back
     * from the real-time screen's result and from setConfig failures.
     */
    private boolean isBed = false;
    /**
     * For firmware with protocol version 0, counts consecutive readings where heart rate and
     * breath rate are not both positive. isBed is cleared only when this reaches 3.
     */
    private int numBed = 0;
    private LinearLayout stateLlyt, refreshStateLlyt;
    /**
     * History request mode passed to MatressApi.getMatressData: 1 after the back arrow, 2 after
     * the next arrow, 0 after a calendar pick.
     */
    private int requestType = 1;
    private TextView heartRangeTv, breathRangeTv;
    /**
     * Becomes true once any report with data has been drawn. After that, empty reports no longer
     * replace the charts with the placeholder.
     */
    private boolean isHaveValue = false;
    /**
     * True when getRaw found the device online through the box. It stops BLE polling and keeps
     * phone connection callbacks from changing the labels.
     */
    private boolean isConnectBox = false;
    private HetTimer hetTimer;
    private PullToRefreshScrollView scroll;
    /**
     * False while a pull-triggered sync or history load is running, so a second pull does not
     * start another one. getHistoryData, syncSuc and syncFial set it back to true.
     */
    private boolean isSyncComplete = true;
    private ImageView syncIv;
    private TextView syncTv;
    /**
     * Bound to the main looper, so timer ticks and posted runnables touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A power value of -1 is shown as charging. Otherwise setPowerTv shows the
                    // percentage, which it reads from AppConfig and not from mLastRTD.
                    if (mLastRTD.getPower() == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("充电中");
                        poweringTv.setTextColor(Color.parseColor("#7cb362"));

                    } else {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        setPowerTv();
                    }
                    break;
                case MSG_REFRESH_TIMEOUT:
                    // Ends the pull-to-refresh animation scheduled by the refresh listener.
                    scroll.onRefreshComplete();
                    break;
                case HetTimer.TIMER_WHAT://定时器触发，读取实时数据
                    getRealTimeData();
                    break;
            }
        }
    };
    /**
     * True when no BLE real-time read is in flight. Both callbacks reset it, so a tick that
     * arrives while a read is pending is skipped rather than queued.
     */
    private boolean isComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matress_new);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a first start that still needs a sync, the timer is not started here. getRealTimeData
        // starts it on its first call that passes its guards.
        if ((!BleDeviceHelper.needSync(mDeviceModel.getDeviceId())) || (!isfrist)) {//不用同步数据才开启定时
            hetTimer.startTimer();

        }
    }

    @Override
    protected void attachWidget() {
        breathView = (SleepDataReportView) findViewById(R.id.breath_view);
        heartView = (SleepDataReportView) findViewById(R.id.heart_view);
        turnOverView = (SleepDataReportView) findViewById(R.id.turnover_view);
        progressView = (SpringProgressView) findViewById(R.id.power_view);
        realTimeBtn = (Button) findViewById(R.id.real_time_btn);
        allTimeTv = (TextView) findViewById(R.id.all_time_tv);
        heartTv = (TextView) findViewById(R.id.heart_tv);
        breathTv = (TextView) findViewById(R.id.breath_tv);
        turnoverTv = (TextView) findViewById(R.id.turnover_tv);
        deviceNameTv = (TextView) findViewById(R.id.name_tv);
        powerTv = (TextView) findViewById(R.id.power_tv);
        connectStateTv = (TextView) findViewById(R.id.state_tv);
        mTvDate = (TextView) findViewById(R.id.day_date);
        mDateBack = (ImageView) findViewById(R.id.icon_back);
        mDateNext = (ImageView) findViewById(R.id.icon_next);
        havaDataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        logoImageView = (SimpleDraweeView) findViewById(R.id.iv_matress_logo);
        noDatalogoImageView = (SimpleDraweeView) findViewById(R.id.no_logo_iv);
        stateLlyt = (LinearLayout) findViewById(R.id.state_llyt);
        refreshStateLlyt = (LinearLayout) findViewById(R.id.refresh_state_layout);
        poweringTv = (TextView) findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout) findViewById(R.id.power_layout);
        heartRangeTv = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeTv = (TextView) findViewById(R.id.breath_range_tv);
        syncIv = (ImageView) findViewById(R.id.sync_iv);
        syncTv = (TextView) findViewById(R.id.sync_tv);
        // Runs after the other views are bound, because the refresh listener uses the handler and
        // the sync flags.
        initPullToRefreshView();
    }

    @Override
    protected void initWidgetEvent() {
        mTvDate.setOnClickListener(this);
        mDateBack.setOnClickListener(this);
        mDateNext.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        if (mDeviceModel != null) {
            // The timer delivers its ticks to the handler above. It exists only when a device
            // model is present, and onStart, onPause and onDestroy call it without checking.
            hetTimer = new HetTimer(3000, new Handler[]{handler});
            mCustomTitle.setTilte(mDeviceModel.getDeviceName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#211b34"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailPage();
                }
            });
            loadBrandIcon();
            // The report opens on yesterday's date, and that date is used for the first history
            // request.
            dateString = TimeUtil.getYesterday();
            mTvDate.setText(dateString + " " + getWeekOfDate(dateString));
            // The cached report is drawn before any network reply, so the screen is not empty
            // while requests run.
            changeViewFromLocal();//读取本地缓存数据
            addConnectState();
            deviceNameTv.setText(mDeviceModel.getDeviceName());
            // Decides box mode and starts the first sync, based on the server's latest raw record.
            getRaw();
            if ("1".equals(mDeviceModel.getShare())) {//共享用户不显示连接状态
                stateLlyt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the scroll view and sets the pull action. With Bluetooth on, the pull syncs from the
     * device; with Bluetooth off, it loads history from the server.
     */
    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.mattress_scroll);
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                //蓝牙关闭时拉历史，否则开启同步
                if (!BleDeviceHelper.isClose()) {
                    // Only one pull-started operation runs at a time. A repeated pull during a
                    // sync still reschedules the spinner timeouts below.
                    if (isSyncComplete) {
                        isSyncComplete = false;
                        syncDevData(true, isConnectBox);
                    }
                    // Removing the pending timeout first keeps repeated pulls from stacking
                    // several 2-minute messages.
                    handler.removeMessages(MSG_REFRESH_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, TIMEOUT_REFRESH);
                } else {
                    if (isSyncComplete) {
                        isSyncComplete = false;
                        getHistoryData();
                    }
                }
                // Sent in both branches, so the spinner closes about 300 ms after a pull. The
                // history callbacks and the 2-minute message may close it again later.
                handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 300);
            }
        });
    }

    /**
     * 设置本地数据
     */
    private void changeViewFromLocal() {
        if (mDeviceModel != null && mDeviceModel.getDeviceId() != null) {
            MatressDataModel matressDataModel = (MatressDataModel) BleDeviceHelper.getBleCacheData(mDeviceModel.getDeviceId());
            if (matressDataModel != null) {
                try {
                    setDataView(matressDataModel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.local_data_empty));
            LogUtils.i("buckle", "本地数据为空");
        }
    }

    /**
     * Shows the stored battery percentage on the label and the spring bar. Below 20 %, it shows a
     * warning dialog at most once per UTC day. Example: power 15 with a stored prompt date of
     * yesterday shows the dialog and stores today, so later calls that day stay silent.
     */
    private void setPowerTv() {
        int power = Integer.parseInt(AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()));
        if (power < 20) {
            if (!TimeUtils.getCurUtcDateString().equals(AppConfig.getIntance().getPowerPrompt(mDeviceModel.getDeviceId()))) {
                PromptDialog.showDailog(mSelfActivity, "提示", getResources().getString(R.string.mattress_low_power_prompt), "", "确定", true, "#000000", "#000000", "#4f9bef", null);
            }
            // The date is stored on every low-power call, whether or not the dialog was shown.
            AppConfig.getIntance().setPowerPrompt(mDeviceModel.getDeviceId(), TimeUtils.getCurUtcDateString());
        }
        powerTv.setText(power + "%");
        progressView.setCurrentCount(power);
    }

    /*
     *
     *从服务器获取历史数据
     *
     * */
    @Override
    public void getHistoryData() {
        // Resets the pull guard at the start of the request, so a pull during the load may start
        // another one.
        isSyncComplete = true;
        if (mDeviceModel != null && mDeviceModel.getDeviceId() != null) {
            MatressApi.getMatressData(new ICallback<MatressDataModel>() {
                @Override
                public void onSuccess(MatressDataModel matressDataModel, int id) {
                    scroll.onRefreshComplete();
                    hideDialog();
                    if (matressDataModel != null) {
                        try {

                            setDataView(matressDataModel);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null body counts as no data: a toast is shown and the heart chart gets
                        // a fixed empty frame.
                        PromptUtil.showToast(mSelfActivity, "暂无数据！");

                        String[] xAisx = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                        String[] yAixsHeart = {"150", "100", "50", "0"};
                        // Seven fixed x labels and a 150-to-0 y scale, with no values, drawn with
                        // the trailing flag set to true.
                        heartView.setData(xAisx, yAixsHeart, null, null, null, null, 100, 50, true);
                    }

                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    scroll.onRefreshComplete();
                    hideDialog();
                }
            }, mDeviceModel.getDeviceId(), dateString, requestType, 0);
        } else {
            hideDialog();
            scroll.onRefreshComplete();
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.data_update_failure));

        }
    }

    /**
     * Draws breath rate, heart rate and turn-over charts from one report. Each series is drawn
     * only if its list has points. Its first and last keys, converted to the user's zone, set the
     * time range, and AxisUtils is asked for 6 axis labels.
     */
    private void setDataView(MatressDataModel matressDataModel) throws ParseException {
        String[] xAixs;
        String[] xAixsValue, yAixsValue;
        String[] yAixs;
        String startTime, endTime;

        //呼吸率
        MatressDataModel.SleepDetialEntity breathRateEntity = matressDataModel.getBreathRate();
        List<MatressDataModel.ListHistoryEntity> breathEntityList = breathRateEntity != null ? breathRateEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity breathAnalysisVO = breathRateEntity != null ? breathRateEntity.getSleepAnalysisVO() : null;

        // A report dated today is ignored: no chart, text, cache or layout changes are made.
        if (!TimeUtil.getTodayday().trim().equals(matressDataModel.getDateTime().trim())) {
            if (breathRateEntity != null && breathEntityList != null && breathEntityList.size() > 0) {
                startTime = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(0).getKey());
                endTime = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(breathEntityList.size() - 1).getKey());
                // Example: a list with three points gives value arrays of length 3, while the axis
                // labels come from AxisUtils for the start-to-end span.
                xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                // Y labels run from top to bottom. Breath and turn-over use 30 to 0; heart uses
                // 150 to 0.
                yAixs = new String[]{"30", "20", "10", "0"};
                xAixsValue = new String[breathEntityList.size()];
                yAixsValue = new String[breathEntityList.size()];
                for (int i = 0; i < breathEntityList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(i).getKey());
                    yAixsValue[i] = breathEntityList.get(i).getValue();
                }

                breathTv.setText("" + breathRateEntity.getAvgValue());
                // The analysis min and max are passed to the chart and shown as the normal range.
                // The code reads them whenever the list has points.
                breathView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, breathAnalysisVO.getMaxValue(), breathAnalysisVO.getMinValue());
                breathRangeTv.setText("正常呼吸率为:" + breathAnalysisVO.getMinValue() + "-" + breathAnalysisVO.getMaxValue());
            }

            //心率
            MatressDataModel.SleepDetialEntity heartRateEntity = matressDataModel.getHeartRate();
            List<MatressDataModel.ListHistoryEntity> heartEntityList = heartRateEntity != null ? heartRateEntity.getList() : null;
            MatressDataModel.SleepAnalysisVOEntity heartAnalysisVO = heartRateEntity != null ? heartRateEntity.getSleepAnalysisVO() : null;
            if (heartRateEntity != null && heartEntityList != null && heartEntityList.size() > 0) {
                startTime = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(0).getKey());
                endTime = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(heartEntityList.size() - 1).getKey());
                xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);


                yAixs = new String[]{"150", "100", "50", "0"};
                xAixsValue = new String[heartEntityList.size()];
                yAixsValue = new String[heartEntityList.size()];
                for (int i = 0; i < heartEntityList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(i).getKey());
                    yAixsValue[i] = heartEntityList.get(i).getValue();
                }

                heartTv.setText("" + heartRateEntity.getAvgValue());
                heartView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, heartAnalysisVO.getMaxValue(), heartAnalysisVO.getMinValue());
                heartRangeTv.setText("正常心率为:" + heartAnalysisVO.getMinValue() + "-" + heartAnalysisVO.getMaxValue());
            }

            //翻身次数
            MatressDataModel.SleepDetialEntity turnOverRateEntity = matressDataModel.getTurnOverTimes();
            List<MatressDataModel.ListHistoryEntity> turnOverEntityList = turnOverRateEntity != null ? turnOverRateEntity.getList() : null;
            MatressDataModel.SleepAnalysisVOEntity turnOverAnalysisVO = turnOverRateEntity != null ? turnOverRateEntity.getSleepAnalysisVO() : null;
            if (turnOverRateEntity != null && turnOverEntityList != null && turnOverEntityList.size() > 0) {
                startTime = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(0).getKey());
                endTime = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(turnOverEntityList.size() - 1).getKey());
                xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);


                yAixs = new String[]{"30", "20", "10", "0"};
                xAixsValue = new String[turnOverEntityList.size()];
                yAixsValue = new String[turnOverEntityList.size()];
                for (int i = 0; i < turnOverEntityList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(i).getKey());
                    yAixsValue[i] = turnOverEntityList.get(i).getValue();
                }

                turnoverTv.setText("" + turnOverRateEntity.getAvgValue());
                // Unlike the other two charts, turn-over gets no range text and is drawn with the
                // trailing flag set to false.
                turnOverView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, turnOverAnalysisVO.getMaxValue(), turnOverAnalysisVO.getMinValue(), false);
            }
            // && binds tighter than ||, so the report counts as having data when any one of the
            // three lists is non-empty.
            if (turnOverEntityList != null && turnOverEntityList.size() > 0 || heartEntityList != null && heartEntityList.size() > 0 || breathEntityList != null && breathEntityList.size() > 0) {
                mTvDate.setText(matressDataModel.getDateTime() + " " + getWeekOfDate(matressDataModel.getDateTime()));
                // Only reports with data reach the cache, so changeViewFromLocal never restores an
                // empty report.
                BleDeviceHelper.setBleCacheData(mDeviceModel.getDeviceId(), matressDataModel);
                havaDataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                // getDetectionDuration is formatted by timeFormat, which reads its argument as
                // minutes.
                allTimeTv.setText(timeFormat(matressDataModel.getDetectionDuration()));
                isHaveValue = true;
            } else {
                // In this branch the data and no-data layouts keep whatever visibility they had
                // before.
                if (!isHaveValue) {//没有数据显示空图表
                    String[] xAisx = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                    String[] yAixsHeart = {"150", "100", "50", "0"};
                    heartView.setData(xAisx, yAixsHeart, null, null, null, null, 100, 50, true);
                }
            }
        }

    }

    /**
     * 上传RAW
     *
     * @param realTimeDataModel
     */
    public void updateRawData(RealTimeDataModel realTimeDataModel, final String version) {
        boolean isLogin = LoginManager.isLogin();
        if (isLogin) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("timeZone", TimeUtil.getTimeZone());
                jsonObject.put("heartRate", realTimeDataModel.getHeartBeat());
                jsonObject.put("breathRate", realTimeDataModel.getBreathe());
                jsonObject.put("turnOverTimes", realTimeDataModel.getTurnOver());
                jsonObject.put("snoreTimes", realTimeDataModel.getSnore());
                jsonObject.put("hasAnybody", realTimeDataModel.getIsBed());
                jsonObject.put("sleepStatus", realTimeDataModel.getSleepStatus());
                // batteryPower is sent only for values from 0 to 100, so the charging marker -1
                // and other out-of-range bytes are left out.
                if (realTimeDataModel.getPower() <= 100 && realTimeDataModel.getPower() >= 0) {
                    jsonObject.put("batteryPower", realTimeDataModel.getPower());
                }
                // dataTime is the moment of upload in UTC, not the moment of the BLE read.
                jsonObject.put("dataTime", TimeUtil.getCurUtcDateTimeString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DeviceApi.uploadRAW(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // On these four error codes, polling stops for the rest of this screen's life
                    // unless onStart or getRealTimeData starts the timer again.
                    if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED || code == ComErrorCode.DEVICE_NOT_EXIST) {
                        hetTimer.stopTimer();
                    }
                }
            }, mDeviceModel.getDeviceId(), version, jsonObject.toString());
        }
    }

    @Override
    public void getRealTimeData() {
        if (!"1".equals(mDeviceModel.getShare())) {
            if (!BleDeviceHelper.isClose()) {
                if (mDeviceModel != null && mDeviceModel.getDeviceId() != null && mDeviceModel.getMacAddress() != null) {
                    if (isConnectBox) {//连接智慧盒子时不用请求数据
                        return;
                    }
                    // The first call that gets past the guards starts the timer that onStart held
                    // back while a sync was pending.
                    if (isfrist) {
                        isfrist = false;
                        hetTimer.startTimer();
                    }
                    if (isComplete) {
                        Log.e("getRealTimeData", "实时数据");
                        isComplete = false;
                        BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                            @Override
                            public void onSuccess(byte[] bytes, int id) {
                                isComplete = true;
                                // Byte layout: 0 heart rate, 1 breath rate, 2 flags, 3 turn-overs,
                                // 4 power. In the flags byte, bit 0 is snore, bit 1 is in-bed and
                                // the high four bits are sleep status. Example: 0x23 gives snore
                                // 1, in-bed 1, status 2.
                                if (bytes != null && bytes.length >= 5) {
                                    mLastRTD.setHeartBeat(bytes[0]);
                                    mLastRTD.setBreathe(bytes[1]);
                                    mLastRTD.setSnore((byte) (bytes[2] & 0x01));
                                    mLastRTD.setIsBed((byte) ((bytes[2] & 0x02) >> 1));
                                    // Masking with 0xFF before the shift stops sign extension.
                                    // Example: flag byte 0x93 gives status 9 instead of a negative
                                    // value.
                                    mLastRTD.setSleepStatus((byte) ((bytes[2] & 0xFF) >>> 4));

                                    mLastRTD.setTurnOver(bytes[3]);
                                    mLastRTD.setPower(bytes[4]);
                                    // The raw power byte is stored per device for later reads.
                                    AppConfig.getIntance().setBlePower(mDeviceModel.getDeviceId(), mLastRTD.getPower());
                                    int protocolVersion = 0;
                                    // Protocol version 0 is assumed when no frame header has been
                                    // received from this MAC.
                                    if (BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()) != null) {
                                        protocolVersion = BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion;
                                    }

                                    if (protocolVersion > 0) {//当前固件版本大于0
                                        Log.e(TAG, mLastRTD.toString() + Arrays.toString(bytes));

                                        // Firmware that reports a version uses the in-bed bit
                                        // directly. A toast appears only when the bit differs from
                                        // isBed.
                                        if (mLastRTD.getIsBed() == 1 && !isBed) {
                                            isBed = true;
                                            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_bed));
                                        } else if (mLastRTD.getIsBed() == 0 && isBed) {
                                            isBed = false;
                                            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_out_bed));
                                        }

                                    } else {//小于等于0
                                        // Older firmware infers presence: positive heart and
                                        // breath rates mark the user in bed at once. Leaving needs
                                        // three misses in a row. Example: readings (0,0), (0,0),
                                        // (0,0) clear isBed on the third, but a valid reading in
                                        // between resets the count.
                                        if (mLastRTD.getHeartBeat() > 0 && mLastRTD.getBreathe() > 0) {
                                            numBed = 0;
                                            Log.e(TAG, "有" + mLastRTD.toString() + Arrays.toString(bytes));
                                            if (!isBed) {
                                                isBed = true;

                                                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_bed));
                                            }
                                        } else {
                                            numBed++;
                                            Log.e(TAG, "无" + numBed + "  " + mLastRTD.toString() + Arrays.toString(bytes));
                                            if (isBed && numBed == 3) {
                                                numBed = 0;
                                                isBed = false;

                                                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_out_bed));
                                            }
                                        }
                                    }

                                    // Message 0 redraws the power area from the new sample on the
                                    // main thread.
                                    handler.sendEmptyMessage(0);
                                    //上传数据
                                    updateRawData(mLastRTD, protocolVersion + "");
                                    Log.i("MatressActivity", mLastRTD.toString());
                                } else {//错误，都设为0

                                    // A reply shorter than five bytes zeroes the sample. No redraw
                                    // or upload follows, and isComplete is already true, so the
                                    // next tick tries again.
                                    reSetState();
                                }

                            }

                            @Override
                            public void onFailure(int code, String resp, int id) {
                                isComplete = true;
                            }
                        }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
                    }
                }
            }
        }
    }

    /**
     * @Description : 下位机返回错误数据时都设为0
     */
    private void reSetState() {
        // Power becomes 0 here, not -1, so a later redraw would show 0 % rather than charging.
        mLastRTD.setHeartBeat((byte) 0);
        mLastRTD.setBreathe((byte) 0);
        mLastRTD.setSnore((byte) 0);
        mLastRTD.setTurnOver((byte) 0);
        mLastRTD.setPower((byte) 0);
        mLastRTD.setIsBed((byte) 0);
        mLastRTD.setSleepStatus((byte) 0);
    }

    /**
     * Sends {"sleepStatus": value} with the value concatenated in unquoted, so the JSON is valid
     * only for a numeric string. Status 1 and status 7 get toasts; on failure, isBed is set back
     * to the opposite state.
     */
    public void setConfig(final String stutas) {
        String json = "{\"sleepStatus\":" + stutas + "}";
        DeviceApi.set(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {

                if ("1".equals(stutas)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_bed));
                } else if ("7".equals(stutas)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_out_bed));
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if ("1".equals(stutas)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_bed_request_fail));
                    isBed = false;
                } else if ("7".equals(stutas)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.mattress_out_bed_request_fail));
                    isBed = true;
                }
            }
        }, mDeviceModel.getDeviceId(), json);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.day_date) {
            Intent intent = new Intent(mSelfActivity, MatressCalendarActivity.class);
            intent.putExtra("time", mTvDate.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceModel.getDeviceId());
            // Request code 111 is matched in onActivityResult.
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.icon_back) {
            requestType = 1;
            showDialog();
            // Moving back needs no bound check; a loading dialog is shown until the history
            // callback hides it.
            dateString = ReportDateModel.lastDate(10, mTvDate.getText().toString().trim());//左切换上一天
            getHistoryData();
        } else if (v.getId() == R.id.icon_next) {
            ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, mTvDate.getText().toString().trim()));
            // When the comparison is negative, the next date is refused with a toast and
            // dateString and requestType stay unchanged.
            if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0) {//比较大小
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
            } else {
                dateString = ReportDateModel.nextDate(10, mTvDate.getText().toString().trim());//右切换下一天
                requestType = 2;
                showDialog();
                getHistoryData();
            }
        } else if (v.getId() == R.id.real_time_btn) {
            Intent i = new Intent(mSelfActivity, MatressRealTimeActivity.class);
            i.putExtra("mattress_realtime", mLastRTD);
            i.putExtra("dev_details", mDeviceModel);
            i.putExtra("isBed", isBed);
            i.putExtra("isConnectBox", isConnectBox);
            // Polling stops while the real-time screen is open. The current sample and both state
            // flags are passed on, and result 1002 copies the flags back.
            startActivityForResult(i, 1002);
            hetTimer.stopTimer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The calendar answers with result code 1 and a "date" extra. dateString is replaced
        // before the future-date check, so a refused date still becomes the date used by the next
        // request.
        if (requestCode == 111) {
            if (resultCode == 1 && data != null) {
                String date = (String) data.getExtras().get("date");
                dateString = date;
                if (ReportDateModel.getComparedDateStringCN(dateString, "yyyy-MM-dd") < 0) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
                } else {
                    requestType = 0;
                    showDialog();
                    getHistoryData();
                    Log.e("date = ", date);
                }

            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The current values serve as defaults when the real-time screen omitted either extra.
            isBed = data.getBooleanExtra("isBed", isBed);
            isConnectBox = data.getBooleanExtra("isConnectBox", isConnectBox);
            Log.e(TAG, "onActivityResult" + isBed);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @Description: 添加连接状态监听
     **/
    private void addConnectState() {
        if (!HetBleSupporter.supporter().isSupportBle()) {
            LogUtils.e("not support ble!");
        } else {
            HetBleSupporter.connecter().moniter()
                    .addStateListener(mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress().toLowerCase(),
                            new BleStateListener() {
                                @Override
                                public void onConnected() {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // In box mode, phone BLE events leave the box
                                            // connection label as it is.
                                            if (!isConnectBox) {
                                                Log.e("onConnected", "onConnected");
                                                connectStateTv.setTextColor(Color.parseColor("#43c173"));
                                                connectStateTv.setText("已连接手机");
                                                // Uses the same charging and percentage choice as
                                                // handler message 0.
                                                if (mLastRTD.getPower() == -1) {
                                                    powerLayout.setVisibility(View.GONE);
                                                    poweringTv.setVisibility(View.VISIBLE);
                                                    poweringTv.setText("充电中");
                                                    poweringTv.setTextColor(Color.parseColor("#7cb362"));

                                                } else {
                                                    poweringTv.setVisibility(View.GONE);
                                                    powerLayout.setVisibility(View.VISIBLE);
                                                    setPowerTv();
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onConnecting() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isConnectBox) {
                                                Log.e("onConnecting", "onConnecting");
                                                connectStateTv.setTextColor(Color.parseColor("#967cc0"));
                                                connectStateTv.setText("连接中");
                                                powerLayout.setVisibility(View.GONE);
                                                poweringTv.setVisibility(View.VISIBLE);
                                                poweringTv.setText("未获取到电量");
                                                poweringTv.setTextColor(Color.parseColor("#ffffff"));
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onDisConnect() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isConnectBox) {
                                                Log.e("onDisConnect", "onDisConnect");
                                                connectStateTv.setTextColor(Color.RED);
                                                connectStateTv.setText("未连接");
                                                powerLayout.setVisibility(View.GONE);
                                                poweringTv.setVisibility(View.VISIBLE);
                                                poweringTv.setText("未获取到电量");
                                                poweringTv.setTextColor(Color.parseColor("#ffffff"));
                                            }
                                        }
                                    });
                                }
                            });
        }
    }

    /**
     * 时长格式化
     *
     * @return
     */
    public String timeFormat(int allTime) {

        String totalTime;
        int tempHour, tempMin;

        tempHour = allTime / 60;
        tempMin = allTime - tempHour * 60;

        //分钟转为时:分:秒
        totalTime = (tempHour > 9 ? tempHour : ("0" + tempHour)) + ":" + (tempMin > 9 ? tempMin : ("0" + tempMin)) + ":00";

        return totalTime;
    }

    /**
     * Loads the brand logo into the data view and the no-data view. Both share one listener, so a
     * failure or a null final image from either load hides both logos.
     */
    private void loadBrandIcon() {
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    logoImageView.setVisibility(View.GONE);
                    noDatalogoImageView.setVisibility(View.GONE);
                } else {
                    Log.e("onFinalImageSet", "onFinalImageSet");
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.e("onIntermediateImageSet", "onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.e("onFailure", "onFailure");
                logoImageView.setVisibility(View.GONE);
                noDatalogoImageView.setVisibility(View.GONE);
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener).setUri(Uri.parse(getBrandIcoUrl())).build();
        logoImageView.setController(controller);

        //无数据页
        DraweeController noDataController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener).setUri(Uri.parse(getBrandIcoUrl())).build();
        noDatalogoImageView.setController(noDataController);

    }

    /**
     * @return java.lang.String
     * @Description : 品牌图标尺寸  1280*720
     */
    private String getBrandIcoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://").append(ComUrls.SERVER_HOST).append("v1/device/icon/brand/").append(mDeviceModel.getDeviceBrandId()).append("/android/1280x720/").append("1.png");

        String ret = sb.toString();
        Log.e("url ", ret);
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hetTimer.stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HetBleSupporter.supporter().isSupportBle()) {
            HetBleSupporter.connecter().moniter()
                    .removeStateListener(mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress().toLowerCase());
            if (mDeviceModel != null) {
                BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
            }
        }
        hetTimer.stopTimer();
    }

    /**
     * Reads the server's latest raw record to set the initial power display and the connection
     * mode. Missing fields default to batteryPower -1 and online 2.
     */
    private void getRaw() {
        MatressApi.getRaw(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    int batteryPower = jsonObject.optInt("batteryPower", -1);
                    int online = jsonObject.optInt("online", 2);
                    // Power 0 to 100 is stored and shown, 255 means charging, and -1 means
                    // unknown. Any other value leaves the power area as it was.
                    if (batteryPower >= 0 && batteryPower <= 100) {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        AppConfig.getIntance().setBlePower(mDeviceModel.getDeviceId(), batteryPower);
                        setPowerTv();
                    } else if (batteryPower == 255) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("充电中");

                    } else if (batteryPower == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("未获取到电量");
                        poweringTv.setTextColor(Color.parseColor("#ffffff"));
                    }

                    Log.e("getRaw", batteryPower + "   " + online);
                    // online 1 means the box is linked: box mode turns on, a box sync starts and
                    // phone polling stops. Any other value starts a phone sync.
                    if (online == 1) {
                        isConnectBox = true;
                        syncDevData(false, true);
                        hetTimer.stopTimer();
                        connectStateTv.setTextColor(Color.parseColor("#43c173"));
                        connectStateTv.setText("已连接智慧盒子");
                    } else {
                        isConnectBox = false;
                        syncDevData(false, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // If the status request fails, the one-argument sync runs and isConnectBox stays
                // unchanged.
                syncDevData(false);
            }
        }, mDeviceModel.getDeviceId());
    }

    @Override
    protected void syncSuc() {
        super.syncSuc();
        isSyncComplete = true;
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(R.drawable.syncsuc);
        syncTv.setText("同步数据成功");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLlyt.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncFial() {
        super.syncFial();
        isSyncComplete = true;
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(R.drawable.syncfail);
        syncTv.setText("同步数据超时");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLlyt.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncing() {
        super.syncing();
        syncIv.setVisibility(View.GONE);
        syncTv.setText("同步数据中...");
        refreshStateLlyt.setVisibility(View.VISIBLE);

    }

    @Override
    protected void cancelOpenBle() {
        super.cancelOpenBle();
        powerLayout.setVisibility(View.GONE);
        poweringTv.setVisibility(View.VISIBLE);
        poweringTv.setText("未获取到电量");
        poweringTv.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 截取日期，返回星期
     */
    private static String getWeekOfDate(String dayDate) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(date);
    }
}
