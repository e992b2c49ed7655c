/*
 * Shows one device's turn-over chart and battery level for a selected day, and lets the user step
 * through days by date. initData sets today's UTC date, paints any cached detail model, shows the
 * progress dialog, calls syncDevData and shows the stored battery level. Each way of changing the
 * date sets dateString and requestType before calling getHistoryData: the previous and next
 * arrows, the calendar result (request code 111) and pull-to-refresh. getHistoryData sends both to
 * BuckleApi, renders a non-empty reply and caches it per device. The battery level is stored in
 * AppConfig by getRealTimeData and read back by setPowerTv.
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
import com.calsalio.csleepbase.common.utils.TextUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.UiSwitch;
import com.calsalio.csleepbase.ui.base.BaseBleDeviceActivity;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.BuckleApi;
import com.calsalio.smallble.model.buckle.BuckleDetialModel;
import com.calsalio.smallble.weiget.SleepDataReportView;

import java.text.ParseException;

public class NewBuckleActivity extends BaseBleDeviceActivity {

    private SleepDataReportView buckleChart;
    private RelativeLayout dateRlyt;
    private RelativeLayout lastRlyt;

    private RelativeLayout nextRlyt;
    private TextView dateTv;
    private TextView nulldataTimeTv;
    private TextView nullDataReasonTv;
    private String dateString;
    /**
     * Sent to BuckleApi together with dateString, so every navigation path assigns both before
     * calling getHistoryData.
     */
    private int requestType = 1;//0：日历选择的日期，1：当日或前一天，2：后一天
    private LinearLayout nullDataLayout;
    private TextView historyIV;
    private ImageView history1Iv;
    private TextView tvHistory;
    private TextView tvSetting;
    private TextView allturnOverTimesTv;//总翻身次数
    private LinearLayout dataLayout;
    private TextView powerTV;
    private PullToRefreshScrollView scroll;
    /**
     * Becomes true after the first non-empty server reply and is not reset anywhere here. While it
     * is true, a later empty reply leaves the previous chart on screen instead of switching to the
     * empty layout.
     */
    private boolean isHaveValue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_buckle_new_layout);
    }

    @Override
    protected void attachWidget() {
        initPullToRefreshView();
        initNullDataView();
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        dateRlyt = (RelativeLayout) findViewById(R.id.dateRe);
        lastRlyt = (RelativeLayout) findViewById(R.id.toleftIv);
        nextRlyt = (RelativeLayout) findViewById(R.id.torightIv);
        dateTv = (TextView) findViewById(R.id.dateTv);
        buckleChart = (SleepDataReportView) findViewById(R.id.buckle_chart);
        historyIV = (TextView) findViewById(R.id.tv_history);
        powerTV = (TextView) findViewById(R.id.buckle_power_tv);
        allturnOverTimesTv = (TextView) findViewById(R.id.turnOver_times);
        tvSetting = (TextView) findViewById(R.id.tvSetting);
        tvHistory = (TextView) findViewById(R.id.tv_history);
    }

    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.mattress_knot_scroll);
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                        // A refresh always goes back to the current UTC date with requestType 1,
                        // dropping any date the user navigated to. When BLE is open it syncs with
                        // the device, and otherwise it asks the server directly.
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

    private void initNullDataView() {
        nullDataLayout = (LinearLayout) findViewById(R.id.null_data_layout);
        nullDataReasonTv = (TextView) findViewById(R.id.null_data_prompt_tv);
        nulldataTimeTv = (TextView) findViewById(R.id.null_data_time_tv);
        history1Iv = (ImageView) findViewById(R.id.iv_history1);
        history1Iv.setVisibility(View.GONE);
        String dateTime = TimeUtil.getCurUtcDateString();
        // Assumes a yyyy-MM-dd string, so the empty-data view shows only the MM-dd part.
        nulldataTimeTv.setText(dateTime.split("-")[1] + "-" + dateTime.split("-")[2]);
        // Reads mDeviceModel without a null check, so the device model must already be set when
        // attachWidget runs.
        nullDataReasonTv.setText(String.format(getResources().getString(R.string.ble_device_no_data_buckle_reason),
                mDeviceModel.getDeviceSubtypeName()));
        nullDataLayout.setBackgroundColor(Color.parseColor("#2e254d"));
    }

    @Override protected void initWidgetEvent() {
        dateRlyt.setOnClickListener(this);
        lastRlyt.setOnClickListener(this);
        nextRlyt.setOnClickListener(this);
        historyIV.setOnClickListener(this);
        history1Iv.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no device model, the whole setup below is skipped: no title actions, no date, no
        // sync and no power display.
        if (mDeviceModel != null) {
            mCustomTitle.setTilte(mDeviceModel.getDeviceSubtypeName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#130e27"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    gotoDetailPage();
                }
            });
            mCustomTitle.setRightIv2(R.drawable.icon_buckle_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(scroll.getRefreshableView());
                }
            });
            dateString = TimeUtil.getCurUtcDateString();
            // The cached model is painted first so the screen is not empty while waiting. The
            // dialog shown next is dismissed in getHistoryData's callbacks or its early return.
            dateTv.setText(dateString);
            changeViewFromLocal();
            showDialog();
            syncDevData(false);
            // Shows the last stored battery level before any real-time reading arrives.
            setPowerTv();
        }
    }

    private void changeViewFromLocal() {
        if (mDeviceModel == null || mDeviceModel.getDeviceId() == null) {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.local_data_empty));
            LogUtils.i("buckle", "本地数据为空");
            return;
        }

        // The cache is keyed by device id and filled only by getHistoryData after a non-empty
        // reply. A missing entry leaves the current views unchanged.
        BuckleDetialModel buckleDetialModel = (BuckleDetialModel) BleDeviceHelper.getBleCacheData(mDeviceModel
                .getDeviceId());
        if (buckleDetialModel != null) {
            setDataView(buckleDetialModel);
        }
    }

    @Override
    protected void getHistoryData() {
        if (mDeviceModel == null || mDeviceModel.getDeviceId() == null) {
            // The dialog is hidden here too, because callers show it before calling this method.
            hideDialog();
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.data_update_failure));
            return;
        }

        BuckleApi.getBuckleDetialData(new ICallback<BuckleDetialModel>() {
            @Override
            public void onSuccess(BuckleDetialModel buckleDetialModel, int resultCode) {
                hideDialog();
                // Both callbacks stop the pull-to-refresh indicator and redraw the power text,
                // whether or not the reply has data.
                scroll.onRefreshComplete();
                setPowerTv();
                if (buckleDetialModel != null) {
                    Log.e("buckleDetialModel", buckleDetialModel.toString());
                    // A null or empty point list takes this path. The empty layout appears only if
                    // no data has been shown before, a toast appears either way, and the cache is
                    // not overwritten.
                    if (buckleDetialModel.getOriginalBuckleDataList() == null || buckleDetialModel.getOriginalBuckleDataList
                            ().size() == 0) {
                        if (!isHaveValue) {
                            dataLayout.setVisibility(View.GONE);
                            nullDataLayout.setVisibility(View.VISIBLE);
                        }
                        PromptUtil.showToast(mSelfActivity, "暂无数据");
                        return;
                    }

                    dataLayout.setVisibility(View.VISIBLE);
                    nullDataLayout.setVisibility(View.GONE);
                    // A blank turn-over count is shown as "0".
                    allturnOverTimesTv.setText(TextUtils.isEmpty(buckleDetialModel.getBuckleSleepData().getTurnOverTimes()) ? "0" :
                            buckleDetialModel.getBuckleSleepData().getTurnOverTimes());
                    isHaveValue = true;
                    setDataView(buckleDetialModel);
                    // Cached only after the view is updated, so changeViewFromLocal later sees the
                    // last non-empty day.
                    BleDeviceHelper.setBleCacheData(mDeviceModel.getDeviceId(), buckleDetialModel);
                } else {
                    if (!isHaveValue) {
                        dataLayout.setVisibility(View.GONE);
                        nullDataLayout.setVisibility(View.VISIBLE);
                    }
                    PromptUtil.showToast(mSelfActivity, "暂无数据");
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                scroll.onRefreshComplete();
                setPowerTv();
            }
        }, mDeviceModel.getDeviceId(), dateString, requestType, -1);
    }

    @Override
    protected void getRealTimeData() {
        BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
            @Override
            public void onSuccess(byte[] datas, int id) {
                // Byte 4 carries the battery level; it is stored under the key setPowerTv reads.
                if (datas != null && datas.length >= 5) {
                    AppConfig.getIntance().setBlePower(mDeviceModel.getDeviceId() + "-26", datas[4]);
                    // setPowerTv changes views and may open a dialog, so it is posted through
                    // handler rather than run inside the BLE callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPowerTv();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
            }
        }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
    }

    private void setDataView(BuckleDetialModel buckleDetialModel) {
        String date;
        // When the model has no date, yesterday's date is shown.
        if (TextUtils.isEmpty(buckleDetialModel.getDateTime())) {
            date = TimeUtil.getYesterday();
        } else {
            date = buckleDetialModel.getDateTime();
        }
        allturnOverTimesTv.setText(TextUtils.isEmpty(buckleDetialModel.getBuckleSleepData().getTurnOverTimes()) ? "0" :
                buckleDetialModel.getBuckleSleepData().getTurnOverTimes());

        dateTv.setText(date);
        // parseChartView also decides whether the data layout or the empty layout is visible.
        parseChartView(buckleDetialModel);

    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.dateRe) {
            Intent intent = new Intent(NewBuckleActivity.this, CalendarActivity2.class);
            // Passes the date currently shown; the chosen date comes back through onActivityResult
            // under request code 111.
            intent.putExtra("time", dateTv.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceModel.getDeviceId());
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.toleftIv) {
            requestType = 1;
            showDialog();
            // The previous day is derived from the date shown in dateTv, not from dateString.
            dateString = ReportDateModel.lastDate(10, dateTv.getText().toString().trim());
            getHistoryData();
        } else if (v.getId() == R.id.torightIv) {
            ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dateTv.getText
                    ().toString().trim()));
            // A negative comparison marks a future date: only a toast is shown, and dateString and
            // requestType stay unchanged.
            if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0L) {
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
            } else {
                dateString = ReportDateModel.nextDate(10, dateTv.getText().toString().trim());
                requestType = 2;
                showDialog();
                getHistoryData();
            }
        } else if (v.getId() == R.id.tv_history) {
            // History and settings open only when the device id is non-empty, and the id is handed
            // to the wrapped fragment.
            if (mDeviceModel != null && !TextUtil.isTextEmpty(mDeviceModel.getDeviceId())) {
                UiSwitch.switchWithWrapperActivity(NewBuckleActivity.this, BuckleHistoryFragment.class, mDeviceModel.getDeviceId());
            }
        } else if (v.getId() == R.id.tvSetting) {
            if (mDeviceModel != null && !TextUtil.isTextEmpty(mDeviceModel.getDeviceId())) {
                UiSwitch.switchWithWrapperActivity(NewBuckleActivity.this, BuckleSettingFragment.class, mDeviceModel.getDeviceId());
            }
        }
    }

    private void parseChartView(BuckleDetialModel buckleDetialModel) {
        // A non-empty point list shows the chart; an empty one shows the empty layout and returns
        // before any axis work.
        if (buckleDetialModel.getOriginalBuckleDataList().size() > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            nullDataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            nullDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        int num = buckleDetialModel.getOriginalBuckleDataList().size();
        String[] xValues = new String[num];
        String[] yValues = new String[num];

        // The times of the first and last entries bound the time axis and are also passed to the
        // chart as its start and end.
        String startTime = buckleDetialModel.getOriginalBuckleDataList().get(0).getDataTime();
        String endTime = buckleDetialModel.getOriginalBuckleDataList().get(num - 1).getDataTime();

        // If parsing fails, the x axis labels stay an empty array, but the chart still receives
        // the data points.
        String[] xAixs = new String[0];
        try {
            xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Fixed y labels from 30 down to 0, top first.
        String[] yAixs = { "30", "20", "10", "0" };

        for (int i = 0; i < buckleDetialModel.getOriginalBuckleDataList().size(); i++) {
            BuckleDetialModel.OriginalBuckleDataListEntity data = buckleDetialModel.getOriginalBuckleDataList().get(i);
            // xValues and yValues are parallel arrays: index i holds one point's trimmed time and
            // turn-over count.
            xValues[i] = data.getDataTime().trim();
            yValues[i] = data.getTurnOverTimes().trim();
        }
        buckleChart.setData(xAixs, yAixs, xValues, yValues, startTime, endTime, 0, 0, false);
    }

    /**
     * Converts a count of minutes, for example "135", into 135/60 = 2 and 135%60 = 15, giving
     * "2h15min". Any non-numeric input returns "00:00".
     */
    private String formatTime(String stringTime) {
        if (!StringUtil.isNum(stringTime)) {
            return "00:00";
        }
        String hours = (Integer.parseInt(stringTime) / 60) + "";
        String min = (Integer.parseInt(stringTime) % 60) + "";
        return hours + "h" + min + "min";
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111 && data != null) {
            String date = (String) data.getExtras().get("date");
            dateString = date;
            // A negative result means the picked date is in the future, so no fetch is made.
            if (ReportDateModel.getComparedDateStringCN(dateString, "yyyy-MM-dd") < 0L) {
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
                return;
            }
            requestType = 0;
            showDialog();
            getHistoryData();
            Log.e("date = ", date);
        }
        // The superclass is called for every request code, including 111.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Disconnects only while BLE is open, then removes this screen's state listener, which is
        // keyed by its local class name.
        if (null != mDeviceModel && !BleDeviceHelper.isClose()) {
            BleDeviceHelper.disConnectDev(mDeviceModel.getMacAddress());
        }
        bleStutasManager.removeBleChangeListener(getLocalClassName());
    }

    private void setPowerTv() {
        Log.e("devId1", mDeviceModel.getDeviceId() + "-26");
        // The stored value is parsed as an int, so a non-numeric string throws
        // NumberFormatException.
        int power = Integer.parseInt(AppConfig.getIntance().getSnoringPower(mDeviceModel.getDeviceId() + "-26"));
        if (power < 20) {
            powerTV.setTextColor(Color.parseColor("#f66969"));
            // The low-power dialog appears at most once per device per UTC day. For example, with
            // power at 15 and yesterday's date stored, the dialog shows and today's date is saved,
            // so later calls that day only recolor the text.
            if (!TimeUtils.getCurUtcDateString().equals(AppConfig.getIntance().getPowerPrompt(mDeviceModel.getDeviceId()))) {
                PromptDialog.showDailog(mSelfActivity, "提示", getResources().getString(R.string.buckle_low_power_prompt), "", "确定", true, "#000000",
                        "#000000", "#4f9bef", null);

            }
            AppConfig.getIntance().setPowerPrompt(mDeviceModel.getDeviceId(), TimeUtils.getCurUtcDateString());

        } else {
            powerTV.setTextColor(Color.parseColor("#4caf71"));
        }
        powerTV.setText(power + "%");
    }

    @Override
    protected void syncFial() {
        // Keeps the base sync handling and adds a failure toast.
        super.syncFial();
        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.ble_sync_failure));
    }

    @Override
    protected void syncSuc() {
        // Keeps the base sync handling and adds a success toast.
        super.syncSuc();
        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.ble_sync_success));
    }

}
