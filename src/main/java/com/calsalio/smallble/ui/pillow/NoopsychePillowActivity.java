/*
 * Shows one smart pillow's sleep report and live status, drawing on a server history report, a
 * locally cached report and live Bluetooth LE readings. At start-up initData paints the cached
 * report, registers a connection-state listener, shows the battery level and starts a device sync.
 * Pulling the scroll view or moving between dates fetches a day's report through PillowApi, and
 * setDataView draws the breath, heart and turnover charts from it. A HetTimer built around the
 * main-looper handler leads to getRealTimeData, which decodes a five-byte reading into mLastRTD,
 * posts a battery update to the handler and uploads the reading.
 */
package com.calsalio.smallble.ui.pillow;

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
import com.calsalio.smallble.api.PillowApi;
import com.calsalio.smallble.model.matress.MatressDataModel;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.ui.matress2.MatressCalendarActivity;
import com.calsalio.smallble.weiget.MattressReportView;
import com.calsalio.smallble.weiget.SpringProgressView;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single pillow device; mDeviceModel, mCustomTitle and mSelfActivity come from
 * BaseBleDeviceActivity, and several methods here read mDeviceModel without checking it for null.
 */
public class NoopsychePillowActivity extends BaseBleDeviceActivity {

    private MattressReportView breathView;
    private MattressReportView heartView;
    private MattressReportView turnOverView;
    private SpringProgressView progressView;
    private Button realTimeBtn;
    private TextView allTimeTv;
    private TextView heartTv;
    private TextView breathTv;
    private TextView turnoverTv;
    private TextView deviceNameTv;
    private TextView powerTv;
    private TextView connectStateTv;
    private RelativeLayout dateRlyt;
    private RelativeLayout lastRlyt;
    private RelativeLayout nextRlyt;
    private PullToRefreshScrollView scroll;
    private TextView dateTv;
    /**
     * True until the first getRealTimeData call that gets past its guards; that call starts the
     * timer and clears the flag, and onStart reads it to decide whether to start the timer itself.
     */
    private boolean isfrist = true;
    /**
     * Created in initData with 3000 and this activity's handler; started in onStart and
     * getRealTimeData, stopped in onPause, onDestroy, on token errors and before opening the live
     * page.
     */
    private HetTimer hetTimer;
    /**
     * Latest decoded live reading, updated in place rather than replaced; it is passed to the live
     * page as an extra and zeroed by reSetState when a reading is malformed.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    /**
     * Last known on-pillow state; the live flag only flips it on a change, so each transition
     * shows one toast. It is also overwritten by the live page's result and by setConfig failures.
     */
    private boolean isBed = false;
    private int numBed = 0;
    /**
     * Request mode sent with PillowApi.getPillowData: 1 at start and after stepping back a day, 2
     * after stepping forward, 0 after a calendar pick.
     */
    private int requestType = 1;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;
    /**
     * Becomes true once a report with samples has been shown; after that an empty or null report
     * leaves the earlier charts on screen instead of switching to the no-data layout.
     */
    private boolean isHaveValue = false;
    private SimpleDraweeView logoImageView;
    private SimpleDraweeView noDatalogoImageView;
    private static final String TAG = "NoopsychePillowActivity";
    /**
     * Date of the report to request; starts as yesterday and follows the arrows and the calendar,
     * while the arrows themselves step from dateTv's text, which only changes when a report with
     * samples arrives.
     */
    private String dateString;
    private LinearLayout stateLlyt;
    private TextView poweringTv;
    private LinearLayout powerLayout;
    private TextView heartRangeTv;
    private TextView breathRangeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matress_new);
    }

    /**
     * On the very first start, while the device still needs a sync, starting the timer is left to
     * getRealTimeData; in every other case it starts here, which needs hetTimer already created by
     * initData.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!BleDeviceHelper.needSync(mDeviceModel.getDeviceId()) || !isfrist) {
            hetTimer.startTimer();
        }
    }


    @Override
    protected void attachWidget() {
        breathView = (MattressReportView) findViewById(R.id.breath_view);
        heartView = (MattressReportView) findViewById(R.id.heart_view);
        turnOverView = (MattressReportView) findViewById(R.id.turnover_view);
        progressView = (SpringProgressView) findViewById(R.id.power_view);
        realTimeBtn = (Button) findViewById(R.id.real_time_btn);
        allTimeTv = (TextView) findViewById(R.id.all_time_tv);
        heartTv = (TextView) findViewById(R.id.heart_tv);
        breathTv = (TextView) findViewById(R.id.breath_tv);
        turnoverTv = (TextView) findViewById(R.id.turnover_tv);
        deviceNameTv = (TextView) findViewById(R.id.name_tv);
        powerTv = (TextView) findViewById(R.id.power_tv);
        connectStateTv = (TextView) findViewById(R.id.state_tv);
        dateRlyt = (RelativeLayout) findViewById(R.id.dateRe);
        lastRlyt = (RelativeLayout) findViewById(R.id.toleftIv);
        nextRlyt = (RelativeLayout) findViewById(R.id.torightIv);
        dateTv = (TextView) findViewById(R.id.dateTv);
        havaDataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        logoImageView = (SimpleDraweeView) findViewById(R.id.iv_matress_logo);
        noDatalogoImageView = (SimpleDraweeView) findViewById(R.id.no_logo_iv);
        stateLlyt = (LinearLayout) findViewById(R.id.state_llyt);
        poweringTv = (TextView) findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout) findViewById(R.id.power_layout);
        heartRangeTv = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeTv = (TextView) findViewById(R.id.breath_range_tv);

        // Also binds scroll, which the share button in initData and every refresh callback depend
        // on.
        initPullToRefreshView();
    }

    @Override
    protected void initWidgetEvent() {
        dateRlyt.setOnClickListener(this);
        lastRlyt.setOnClickListener(this);
        nextRlyt.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);
    }

    /**
     * Does nothing without a device model. Cached data is painted before the network sync so the
     * screen has content at once; a shared device ("1") hides the state row, matching
     * getRealTimeData, which returns early for shared devices.
     */
    @Override
    protected void initData() {
        if (mDeviceModel != null) {
            hetTimer = new HetTimer(3000, new Handler[]{handler});
            mCustomTitle.setTilte(mDeviceModel.getDeviceSubtypeName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#583c91"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoDetailPage();
                }
            });
            mCustomTitle.setRightIv2(R.drawable.icon_buckle_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(scroll.getRefreshableView());
                }
            });


            // Each call below reads mDeviceModel, which the enclosing check guarantees is
            // non-null.
            loadBrandIcon();
            changeViewFromLocal();
            addConnectState();
            setPowerTv();
            hetTimer = new HetTimer(3000, new Handler[]{handler});
            deviceNameTv.setText(mDeviceModel.getDeviceName());
            // The default report day is yesterday; the dialog opened next is closed by hideDialog,
            // which getHistoryData's callbacks call.
            dateString = TimeUtil.getYesterday();
            dateTv.setText(dateString);
            showDialog();
            syncDevData(false);
            if ("1".equals(mDeviceModel.getShare())) {
                stateLlyt.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 下拉刷新view
     */
    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.mattress_scroll);
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // With Bluetooth open a pull resyncs the device and arms a timeout that ends the spinner
        // if nothing else does; with Bluetooth closed it loads the server report directly, whose
        // callbacks end the spinner.
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                if (!BleDeviceHelper.isClose()) {
                    syncDevData(true);
                    // Removing the pending message first keeps a single timeout, so repeated pulls
                    // restart the two-minute window instead of stacking several.
                    handler.removeMessages(MSG_REFRESH_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, TIMEOUT_REFRESH);
                } else {
                    getHistoryData();
                }
            }
        });

    }


    /**
     * Shows the report setDataView last cached for this device, if any, so content appears before
     * the network answers; a missing device id only produces a toast.
     */
    private void changeViewFromLocal() {
        if (mDeviceModel == null || mDeviceModel.getDeviceId() == null) {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.local_data_empty));
            LogUtils.i("buckle", "本地数据为空");
            return;
        }
        // The cache holds whatever setDataView stored under this device id, which is why the cast
        // to MatressDataModel matches.
        MatressDataModel matressDataModel = (MatressDataModel) BleDeviceHelper.getBleCacheData(mDeviceModel.getDeviceId());
        if (matressDataModel != null) {
            try {
                setDataView(matressDataModel);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a battery percentage read from AppConfig as a string; parseInt throws
     * NumberFormatException if that string is not a whole number. A shared device always shows 60.
     * Below 20 the low-battery dialog appears at most once per UTC day: the stored prompt date is
     * compared with today's UTC date string and then overwritten with it, so a second call the
     * same day stays silent.
     */
    private void setPowerTv() {
        int p = Integer.parseInt(AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId()));
        if ("1".equals(mDeviceModel.getShare())) {
            p = 60;
        } else {
            if (p < 20) {
                if (!TimeUtils.getCurUtcDateString().equals(AppConfig.getIntance().getPowerPrompt(mDeviceModel.getDeviceId()))) {
                    PromptDialog.showDailog(mSelfActivity, "提示", getResources().getString(R.string.mattress_low_power_prompt), "", "确定", true,
                            "#000000", "#000000", "#4f9bef", null);
                }
                AppConfig.getIntance().setPowerPrompt(mDeviceModel.getDeviceId(), TimeUtils.getCurUtcDateString());
            }
        }

        powerTv.setText(p + "%");
        progressView.setCurrentCount(p);
    }


    /**
     * Requests the report for dateString and requestType; both callbacks end the pull spinner and
     * hide the dialog, and a null model switches to the no-data layout only if nothing was shown
     * before.
     */
    @Override
    public void getHistoryData() {


        // Without a device id no request is made, but the dialog and spinner are still cleared so
        // the screen does not stay in a loading state.
        if (mDeviceModel == null || mDeviceModel.getDeviceId() == null) {
            hideDialog();
            scroll.onRefreshComplete();
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.data_update_failure));
            return;
        }

        PillowApi.getPillowData(new ICallback<MatressDataModel>() {
            @Override
            public void onSuccess(MatressDataModel matressDataModel, int i) {

                scroll.onRefreshComplete();
                hideDialog();
                if (matressDataModel != null) {
                    try {
                        setDataView(matressDataModel);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!isHaveValue) {
                        havaDataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        isHaveValue = false;
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                scroll.onRefreshComplete();
                hideDialog();
            }
        }, mDeviceModel.getDeviceId(), dateString, requestType, 0);
    }


    /**
     * Draws one day's report. Nothing below runs when the report's trimmed date string equals
     * today's UTC date string, so a report dated today leaves the screen as it was. Each series is
     * charted only with at least two samples, because the axis spans from the first to the last
     * sample; the three series are handled independently, so one can be redrawn while another
     * keeps earlier content.
     */
    private void setDataView(MatressDataModel matressDataModel) throws ParseException {
        /********呼吸率*****/
        MatressDataModel.SleepDetialEntity breathRateEntity = matressDataModel.getBreathRate();
        List<MatressDataModel.ListHistoryEntity> breathEntityList = breathRateEntity != null ? breathRateEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity breathAnalysisVO = breathRateEntity != null ? breathRateEntity.getSleepAnalysisVO() : null;
        if (!TimeUtils.getCurUtcDateString().trim().equals(matressDataModel.getDateTime().trim())) {
            if (breathRateEntity != null && breathEntityList != null && breathEntityList.size() > 1) {
                // The x-axis start and end come from the first and last sample keys converted to
                // the user's time zone; getEndTime and getAxixPiont both get the same count 6, so
                // the end time and tick labels are built alike.
                String startTime = AxisUtils.getStartTime(TimeUtil.getUserZoneDateTimeString(breathEntityList.get(0).getKey()));
                String endTime = AxisUtils.getEndTime(startTime, TimeUtil.getUserZoneDateTimeString(breathEntityList.get(breathEntityList.size() - 1).getKey()), 6);
                String[] xAixs = AxisUtils.getAxixPiont(startTime, endTime, 6);
                // Fixed y labels from top to bottom; the heart chart below uses a larger scale,
                // 120 down to 0.
                String[] yAixs = {"30", "20", "10", "0"};
                String[] xAixsValue = new String[breathEntityList.size()];
                String[] yAixsValue = new String[breathEntityList.size()];
                // Parallel arrays: index i holds the local time and the value of sample i, in list
                // order.
                for (int i = 0; i < breathEntityList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(i).getKey());
                    yAixsValue[i] = breathEntityList.get(i).getValue();
                }
                breathTv.setText(breathRateEntity.getAvgValue() + "次/分");
                // The analysis entry's max and min go both to the chart and into the printed
                // normal range.
                breathView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, breathAnalysisVO.getMaxValue(), breathAnalysisVO.getMinValue());
                breathRangeTv.setText("成人的正常呼吸率范围为:" + breathAnalysisVO.getMinValue() + "-" + breathAnalysisVO.getMaxValue());
            }

        /********心率*****/


            MatressDataModel.SleepDetialEntity heartRateEntity = matressDataModel.getHeartRate();
            List<MatressDataModel.ListHistoryEntity> heartEntityList = heartRateEntity != null ? heartRateEntity.getList() : null;
            MatressDataModel.SleepAnalysisVOEntity heartAnalysisVO = heartRateEntity != null ? heartRateEntity.getSleepAnalysisVO() : null;
            // Same steps as the breath chart, with heart-rate samples and a heart-rate scale.
            if (heartRateEntity != null && heartEntityList != null && heartEntityList.size() > 1) {
                String startTime = AxisUtils.getStartTime(TimeUtil.getUserZoneDateTimeString(heartEntityList.get(0).getKey()));
                String endTime = AxisUtils.getEndTime(startTime, TimeUtil.getUserZoneDateTimeString(heartEntityList.get(heartEntityList.size() - 1).getKey()), 6);
                String[] xAixs = AxisUtils.getAxixPiont(startTime, endTime, 6);
                String[] yAixs = {"120", "80", "40", "0"};
                String[] xAixsValue = new String[heartEntityList.size()];
                String[] yAixsValue = new String[heartEntityList.size()];
                for (int i = 0; i < heartEntityList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(i).getKey());
                    yAixsValue[i] = heartEntityList.get(i).getValue();
                }

                heartTv.setText(heartRateEntity.getAvgValue() + "次/分");
                heartView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, heartAnalysisVO.getMaxValue(), heartAnalysisVO.getMinValue());
                heartRangeTv.setText("成人的正常心率范围为:" + heartAnalysisVO.getMinValue() + "-" + heartAnalysisVO.getMaxValue());
            }


        /********体动*****/

            MatressDataModel.SleepDetialEntity turnOverRateEntity = matressDataModel.getTurnOverTimes();
            List<MatressDataModel.ListHistoryEntity> turnOverEntityList = turnOverRateEntity != null ? turnOverRateEntity.getList() : null;
            MatressDataModel.SleepAnalysisVOEntity turnOverAnalysisVO = turnOverRateEntity != null ? turnOverRateEntity.getSleepAnalysisVO() : null;

            // Same steps again for turnovers; unlike the other two series, no range text is set
            // here.
            if (turnOverRateEntity != null && turnOverEntityList != null && turnOverEntityList.size() > 1) {
                String startTime = AxisUtils.getStartTime(TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(0).getKey()));
                String endTime = AxisUtils.getEndTime(startTime, TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(turnOverEntityList.size() - 1).getKey()), 6);
                String[] xAixs = AxisUtils.getAxixPiont(startTime, endTime, 6);
                String[] yAixs = {"30", "20", "10", "0"};
                String[] xAixsValue = new String[turnOverEntityList.size()];
                String[] yAixsValue = new String[turnOverEntityList.size()];
                for (int i = 0; i < turnOverEntityList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(turnOverEntityList.get(i).getKey());
                    yAixsValue[i] = turnOverEntityList.get(i).getValue();

                }

                turnoverTv.setText(turnOverRateEntity.getAvgValue() + "次/分");
                turnOverView.setData(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, turnOverAnalysisVO.getMaxValue(), turnOverAnalysisVO.getMinValue());
            }


            // This test uses size > 0 while the charts need size > 1, so a series with a single
            // sample still counts as data: the has-data layout appears and the model is cached
            // although no chart was redrawn for it.
            if ((turnOverEntityList != null && turnOverEntityList.size() > 0)
                    || (heartEntityList != null && heartEntityList.size() > 0)
                    || (breathEntityList != null && breathEntityList.size() > 0)) {
                // The cache written here is what changeViewFromLocal reads on a later launch; only
                // reports with samples are cached.
                dateTv.setText(matressDataModel.getDateTime());
                BleDeviceHelper.setBleCacheData(mDeviceModel.getDeviceId(), matressDataModel);
                havaDataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // The detection duration is formatted by timeFormat as minutes, e.g. 485 becomes
                // "08:05:00".
                allTimeTv.setText(timeFormat(matressDataModel.getDetectionDuration()));
                isHaveValue = true;
            } else {
                if (!isHaveValue) {
                    havaDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    isHaveValue = false;
                }
            }
        }

    }


    /**
     * Uploads one live reading as JSON, tagged with the user's time zone and the current UTC time,
     * only while a user is logged in; vesion is sent with it as given. A successful upload needs
     * no further action.
     */
    public void updateRawData(RealTimeDataModel realTimeDataModel, String vesion) {


        if (LoginManager.isLogin()) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("timeZone", TimeUtil.getTimeZone());
                jsonObject.put("heartRate", realTimeDataModel.getHeartBeat());
                jsonObject.put("breathRate", realTimeDataModel.getBreathe());
                jsonObject.put("turnOverTimes", realTimeDataModel.getTurnOver());
                jsonObject.put("snoreTimes", realTimeDataModel.getSnore());
                jsonObject.put("hasAnybody", realTimeDataModel.getIsBed());
                jsonObject.put("sleepStatus", realTimeDataModel.getSleepStatus());
                jsonObject.put("dataTime", TimeUtil.getCurUtcDateTimeString());


            } catch (JSONException e) {
                e.printStackTrace();
            }


            DeviceApi.uploadRAW(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int i) {
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // An expired or missing token, or a login on another phone, stops the timer so
                    // no further readings or uploads follow until onStart restarts it.
                    if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN || code == ComErrorCode.OTHER_PHONE_LOGINED) {
                        hetTimer.stopTimer();
                    }
                }
            }, mDeviceModel.getDeviceId(), vesion, jsonObject.toString());
        }


    }

    /**
     * Keeps BLE reads from overlapping: cleared before a request and set again in both callbacks,
     * so a call that arrives while a read is pending is skipped.
     */
    private boolean isComplete = true;

    /**
     * Reads one live sample from the pillow over BLE. Shared devices, a closed Bluetooth adapter
     * and a device without id or MAC address all return at once; the first call that gets past
     * these guards starts the timer.
     */
    @Override
    public void getRealTimeData() {
        if ("1".equals(mDeviceModel.getShare())) {//共享模式不获取实时数据
            return;
        }

        if (BleDeviceHelper.isClose() || mDeviceModel == null || mDeviceModel.getDeviceId() == null || mDeviceModel.getMacAddress() == null) {
            return;
        } else {
            if (isfrist) {
                isfrist = false;
                hetTimer.startTimer();
            }

            if (isComplete) {
                Log.e("getRealTimeData", "实时数据");
                isComplete = false;
                BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes, int i) {

                        isComplete = true;
                        // A null reply or one shorter than five bytes zeroes the previous reading;
                        // no battery update or upload follows.
                        if (bytes == null || bytes.length < 5) {
                            //数据异常，直接重置所有数据
                            reSetState();
                        } else {
                            // Byte layout: 0 heart rate, 1 breathing, 2 flags, 3 turnovers, 4
                            // battery. In the flags, bit 0 is snoring, bit 1 on-pillow and the
                            // upper four bits the sleep status; e.g. 0x23 gives snore 1, on-pillow
                            // 1, status 2. Masking with 0xff before the shift avoids sign
                            // extension, so 0xF0 yields 15 rather than a negative value.
                            mLastRTD.setHeartBeat(bytes[0]);
                            mLastRTD.setBreathe(bytes[1]);
                            mLastRTD.setSnore((byte) (bytes[2] & 0x01));
                            mLastRTD.setIsBed((byte) ((bytes[2] & 0x02) >> 1));
                            mLastRTD.setSleepStatus((byte) ((bytes[2] & 0xff) >> 4));
                            mLastRTD.setTurnOver(bytes[3]);
                            // Bytes are signed, so a battery byte of 0xFF is stored as -1, which
                            // MSG_ELECTRICITY shows with poweringTv instead of a percentage.
                            mLastRTD.setPower(bytes[4]);

                            AppConfig.getIntance().setBlePower(mDeviceModel.getDeviceId(), mLastRTD.getPower());

                            // The protocol version stays 0 when no header has been received yet
                            // for this MAC address; it is sent as a string with the upload.
                            int protocolVersion = 0;
                            if (BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()) != null) {
                                protocolVersion = BleDeviceHelper.getLastRecHead(mDeviceModel.getMacAddress()).protocolVersion;

                            }

                            // Compares with the stored flag so a toast appears only when the
                            // on-pillow state changes, not on every reading.
                            if (mLastRTD.getIsBed() == 1 && !isBed) {
                                isBed = true;
                                PromptUtil.showToast(mSelfActivity, "上枕");

                            } else if (mLastRTD.getIsBed() == 0 && isBed) {
                                isBed = false;
                                PromptUtil.showToast(mSelfActivity, "离枕");
                            }


                            // The battery view is updated through the handler so the change runs
                            // on the main looper.
                            handler.sendEmptyMessage(MSG_ELECTRICITY);
                            updateRawData(mLastRTD, protocolVersion + "");
                            Log.i(TAG, mLastRTD.toString());
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {

                        isComplete = true;
                    }
                }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
            }
        }
    }

    /**
     * Sets all seven fields of mLastRTD to zero so the reading later passed to the live page
     * carries nothing from an earlier sample.
     */
    private void reSetState() {
        mLastRTD.setHeartBeat((byte) 0);
        mLastRTD.setBreathe((byte) 0);
        mLastRTD.setSnore((byte) 0);
        mLastRTD.setTurnOver((byte) 0);
        mLastRTD.setPower((byte) 0);
        mLastRTD.setIsBed((byte) 0);
        mLastRTD.setSleepStatus((byte) 0);
    }


    /**
     * Message codes for handler; TIMEOUT_REFRESH is a delay in milliseconds for
     * sendEmptyMessageDelayed, 120000 ms being two minutes.
     */
    private static final int MSG_ELECTRICITY = 0;
    private static final int MSG_REALTIME_DATA = 256;
    private static final int MSG_REFRESH_TIMEOUT = 0x3e9;
    private static final int TIMEOUT_REFRESH = 120000;

    /**
     * Main-looper handler shared by the timer, the live-data callback, the refresh timeout and the
     * BLE state listener, so every view change it makes runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REALTIME_DATA:

                   // Each message with this code triggers one read attempt; isComplete drops it if
                   // a read is still pending.
                   getRealTimeData();
                    break;

                //电量状态更新，电量低于20%时每天提示一次
                case MSG_ELECTRICITY:
                    // A battery value of -1 hides the percentage and shows poweringTv; any other
                    // value shows the percentage through setPowerTv, which may also raise the
                    // once-a-day low-battery dialog.
                    if (mLastRTD.getPower() == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                    } else {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        setPowerTv();
                    }
                    break;

                case MSG_REFRESH_TIMEOUT:
                    // Ends a pull that no other callback finished within the timeout.
                    scroll.onRefreshComplete();
                    break;


            }
        }
    };

    /**
     * Sends a sleepStatus value to the server. stutas is inserted without quotes, so it must
     * already be a valid JSON value such as a number. Only "1" and "7" get toasts; on failure "1"
     * sets isBed to false and "7" sets it to true.
     */
    public void setConfig(String stutas) {

        String Json = "{\"sleepStatus\":" + stutas + "}";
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
        }, mDeviceModel.getDeviceId(), Json);

    }


    @Override
    public void onClick(View view) {
        // The calendar gets the shown date and the device id; its answer arrives in
        // onActivityResult under request code 0x6f.
        if (view.getId() == R.id.dateRe) {//跳转到日历
            Intent intent = new Intent(mSelfActivity, MatressCalendarActivity.class);
            intent.putExtra("time", dateTv.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceModel.getDeviceId());
            startActivityForResult(intent, 0x6f);

        } else if (view.getId() == R.id.toleftIv) {//前一天数据
            // Steps one day back from the shown date through ReportDateModel.lastDate; no lower
            // bound is checked.
            requestType = 1;
            showDialog();
            dateString = ReportDateModel.lastDate(10, dateTv.getText().toString().trim());
            getHistoryData();

        } else if (view.getId() == R.id.torightIv) {//后一天数据
            // The next date is computed and compared before loading; a negative comparison shows
            // the no-future toast and leaves dateString and requestType unchanged.
            ReportDateModel Model = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dateTv.getText().toString().trim()));
            if (ReportDateModel.getComparedDateStringCN(Model.getStartDateString(), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
            } else {
                dateString = ReportDateModel.nextDate(10, dateTv.getText().toString().trim());
                requestType = 2;
                showDialog();
                getHistoryData();
            }

        } else if (view.getId() == R.id.real_time_btn) {//跳转到实时页面
            // The live page receives the latest reading, the device model and the on-pillow flag;
            // polling stops while it is open, and its result under 0x3ea brings back isBed.
            Intent i = new Intent(mSelfActivity, PillowRealTimeActivity.class);
            i.putExtra("mattress_realtime", mLastRTD);
            i.putExtra("dev_details", mDeviceModel);
            i.putExtra("isBed", isBed);
            startActivityForResult(i, 0x3ea);
            hetTimer.stopTimer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x6f) {//查看日历数据
            // Only result code 0x01 with data is used. dateString takes the picked date before the
            // check, so it keeps that date even when the future-date toast is shown.
            if (resultCode == 0x01 && data != null) {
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
        } else if (requestCode == 0x3ea && resultCode == RESULT_OK) {
            // The live page's isBed replaces the local flag; if the extra is absent the current
            // value is kept.
            isBed = data.getBooleanExtra("isBed", isBed);
            Log.e(TAG, "onActivityResult" + isBed);
        } else {
            // Other request codes go to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /***
     * 状态连接监测
     */
    private void addConnectState() {
        // Without BLE support no listener is registered, and onDestroy checks the same condition
        // before removing one.
        if (!HetBleSupporter.supporter().isSupportBle()) {
            LogUtils.e("not support ble!");
            return;
        }

        // 注册状态实时监测的listener
        HetBleSupporter.connecter().moniter().addStateListener(mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress().toLowerCase(), new BleStateListener() {

            @Override
            public void onDisConnect() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        connectStateTv.setText("未连接");
                    }
                });
            }

            @Override
            public void onConnected() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        connectStateTv.setText("已连接");
                    }
                });
            }

            @Override
            public void onConnecting() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        connectStateTv.setText("连接中");
                    }
                });
            }
        });
    }

    /**
     * Turns a minute count into HH:MM:00, padding each part below 10 with a zero; e.g. 65 gives
     * hour 1 and minute 5, so "01:05:00", and 600 gives "10:00:00". Hours above 99 simply print
     * more digits.
     */
    public String timeFormat(int allTime) {
        int hour = allTime / 60;
        int minute = allTime - hour * 60;
        return (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute) + ":00";
    }

    private void loadBrandIcon() {

        // One listener serves both logo views: a final null image or a failure hides both, so
        // neither the has-data nor the no-data layout keeps an empty logo slot.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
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

        // Each view gets its own controller, built from the same URI and listener.
        DraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(getBrandIcoUrl()))
                .build();
        logoImageView.setController(controller);
        DraweeController controller1 = Fresco
                .newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(getBrandIcoUrl()))
                .build();
        noDatalogoImageView.setController(controller1);

    }

    /**
     * Builds the brand icon address from the server host and the device's brand id, with fixed
     * platform, size and file name segments.
     */
    private String getBrandIcoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://")
                .append(ComUrls.SERVER_HOST)
                .append("v1/device/icon/brand/")
                .append(mDeviceModel.getDeviceBrandId())
                .append("/android/")
                .append("1280x720/")
                .append("1" + ".png");

        String ret = sb.toString();
        Log.e("url ", ret);
        return ret;
    }

    /**
     * Stops polling while the screen is in the background; onStart starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hetTimer.stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 关闭状态实时监测的listener (as in addConnectState: a phone without Bluetooth LE has none)
        if (HetBleSupporter.supporter().isSupportBle()) {
            // Removed with the same device id and lowercase MAC key used in addConnectState, so
            // the registered listener is the one removed.
            HetBleSupporter.connecter().moniter().removeStateListener(mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress().toLowerCase());
        }
        hetTimer.stopTimer();
        if (mDeviceModel != null) {
            // Disconnects from the pillow after the timer has been stopped, so no further
            // timer-driven reads follow.
            BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
        }


    }
}
