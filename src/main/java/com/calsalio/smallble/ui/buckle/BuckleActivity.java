/*
 * Shows one day of sleep data for a buckle device. The page has a segmented bar of wake, light and
 * deep sleep time, a column chart of turn-over counts, tips, a suggestion and the battery level.
 * On start it draws whatever BleDeviceHelper has cached for the device, then opens a dialog and
 * calls syncDevData. getHistoryData fetches one day from BuckleApi; when the reply holds raw
 * records it renders them through setDataView and writes them back to the cache. The shared
 * dateString and requestType fields select the day to request, and refresh, the arrows and the
 * calendar result set them before each fetch.
 */
package com.calsalio.smallble.ui.buckle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.base.BaseBleDeviceActivity;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.BuckleApi;
import com.calsalio.smallble.model.buckle.BuckleDetialModel;
import com.calsalio.smallble.weiget.BuckleColumnarChart;
import com.calsalio.smallble.weiget.CustomSectionLine;

import java.util.ArrayList;

/**
 * Views come from activity_buckle_new_layout; mDeviceModel, mCustomTitle, mSelfActivity and
 * bleStutasManager are inherited from BaseBleDeviceActivity.
 */
public class BuckleActivity extends BaseBleDeviceActivity {
    private RelativeLayout dateRlyt;
    private RelativeLayout lastRlyt;
    private RelativeLayout nextRlyt;
    private TextView dateTv;
    /**
     * Day sent with every BuckleApi request; overwritten by pull-to-refresh, the arrows and the
     * calendar result just before they fetch.
     */
    private String dateString;
    private PullToRefreshScrollView scroll;
    private LinearLayout dataLayout;
    private CustomSectionLine customSectionLine;
    private TextView analyzeTv;
    private TextView suggestTv;
    private TextView wakeTv;
    private TextView lightTv;
    private TextView deepTv;
    private TextView allSleepTv;
    private BuckleColumnarChart buckleColumnarChart;
    private ImageView historyIV;
    /**
     * Sent with every fetch beside dateString: refresh and the previous arrow set 1, the next
     * arrow sets 2, a calendar pick sets 0.
     */
    private int requestType = 1;
    private LinearLayout nullDataLayout;
    private TextView nullDataReasonTv;
    private TextView nulldataTimeTv;
    private ImageView history1Iv;
    private TextView allturnOverTimesTv;
    /**
     * Set true by the first reply that has raw records and never reset, so later empty replies
     * only toast and the last shown day stays visible.
     */
    private boolean isHaveValue = false;
    private TextView powerTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buckle_new_layout);
    }

    @Override
    protected void attachWidget() {
        // initNullDataView reads mDeviceModel without a null check, so the base class must have
        // set it before widgets are attached.
        initPullToRefreshView();
        initNullDataView();
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        customSectionLine = (CustomSectionLine) findViewById(R.id.progress);
        dateRlyt = (RelativeLayout) findViewById(R.id.dateRe);
        lastRlyt = (RelativeLayout) findViewById(R.id.toleftIv);
        nextRlyt = (RelativeLayout) findViewById(R.id.torightIv);
        dateTv = (TextView) findViewById(R.id.dateTv);

        analyzeTv = (TextView) findViewById(R.id.tv_sleep_analyze);
        suggestTv = (TextView) findViewById(R.id.tv_sleep_suggest);
        wakeTv = (TextView) findViewById(R.id.tv_sleep_wake);
        lightTv = (TextView) findViewById(R.id.tv_sleep_light);
        deepTv = (TextView) findViewById(R.id.tv_sleep_deep);
        allSleepTv = (TextView) findViewById(R.id.tv_sleep_allsleep);
        buckleColumnarChart = (BuckleColumnarChart) findViewById(R.id.buckle_chart);
        historyIV = (ImageView) findViewById(R.id.iv_history);
        allturnOverTimesTv = (TextView) findViewById(R.id.turnOver_times);
        powerTV = (TextView) findViewById(R.id.buckle_power_tv);

    }

    /**
     * 下拉刷新需要初始化的控件
     */
    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.mattress_knot_scroll);
        // Only a pull down from the top of the page triggers a refresh.
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // A refresh always jumps back to today with requestType 1, whatever day was shown.
                // With the BLE link open the device is synced first; otherwise server history is
                // fetched at once.
                dateString = TimeUtil.getCurUtcDateString();
                requestType = 1;
                if (!BleDeviceHelper.isClose()) {
                    syncDevData(true);
                } else {
                    getHistoryData();
                }

            }
        });
    }

    /**
     * 初始化无数据需要显示的控件
     */
    private void initNullDataView() {
        nullDataLayout = (LinearLayout) findViewById(R.id.null_data_layout);
        nullDataReasonTv = (TextView) findViewById(R.id.null_data_prompt_tv);
        nulldataTimeTv = (TextView) findViewById(R.id.null_data_time_tv);
        history1Iv = (ImageView) findViewById(R.id.iv_history1);
        String dateTime = TimeUtil.getCurUtcDateString();
        // Keeps the second and third dash-separated fields, so a yyyy-MM-dd string shows as MM-dd;
        // the string needs at least two dashes.
        nulldataTimeTv.setText(dateTime.split("-")[1] + "-" + dateTime.split("-")[2]);
        nullDataReasonTv.setText(String.format(getResources().getString(R.string.ble_device_no_data_buckle_reason), mDeviceModel.getDeviceSubtypeName()));
        nullDataLayout.setBackgroundColor(Color.parseColor("#583c91"));
    }


    @Override
    protected void initWidgetEvent() {
        // All five clickable views share onClick, which dispatches on view id.
        dateRlyt.setOnClickListener(this);
        lastRlyt.setOnClickListener(this);
        nextRlyt.setOnClickListener(this);
        historyIV.setOnClickListener(this);
        history1Iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a device model nothing is set up and nothing is loaded.
        if (mDeviceModel != null) {
            mCustomTitle.setTilte(mDeviceModel.getDeviceName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#583c91"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    gotoDetailPage();
                }
            });
            mCustomTitle.setRightIv2(R.drawable.icon_buckle_share, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Passes the inner scrollable content to share, not the pull-to-refresh
                    // wrapper.
                    share(scroll.getRefreshableView());
                }
            });
            // Cached data is drawn before the dialog opens and the device sync starts, so the page
            // has content while the sync runs.
            dateString = TimeUtil.getCurUtcDateString();
            dateTv.setText(dateString);
            changeViewFromLocal();
            showDialog();
            syncDevData(false);
            setPowerTv();
        }
    }

    /**
     * Renders the cached model for this device without a network call. A missing device id shows
     * the local-data-empty toast; a device with no cache entry is left as it is.
     */
    private void changeViewFromLocal() {
        if ((mDeviceModel != null) && (mDeviceModel.getDeviceId() != null)) {
            // The cache entry is the last model getHistoryData stored for this device id.
            BuckleDetialModel buckleDetialModel = (BuckleDetialModel) BleDeviceHelper.getBleCacheData(mDeviceModel.getDeviceId());
            if (buckleDetialModel != null) {
                setDataView(buckleDetialModel);
            }
        } else {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.local_data_empty));
            LogUtils.i("buckle", "本地数据为空");
        }
    }

    /**
     * Requests the day in dateString with requestType. Both callbacks first close the dialog, end
     * the refresh animation and update the battery text.
     */
    @Override
    protected void getHistoryData() {
        if ((mDeviceModel != null) && (mDeviceModel.getDeviceId() != null)) {
            BuckleApi.getBuckleDetialData(new ICallback<BuckleDetialModel>() {
                @Override
                public void onSuccess(BuckleDetialModel buckleDetialModel, int status) {
                    hideDialog();
                    scroll.onRefreshComplete();
                    setPowerTv();
                    if (buckleDetialModel != null) {
                        Log.e("buckleDetialModel", buckleDetialModel.toString());
                        // Only a reply with at least one raw record counts as data. It is shown,
                        // sets isHaveValue and replaces the cached copy; the cache is written
                        // nowhere else in this class.
                        if (buckleDetialModel.getOriginalBuckleDataList() != null && buckleDetialModel.getOriginalBuckleDataList().size() != 0) {
                            dataLayout.setVisibility(View.VISIBLE);
                            nullDataLayout.setVisibility(View.GONE);
                            isHaveValue = true;
                            setDataView(buckleDetialModel);
                            BleDeviceHelper.setBleCacheData(mDeviceModel.getDeviceId(),buckleDetialModel);
                        } else {
                            // An empty reply switches to the no-data layout only if nothing has
                            // been shown since the activity started.
                            if(!isHaveValue){
                                dataLayout.setVisibility(View.GONE);
                                nullDataLayout.setVisibility(View.VISIBLE);
                            }
                            PromptUtil.showToast(mSelfActivity, "暂无数据");
                        }
                    } else {
                        if(!isHaveValue){
                            dataLayout.setVisibility(View.GONE);
                            nullDataLayout.setVisibility(View.VISIBLE);
                        }
                        PromptUtil.showToast(mSelfActivity, "暂无数据");
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, int disPlay) {
                    hideDialog();
                    scroll.onRefreshComplete();
                    setPowerTv();
                }
            }, mDeviceModel.getDeviceId(), dateString, requestType, -1);
        } else {
            // Without a device id nothing is requested; the dialog is closed and an update-failure
            // toast is shown.
            hideDialog();
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.data_update_failure));
        }
    }

    @Override
    protected void getRealTimeData() {
    }

    /**
     * The header text set here is what the arrows and the calendar later read back as the current
     * day. An empty dateTime falls back to yesterday. A null suggest or tips clears its view, so
     * text from a previous day does not linger.
     */
    private void setDataView(BuckleDetialModel buckleDetialModel) {
        String date;
        if (TextUtils.isEmpty(buckleDetialModel.getDateTime())) {
            date = TimeUtil.getYesterday();
        } else {
            date = buckleDetialModel.getDateTime();
        }
        dateTv.setText(date);
        if (buckleDetialModel.getSuggest() != null) {
            suggestTv.setText(buckleDetialModel.getSuggest());
        } else {
            suggestTv.setText("");
        }
        if (buckleDetialModel.getTips() != null) {
            analyzeTv.setText(buckleDetialModel.getTips());
        } else {
            analyzeTv.setText("");
        }
        parseProgressView(buckleDetialModel);
        parseChartView(buckleDetialModel);
    }

    @Override
    public void onClick(View v) {
        // The calendar opens on the header date and answers through onActivityResult under request
        // code 111.
        if (v.getId() == R.id.dateRe) {
            Intent intent = new Intent(this, CalendarActivity2.class);
            intent.putExtra("time", dateTv.getText().toString());
            intent.putExtra("deviceId", mDeviceModel.getDeviceId());
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.toleftIv) {
            requestType = 1;
            showDialog();
            // The new day comes from the header text rather than from dateString, so it follows
            // what is displayed.
            dateString = ReportDateModel.lastDate(10, dateTv.getText().toString().trim());
            getHistoryData();
        } else if (v.getId() == R.id.torightIv) {
            // Before fetching, the date that nextDate would give is checked. When
            // getComparedDateStringCN returns a negative value, only the no-future-time prompt
            // shows. Otherwise the same nextDate value is requested with requestType 2.
            ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dateTv.getText().toString().trim()));
            if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
            } else {
                dateString = ReportDateModel.nextDate(10, dateTv.getText().toString().trim());
                requestType = 2;
                showDialog();
                getHistoryData();
            }
        } else if (v.getId() == R.id.iv_history || v.getId() == R.id.iv_history1) {
            // Both the history icon on the data layout and the one set up with the no-data views
            // open BuckleReportActivity.
            gotoHistoryPage(BuckleReportActivity.class);
        }
    }

    /**
     * A null buckleSleepData leaves every view it would fill untouched. Each non-zero stage
     * becomes one segment carrying its share of total sleep, in wake, light, deep order. Example:
     * total 480, wake 30, light 270, deep 180 gives 0.0625, 0.5625 and 0.375.
     */
    private void parseProgressView(BuckleDetialModel buckleDetialModel) {
        if (buckleDetialModel.getBuckleSleepData() != null) {
            BuckleDetialModel.BuckleSleepDataEntity buckleSleepDataEntity = buckleDetialModel.getBuckleSleepData();
            allturnOverTimesTv.setText(TextUtils.isEmpty(buckleSleepDataEntity.getTurnOverTimes()) ? "0" : buckleSleepDataEntity.getTurnOverTimes());
            ArrayList<CustomSectionLine.Value> list = new ArrayList<>();
            if (buckleSleepDataEntity.getSleepDuration() != null) {
                float allSleeptime = Float.parseFloat(buckleSleepDataEntity.getSleepDuration().trim());
                float deeptime = Float.parseFloat(buckleSleepDataEntity.getDeepSleepDuration().trim());
                float lighttime = Float.parseFloat(buckleSleepDataEntity.getLightSleepDuration().trim());
                float waketime = Float.parseFloat(buckleSleepDataEntity.getWakeDuration().trim());
                // Durations are cut to whole minutes before formatting, so 95.9 shows as 1h35min.
                allSleepTv.setText("睡眠时长:" + formatTime((int) allSleeptime + ""));
                wakeTv.setText(formatTime((int) waketime + ""));
                lightTv.setText(formatTime((int) lighttime + ""));
                deepTv.setText(formatTime((int) deeptime + ""));
                if (waketime != 0) {
                    CustomSectionLine.Value value = new CustomSectionLine.Value(waketime, Color.parseColor("#8089f1"), waketime / allSleeptime);
                    list.add(value);
                }
                if (lighttime != 0) {
                    CustomSectionLine.Value value2 = new CustomSectionLine.Value(lighttime, Color.parseColor("#7363e0"), lighttime / allSleeptime);
                    list.add(value2);
                }
                if (deeptime != 0) {
                    CustomSectionLine.Value value1 = new CustomSectionLine.Value(deeptime, Color.parseColor("#6947d2"), deeptime / allSleeptime);
                    list.add(value1);
                }

                customSectionLine.setValues(list);
            } else {
                // Without a total duration the texts show placeholders and the bar receives an
                // empty list, which removes segments left from a previous day.
                allSleepTv.setText("睡眠时长" + ":" + "--:--");
                wakeTv.setText("--:--");
                lightTv.setText("--:--");
                deepTv.setText("--:--");
                customSectionLine.setValues(list);
            }
        }
    }

    /**
     * Also switches between the data and no-data layouts, so it decides visibility even for cached
     * models. The x axis runs from the start time of the first record to an end time derived from
     * the last record, in 6 points. The y axis is fixed at 10, 20, 30. Each record adds its
     * trimmed time and its parsed turn-over count, in list order.
     */
    private void parseChartView(BuckleDetialModel buckleDetialModel) {
        if (buckleDetialModel.getOriginalBuckleDataList().size() > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            nullDataLayout.setVisibility(View.GONE);
            int num = buckleDetialModel.getOriginalBuckleDataList().size();
            String[] xValues = new String[num];
            int[] yValues = new int[num];
            String startTime = AxisUtils.getStartTime(buckleDetialModel.getOriginalBuckleDataList().get(0).getDataTime());
            String endTime = AxisUtils.getEndTime(startTime, buckleDetialModel.getOriginalBuckleDataList().get(num - 1).getDataTime(), 6);
            String[] xAixs = AxisUtils.getAxixPiont(startTime, endTime, 6);
            int[] yAixs = new int[]{10, 20, 30};
            for (int i = 0; i < buckleDetialModel.getOriginalBuckleDataList().size(); i++) {
                BuckleDetialModel.OriginalBuckleDataListEntity data = buckleDetialModel.getOriginalBuckleDataList().get(i);
                xValues[i] = data.getDataTime().trim();
                yValues[i] = Integer.parseInt(data.getTurnOverTimes().trim());

            }
            buckleColumnarChart.setDatas(xAixs, yAixs, xValues, yValues, startTime, endTime);
        } else {
            dataLayout.setVisibility(View.GONE);
            nullDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts a minute count string to hours and minutes, for example 135 to 2h15min. Anything
     * StringUtil.isNum rejects gives 00:00.
     */
    private String formatTime(String stringTime) {
        String resultTime = "";
        if (!StringUtil.isNum(stringTime)) {
            resultTime = "00:00";
        } else {
            String hour = Integer.parseInt(stringTime) / 60 + "";
            String min = Integer.parseInt(stringTime) % 60 + "";
            resultTime = hour + "h" + min + "min";
        }
        return resultTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked date becomes dateString. It is fetched with requestType 0 unless
        // getComparedDateStringCN rates it negative; in that case only the no-future-time prompt
        // shows. Other request codes, or a null result, go to the superclass.
        if (requestCode == 111 && data != null) {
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
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //断开蓝牙设备
        if(mDeviceModel != null && !BleDeviceHelper.isClose()) {
            BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
        }
        bleStutasManager.removeBleChangeListener(this.getLocalClassName());
    }

    /**
     * Reads the battery level that AppConfig stores under the device id plus "-26" and shows it as
     * a percentage; the stored value must parse as an integer. Below 20, the low-power dialog
     * appears at most once per UTC day, because the last prompt date for the device is compared
     * with today and then overwritten. Example: a level of 15 on the first call today shows the
     * dialog; later calls that day only recolour the text.
     */
    private void setPowerTv() {
        Log.e("devId1", mDeviceModel.getDeviceId() + "-26");
        int power = Integer.parseInt(AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId() + "-26"));
        if (power < 20) {
            powerTV.setTextColor(Color.parseColor("#f66969"));
            if (!TimeUtils.getCurUtcDateString().equals(AppConfig.getIntance().getPowerPrompt(mDeviceModel.getDeviceId()))) {
                PromptDialog.showDailog(mSelfActivity, "提示", getResources().getString(R.string.buckle_low_power_prompt), "", "确定", true, "#000000", "#000000", "#4f9bef", null);
            }
            AppConfig.getIntance().setPowerPrompt(mDeviceModel.getDeviceId(), TimeUtils.getCurUtcDateString());
        } else {
            powerTV.setTextColor(Color.parseColor("#4caf71"));
        }
        powerTV.setText(power + "%");
    }
}
