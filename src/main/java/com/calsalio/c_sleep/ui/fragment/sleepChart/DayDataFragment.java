/*
 * Shows one day of sleep data for the devices the hosting SleepDataActivity reports, and moves
 * between days. Each load of a day sends two requests through MainApi: the day summary, which
 * fills the sleep-stage curve and the duration and quality labels, and the day's time series,
 * which rebuilds up to six line charts in mLineChartContainer. Both callbacks post END_REFRESH to
 * a handler that counts mRefreshCount down, and the loading dialog and pull-to-refresh indicator
 * stop only when it reaches zero. mDayDate is the shared current day: back, next, calendar results
 * and server replies all rewrite it. Which charts stay visible, and in what order, comes from a
 * per-user preference applied last by showChosenCharts.
 */
package com.calsalio.c_sleep.ui.fragment.sleepChart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.DayReportDataModel;
import com.calsalio.c_sleep.model.DayReportTotalModel;
import com.calsalio.c_sleep.model.SleepChartModel;
import com.calsalio.c_sleep.ui.activity.home.DataAnalyseActivity;
import com.calsalio.c_sleep.ui.activity.sleepChart.DayDataEditActivity;
import com.calsalio.c_sleep.ui.activity.sleepChart.SleepCalendarActivity;
import com.calsalio.c_sleep.ui.activity.sleepChart.SleepDataActivity;
import com.calsalio.c_sleep.ui.widget.DayDataLineChart;
import com.calsalio.c_sleep.ui.widget.SleepDataReportCurve;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日详细数据
 */

public class DayDataFragment extends BaseFragment {

    /**
     * Outer scroll container. Pulling from the top reloads the current day, share() captures its
     * inner scrolling view, and onRefreshComplete is called only once the outstanding request
     * count reaches zero.
     */
    private PullToRefreshScrollView mPullScrollView;

    private static final int END_REFRESH = 1;
    /**
     * Number of requests still pending for the current load. Each load path sets it to 2 before
     * firing its two requests, and each success or failure callback posts exactly one END_REFRESH,
     * so for example 2 -> 1 -> 0 ends the spinner on the second reply.
     */
    private int mRefreshCount;

    private TextView tvDayDate;
    private TextView tvSleepQuality;
    private TextView tvDataRange;
    private TextView tvDataLength;
    private ImageView mDateBack;
    private ImageView mDateNext;
    private TextView mTvWakeLength;
    private TextView mTvLightSleepLength;
    private TextView mTvDeepSleepLength;
    private SleepDataReportCurve mCurveChart;
    /**
     * All six line charts are created in code once in initView and reused for every day; each
     * reload only re-feeds their data and re-adds them to mLineChartContainer, never creating new
     * instances.
     */
    private DayDataLineChart mHeartRateChart;
    private DayDataLineChart mBreathRateChart;
    private DayDataLineChart mTurnOverChart;//体动
    private DayDataLineChart mSnoreChart;//打鼾
    private DayDataLineChart mCoughChart;//咳嗽
    private DayDataLineChart mApneaChart;//呼吸暂停
    private LinearLayout mLineChartContainer;
    /**
     * Shared full-width, wrap-content layout parameters used for every chart added to the
     * container. They are built in initData before the first showEmptyLineChart call, which needs
     * them.
     */
    private LinearLayout.LayoutParams mChartParams;

    /**
     * Device ids read once from the hosting activity and passed unchanged to both API calls, the
     * calendar screen and the analysis screen.
     */
    private String mRelateDevIds;
    /**
     * Current day as a yyyy-MM-dd string. It starts as yesterday, is moved by back, next and the
     * calendar, and may be overwritten by the dataTime the server returns for the summary.
     */
    private String mDayDate;
    /**
     * Sleep type names joined with the enumeration comma, and one tip text, passed to
     * DataAnalyseActivity. They are assigned only when a summary carries a non-empty type list, so
     * a later day without types keeps the earlier values.
     */
    private String mSleepType;
    private String mSleepTypeTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_day_data, container, false);
        // Order matters: initView finds the views, initEvent attaches listeners to them, and
        // initData then sets the first date and starts loading, which writes into those views.
        initView(mView);
        initEvent();
        initData();

        return mView;
    }


    private void initView(View view) {
        initPullToRefreshView(view);
        tvDayDate = (TextView) view.findViewById(R.id.day_date);
        mDateBack = (ImageView) view.findViewById(R.id.icon_back);
        mDateNext = (ImageView) view.findViewById(R.id.icon_next);
        tvSleepQuality = (TextView) view.findViewById(R.id.tv_sleep_quality);
        tvDataRange = (TextView) view.findViewById(R.id.tv_data_range);
        tvDataLength = (TextView) view.findViewById(R.id.tv_data_length);
        mCurveChart = (SleepDataReportCurve) view.findViewById(R.id.curve_chart);


        mTvWakeLength = (TextView) view.findViewById(R.id.tv_wake_length);
        mTvLightSleepLength = (TextView) view.findViewById(R.id.tv_light_sleep_length);
        mTvDeepSleepLength = (TextView) view.findViewById(R.id.tv_deep_sleep_length);
        mLineChartContainer = (LinearLayout) view.findViewById(R.id.linechart_container);
        // The edit entry has no field of its own; its click is routed through onClick by id like
        // the others.
        view.findViewById(R.id.tv_edit_chart).setOnClickListener(this);

        // These charts are not in the layout, so they exist only in code and are attached to
        // mLineChartContainer as data arrives.
        mHeartRateChart = new DayDataLineChart(mContext);
        mBreathRateChart = new DayDataLineChart(mContext);
        mTurnOverChart = new DayDataLineChart(mContext);
        mSnoreChart = new DayDataLineChart(mContext);
        mCoughChart = new DayDataLineChart(mContext);
        mApneaChart = new DayDataLineChart(mContext);


    }

    private void initEvent() {
        tvDayDate.setOnClickListener(this);
        mDateBack.setOnClickListener(this);
        mDateNext.setOnClickListener(this);
        tvSleepQuality.setOnClickListener(this);
        // Quality text starts non-clickable so the analysis screen cannot be opened until
        // initCurveView has shown an actual quality value.
        tvSleepQuality.setClickable(false);
    }

    /**
     * Runs for each END_REFRESH message. Only when the counter hits exactly zero are the dialog
     * hidden and the pull indicator released, so both requests of a load must report back first.
     */
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == END_REFRESH) {
                mRefreshCount--;
                if (mRefreshCount == 0) {
                    hideDialog();
                    mPullScrollView.onRefreshComplete();
                }
            }
        }
    };
    /**
     * Handler that delivers the END_REFRESH messages posted by the API callbacks to
     * mMessageListener.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                // Steps one day back from the current date. Unlike the next button, no lower bound
                // is checked.
                requestLastDayData(mDayDate);
                break;
            case R.id.day_date:
                // 日期选择
                Intent intent = new Intent(mContext, SleepCalendarActivity.class);
                // The calendar receives the current day and device ids, and replies with a "date"
                // extra handled under request code 111 in onActivityResult.
                intent.putExtra("time", mDayDate);
                intent.putExtra("deviceId", mRelateDevIds);
                startActivityForResult(intent, 111);
                break;
            case R.id.icon_next:
                requestNextDayData(mDayDate);
                break;
            case R.id.tv_sleep_quality: // 跳转到数据质量分析页面
                DataAnalyseActivity.startAnalyseActivity(mContext, mRelateDevIds, mSleepType, mSleepTypeTips, mDayDate);
                break;
            case R.id.tv_edit_chart: // 编辑要显示的图表
                // The edit screen returns under request code 112, after which only the charts are
                // redrawn so the new selection is applied.
                startActivityForResult(new Intent(mContext, DayDataEditActivity.class), 112);
                break;
        }
    }

    private void initData() {

        // Must exist before showEmptyLineChart below, because that method adds charts with these
        // parameters.
        mChartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Assumes the fragment is always hosted by SleepDataActivity; any other host makes this
        // cast throw ClassCastException.
        SleepDataActivity activity = (SleepDataActivity) mContext;
        mRelateDevIds = activity.getRelateDeviceIds();

        //默认是昨天
        mDayDate = getYesterday();

        // Header format is the date, a space and the full weekday name, e.g. the date followed by
        // the weekday from getWeekOfDate; every date change in this class rewrites it the same
        // way.
        tvDayDate.setText(mDayDate + " " + getWeekOfDate(mDayDate));

        //默认显示空数据图表
        showEmptyLineChart();
        showDialog();
        // Two requests follow, so the dialog shown above closes only after both callbacks post
        // END_REFRESH. The first load passes queryFlag 1, while every later reload in this class
        // passes 0.
        mRefreshCount = 2;
        //请求日数据
        getDayReportData(mDayDate, 1);
        //请求实时图表
        getDayReportTotal(mDayDate, 1);
    }

    private void initPullToRefreshView(View view) {
        mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        // Only the pull-down-from-top gesture triggers a refresh.
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> pullToRefreshBase) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Re-arms the counter for the two reloads of the current day;
                    // onRefreshComplete is then called from the handler when both finish.
                    mRefreshCount = 2;
                    getDayReportData(mDayDate, 0);
                    getDayReportTotal(mDayDate, 0);
                } else {
                    // With no network nothing is requested, so the indicator is released right
                    // here instead of through the counter.
                    mPullScrollView.onRefreshComplete();
                    PromptUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 111 is the calendar reply and needs resultCode 1 and a non-null intent; code 112 is
        // the chart editor and reloads only the time series; other codes go to the superclass.
        if (requestCode == 111) {
            if (resultCode == 1) {
                if (data != null) {

                    // The picked day replaces mDayDate before both requests so that they and the
                    // header all use the new day.
                    mDayDate = (String) data.getExtras().get("date");
                    getDayReportData(mDayDate, 0);
                    getDayReportTotal(mDayDate, 0);
                    tvDayDate.setText(mDayDate + " " + getWeekOfDate(mDayDate));
                    Log.e("date = ", mDayDate);
                }
            }
        } else if (requestCode == 112) {
            // 按编辑后的选择重画图表
            getDayReportTotal(mDayDate, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //查看前一天
    private void requestLastDayData(String dayDate) {
        showDialog();
        // The new day is computed from the current one by ReportDateModel, and the header is
        // updated before the requests go out.
        mDayDate = ReportDateModel.lastDate(10, dayDate);
        tvDayDate.setText(mDayDate + " " + getWeekOfDate(mDayDate));

        mRefreshCount = 2;
        getDayReportData(mDayDate, 0);
        getDayReportTotal(mDayDate, 0);
    }

    //查看后一天，不能超过今天
    private void requestNextDayData(String dayDate) {
        String nextDate = ReportDateModel.nextDate(10, dayDate);
        // Both strings are yyyy-MM-dd, so Date.valueOf can parse them; a next day later than today
        // shows a toast and leaves mDayDate and the screen untouched.
        if (Date.valueOf(nextDate).after(Date.valueOf(getCurrentDate())))
            PromptUtil.showShortToast(mContext, "不能选择未来时间");
        else {
            mDayDate = nextDate;

            tvDayDate.setText(mDayDate + " " + getWeekOfDate(mDayDate));

            showDialog();
            mRefreshCount = 2;
            getDayReportData(mDayDate, 0);
            getDayReportTotal(mDayDate, 0);
        }

    }

    /**
     * 每天总的睡眠情况
     *
     * @param dataTime
     */
    private void getDayReportData(String dataTime, final int queryFlag) {
        // The summary request always posts END_REFRESH first, on success and on failure, so the
        // counter drops once per request whatever the outcome; a null model on success leaves the
        // views as they were.
        MainApi.getDayReportData(new ICallback<DayReportDataModel>() {
            @Override
            public void onSuccess(final DayReportDataModel dayReportDataModel, int code) {
                //处理结果
                mStableHandler.sendEmptyMessage(END_REFRESH);
                if (dayReportDataModel != null) {
                    initCurveView(dayReportDataModel);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int extra) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mRelateDevIds, dataTime, queryFlag);
    }

    /**
     * 初始化Report百分比曲线
     *
     * @param dayReportDataModel
     */
    private void initCurveView(DayReportDataModel dayReportDataModel) {
        //返回的数据中无时间 为空时 按照当前的mDayDate的时间
        String dataDayDate = dayReportDataModel.getDataTime();
        // A missing time, or the literal text "null", keeps the requested mDayDate; otherwise the
        // server's date wins and the header follows it.
        if (dataDayDate != null && !"null".equals(dataDayDate)) {
            mDayDate = dataDayDate;
            tvDayDate.setText(mDayDate + " " + getWeekOfDate(mDayDate));
        }
        String sleepQuality = dayReportDataModel.getSleepQuality();
        if (sleepQuality != null) {
            tvSleepQuality.setText(sleepQuality);
            // Clickable only when a quality value is present, so the analysis link is enabled and
            // disabled together with the text.
            tvSleepQuality.setClickable(true);
        } else {
            tvSleepQuality.setText("——");
            tvSleepQuality.setClickable(false);
        }

        //睡眠时间范围
        String sleepScope = dayReportDataModel.getSleepScope();
        // The scope string is read as two 19-character date-times (yyyy-MM-dd HH:mm:ss) separated
        // by one character: characters 0 to 18 are the start and everything from index 20 is the
        // end, each converted to the user's time zone and then shown in 12-hour form.
        if (sleepScope != null) {
            try {
                //时区转换
                String upStart = TimeUtil.getUserZoneDateTimeString(sleepScope.substring(0, 19));
                String upEnd = TimeUtil.getUserZoneDateTimeString(sleepScope.substring(20));

                tvDataRange.setText(switchTime(upStart) + " - " + switchTime(upEnd));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Fallback placeholders keep the same am/pm layout as a real range.
            tvDataRange.setText("--:--am- --:--pm");
        }
        //总睡眠时长
        String sleepDuration = dayReportDataModel.getSleepDuration();
        if (sleepDuration != null) {
            // The duration arrives in minutes as a string; e.g. "135" becomes "2小时 15分".
            tvDataLength.setText(minutesToHours(Integer.valueOf(sleepDuration)));
        } else {
            tvDataLength.setText("--小时--分");
        }
        //睡眠状态
        List<DayReportDataModel.SleepStatusitem> sleepStatusList = dayReportDataModel.getSleepStatusList();

        // Each status entry supplies one curve point: its converted start time is the x value and
        // its integer status the y value.
        if (sleepStatusList != null && sleepStatusList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(sleepStatusList.get(0).getStartTime());
                // The axis end is the start time of the last status entry, not an end time, so the
                // curve spans first entry to last entry.
                String endTime = TimeUtil.getUserZoneDateTimeString(sleepStatusList.get(sleepStatusList.size() - 1).getStartTime());

                //时间点
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //数值
                String[] xAixsValue = new String[sleepStatusList.size()];
                int[] yAixsValue = new int[sleepStatusList.size()];
                for (int i = 0; i < sleepStatusList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(sleepStatusList.get(i).getStartTime());
                    yAixsValue[i] = sleepStatusList.get(i).getStatus();
                }
                // Axis labels come from AxisUtils between the first and last converted times; the
                // per-point arrays have one slot per status entry and stay index-aligned.
                mCurveChart.setData(xAixs, xAixsValue, yAixsValue, startTime, endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // An empty status list clears the curve by passing all nulls and shows a "no data"
            // toast; mDayDate is reset to yesterday only if it has somehow become null.
            if (mDayDate == null) {
                mDayDate = getYesterday();
                tvDayDate.setText(mDayDate + " " + getWeekOfDate(mDayDate));
            }

            mCurveChart.setData(null, null, null, null, null);
            PromptUtil.showToast(mContext, "无数据");
        }

        //深睡时长
        String deepSleepDuration = dayReportDataModel.getDeepSleepDuration();
        if (deepSleepDuration != null) {
            mTvDeepSleepLength.setText(minutesToHours(Integer.valueOf(deepSleepDuration)));
        } else {
            mTvDeepSleepLength.setText("--小时--分");
        }
        //浅睡时长
        String lightSleepDuration = dayReportDataModel.getLightSleepDuration();
        if (lightSleepDuration != null) {
            mTvLightSleepLength.setText(minutesToHours(Integer.valueOf(lightSleepDuration)));
        } else {
            mTvLightSleepLength.setText("--小时--分");
        }
        //觉醒时长
        String wakeDuration = dayReportDataModel.getWakeDuration();
        if (wakeDuration != null) {
            mTvWakeLength.setText(minutesToHours(Integer.valueOf(wakeDuration)));

        } else {
            mTvWakeLength.setText("--小时--分");
        }

        //睡眠类型
        List<DayReportDataModel.SleepType> sleepTypeList = dayReportDataModel.getSleepTypeList();
        // Type data is used only when the list is non-empty and its first entry is not null;
        // otherwise mSleepType and mSleepTypeTips are left unchanged.
        if (sleepTypeList != null && sleepTypeList.size() > 0 && sleepTypeList.get(0) != null) {

            if (sleepTypeList.size() > 1) {
                // With several types the tip text is taken from an entry chosen with Math.random;
                // with one type that entry's tip is used.
                int n = (int) (Math.random() * (sleepTypeList.size() - 1));
                mSleepTypeTips = sleepTypeList.get(n).sleepTypeTips;
            } else {
                mSleepTypeTips = sleepTypeList.get(0).sleepTypeTips;
            }


            StringBuilder sbSleepType = new StringBuilder();
            for (DayReportDataModel.SleepType sleepType : sleepTypeList) {
                sbSleepType.append(sleepType.sleepTypeName).append("、");
            }

            // Drops the trailing enumeration comma added after every name, e.g. names A and B give
            // "A、B、" and then "A、B".
            mSleepType = sbSleepType.toString().substring(0, sbSleepType.toString().length() - 1);
        }

    }

    /**
     * 根据数据 显示所有图表
     *
     * @param dayReportTotalModel
     */
    private void initLineChart(DayReportTotalModel dayReportTotalModel) {
        // Starts from an empty container; each series below adds its chart only when its list is
        // non-empty and every time conversion succeeds.
        mLineChartContainer.removeAllViews();
        // Set by any series that was drawn; if it stays false the empty placeholder charts are
        // shown instead.
        boolean hadData = false;
        List<SleepChartModel> heartRateList = dayReportTotalModel.getHeartRateList();
        if (heartRateList != null && heartRateList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(heartRateList.get(0).getKey());
                String endTime = TimeUtil.getUserZoneDateTimeString(heartRateList.get(heartRateList.size() - 1).getKey());
                //X坐标  时间轴
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //Y坐标  变化值
                String[] yAixs = {"150", "100", "50", "0"};
                //各个点对应的X,Y轴的值
                String[] xAixsValue = new String[heartRateList.size()];
                String[] yAixsValue = new String[heartRateList.size()];
                for (int i = 0; i < heartRateList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(heartRateList.get(i).getKey());
                    yAixsValue[i] = heartRateList.get(i).getValue();
                }
                mHeartRateChart.setTitle("心率");
                if (dayReportTotalModel.getHeartRateAnalysis() != null)
                    mHeartRateChart.setValue("平均 ", dayReportTotalModel.getHeartRateAnalysis().statisticalData, " 次/分");
                mHeartRateChart.setSuggestText("正常心率为：50-100次/分");
                // Each series converts every key to the user's time zone as its x value and keeps
                // the raw value string as y. The two numbers after the end time here match the
                // 50-100 normal range in the suggestion text.
                mHeartRateChart.setChartDatas(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, 100, 50, true);
                mLineChartContainer.addView(mHeartRateChart, mChartParams);
                hadData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<SleepChartModel> breathRateList = dayReportTotalModel.getBreathRateList();
        if (breathRateList != null && breathRateList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(breathRateList.get(0).getKey());
                String endTime = TimeUtil.getUserZoneDateTimeString(breathRateList.get(breathRateList.size() - 1).getKey());
                //X坐标  时间轴
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //Y坐标  变化值
                String[] yAixs = {"30", "20", "10", "0"};
                //各个点对应的X,Y轴的值
                String[] xAixsValue = new String[breathRateList.size()];
                String[] yAixsValue = new String[breathRateList.size()];
                for (int i = 0; i < breathRateList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(breathRateList.get(i).getKey());
                    yAixsValue[i] = breathRateList.get(i).getValue();
                }
                mBreathRateChart.setTitle("呼吸率");
                if (dayReportTotalModel.getBreathRateAnalysis() != null)
                    mBreathRateChart.setValue("平均 ", dayReportTotalModel.getBreathRateAnalysis().statisticalData, " 次/分");
                mBreathRateChart.setSuggestText("正常呼吸率为：12-20次/分");
                mBreathRateChart.setChartDatas(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, 20, 12, true);
                mLineChartContainer.addView(mBreathRateChart, mChartParams);
                hadData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<SleepChartModel> turnOverList = dayReportTotalModel.getTurnOverList();
        if (turnOverList != null && turnOverList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(turnOverList.get(0).getKey());
                String endTime = TimeUtil.getUserZoneDateTimeString(turnOverList.get(turnOverList.size() - 1).getKey());
                //X坐标  时间轴
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //Y坐标  变化值
                String[] yAixs = {"30", "20", "10", "0"};
                //各个点对应的X,Y轴的值
                String[] xAixsValue = new String[turnOverList.size()];
                String[] yAixsValue = new String[turnOverList.size()];
                for (int i = 0; i < turnOverList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(turnOverList.get(i).getKey());
                    yAixsValue[i] = turnOverList.get(i).getValue();
                }
                mTurnOverChart.setTitle("体动");
                if (dayReportTotalModel.getTurnOverAnalysis() != null)
                    mTurnOverChart.setValue("累计 ", dayReportTotalModel.getTurnOverAnalysis().statisticalData, " 次");
                // Body movement, snoring, coughing and apnea use a fixed 0-30 y scale, no
                // suggestion text, a "累计" (total) label and false as the last argument, unlike
                // heart and breath rate.
                mTurnOverChart.setChartDatas(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, 10, 25, false);
                mLineChartContainer.addView(mTurnOverChart, mChartParams);
                hadData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<SleepChartModel> snoreList = dayReportTotalModel.getSnoreList();
        if (snoreList != null && snoreList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(snoreList.get(0).getKey());
                String endTime = TimeUtil.getUserZoneDateTimeString(snoreList.get(snoreList.size() - 1).getKey());
                //X坐标  时间轴
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //Y坐标  变化值
                String[] yAixs = {"30", "20", "10", "0"};
                //各个点对应的X,Y轴的值
                String[] xAixsValue = new String[snoreList.size()];
                String[] yAixsValue = new String[snoreList.size()];
                for (int i = 0; i < snoreList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(snoreList.get(i).getKey());
                    yAixsValue[i] = snoreList.get(i).getValue();
                }
                mSnoreChart.setTitle("打鼾");
                if (dayReportTotalModel.getSnoreAnalysis() != null)
                    mSnoreChart.setValue("累计 ", dayReportTotalModel.getSnoreAnalysis().statisticalData, " 次");
                mSnoreChart.setChartDatas(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, 5, 10, false);
                mLineChartContainer.addView(mSnoreChart, mChartParams);
                hadData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<SleepChartModel> coughList = dayReportTotalModel.getCoughList();
        if (coughList != null && coughList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(coughList.get(0).getKey());
                String endTime = TimeUtil.getUserZoneDateTimeString(coughList.get(coughList.size() - 1).getKey());
                //X坐标  时间轴
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //Y坐标  变化值
                String[] yAixs = {"30", "20", "10", "0"};
                //各个点对应的X,Y轴的值
                String[] xAixsValue = new String[coughList.size()];
                String[] yAixsValue = new String[coughList.size()];
                for (int i = 0; i < coughList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(coughList.get(i).getKey());
                    yAixsValue[i] = coughList.get(i).getValue();
                }
                mCoughChart.setTitle("咳嗽");
                if (dayReportTotalModel.getCoughAnalysis() != null)
                    mCoughChart.setValue("累计 ", dayReportTotalModel.getCoughAnalysis().statisticalData, " 次");
                mCoughChart.setChartDatas(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, 5, 10, false);
                mLineChartContainer.addView(mCoughChart, mChartParams);
                hadData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<SleepChartModel> apneaList = dayReportTotalModel.getApneaList();
        if (apneaList != null && apneaList.size() > 0) {
            try {
                String startTime = TimeUtil.getUserZoneDateTimeString(apneaList.get(0).getKey());
                String endTime = TimeUtil.getUserZoneDateTimeString(apneaList.get(apneaList.size() - 1).getKey());
                //X坐标  时间轴
                String[] xAixs = AxisUtils.getAxixPiont2(startTime, endTime, 6);
                //Y坐标  变化值
                String[] yAixs = {"30", "20", "10", "0"};
                //各个点对应的X,Y轴的值
                String[] xAixsValue = new String[apneaList.size()];
                String[] yAixsValue = new String[apneaList.size()];
                for (int i = 0; i < apneaList.size(); i++) {
                    xAixsValue[i] = TimeUtil.getUserZoneDateTimeString(apneaList.get(i).getKey());
                    yAixsValue[i] = apneaList.get(i).getValue();
                }
                mApneaChart.setTitle("呼吸暂停");
                if (dayReportTotalModel.getApneaAnalysis() != null)
                    mApneaChart.setValue("累计 ", dayReportTotalModel.getApneaAnalysis().statisticalData, " 次");
                mApneaChart.setChartDatas(xAixs, yAixs, xAixsValue, yAixsValue, startTime, endTime, 0, 3, false);
                mLineChartContainer.addView(mApneaChart, mChartParams);
                hadData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A parse failure in every block leaves hadData false too, so a day whose times cannot be
        // converted is shown like a day without data.
        if(!hadData){
            showEmptyLineChart();
        }
        // Filters and reorders what was drawn according to the saved selection. When
        // showEmptyLineChart has already run it, repeating it on the filtered container leaves the
        // container unchanged.
        showChosenCharts();

    }

    /**
     * 每天实时数据
     *
     * @param dataTime
     */
    private void getDayReportTotal(String dataTime, final int queryFlag) {

        MainApi.getDayReportTotal(new ICallback<DayReportTotalModel>() {
            @Override
            public void onSuccess(DayReportTotalModel dayReportTotalModel, int code) {
                //处理结果
                mStableHandler.sendEmptyMessage(END_REFRESH);
                if (dayReportTotalModel != null) {
                    //画线状图
                    initLineChart(dayReportTotalModel);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int extra) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                showEmptyLineChart();
                PromptUtil.showShortToast(mContext, msg);

            }
        }, mRelateDevIds, dataTime, queryFlag);
    }

    /**
     * Gives the heart, breath and body-movement charts fixed axis timestamps with null point data,
     * so their axes, labels and "——" averages draw with no line; snoring, coughing and apnea never
     * appear in this empty state.
     */
    private void showEmptyLineChart() {
        //由于显示空数据原因 所以手动造数据
        String[] xAisx = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
        mHeartRateChart.setTitle("心率");
        mHeartRateChart.setValue("平均 ", "——", " 次/分");

        String[] yAixsHeart = {"150", "100", "50", "0"};
        // Null value arrays and null start and end times mean no points are plotted; the y scale
        // and range numbers match the ones used with real data.
        mHeartRateChart.setChartDatas(xAisx, yAixsHeart, null, null, null, null, 100, 50, true);
        mHeartRateChart.setSuggestText("正常心率为：50-100次/分");
        mBreathRateChart.setTitle("呼吸率");
        mBreathRateChart.setValue("平均 ", "——", " 次/分");
        String[] yAixsBreath = {"30", "20", "10", "0"};
        mBreathRateChart.setChartDatas(xAisx, yAixsBreath, null, null, null, null, 20, 12, true);
        mBreathRateChart.setSuggestText("正常呼吸率为：12-20次/分");
        mTurnOverChart.setTitle("体动");
        mTurnOverChart.setValue("累计 ", "——", " 次");
        String[] yAixsOver = {"30", "20", "10", "0"};
        mTurnOverChart.setChartDatas(xAisx, yAixsOver, null, null, null, null, 10, 25, false);
        // Replaces whatever was shown before with the three empty charts, which showChosenCharts
        // then narrows to the saved selection.
        mLineChartContainer.removeAllViews();
        mLineChartContainer.addView(mHeartRateChart, mChartParams);
        mLineChartContainer.addView(mBreathRateChart, mChartParams);
        mLineChartContainer.addView(mTurnOverChart, mChartParams);
        showChosenCharts();
    }

    /**
     * 只留下日数据编辑页选中的图表（用户ID + "showDayLineChart"，逗号分隔），按其顺序；未保存过时同编辑页的默认（心率、呼吸率）
     */
    private void showChosenCharts() {
        UserModel userModel = UserManager.getInstance().getUserModel();
        // Without a logged-in user or user id the key prefix is empty, so the selection is read
        // from the bare "showDayLineChart" key.
        String userId = userModel != null && userModel.getUserId() != null ? userModel.getUserId() : "";
        String showDayLineChart = SharePreferencesUtil.getString(mContext, userId + "showDayLineChart", "心率,呼吸率");
        List<String> titles = Arrays.asList("心率", "呼吸率", "体动", "打鼾", "咳嗽", "呼吸暂停");
        DayDataLineChart[] charts = {mHeartRateChart, mBreathRateChart, mTurnOverChart, mSnoreChart, mCoughChart, mApneaChart};
        // Snapshots the charts that actually received data before clearing, so a selected chart
        // with no data for this day is not shown.
        List<View> drawn = new ArrayList<>();
        for (int i = 0; i < mLineChartContainer.getChildCount(); i++) {
            drawn.add(mLineChartContainer.getChildAt(i));
        }
        mLineChartContainer.removeAllViews();
        // Saved titles are matched by exact text to the six chart titles; unknown titles are
        // skipped, and the saved order sets the display order, e.g. "呼吸率,心率" puts breath rate
        // above heart rate.
        for (String title : TextUtils.split(showDayLineChart, ",")) {
            int index = titles.indexOf(title);
            if (index >= 0 && drawn.contains(charts[index])) {
                mLineChartContainer.addView(charts[index], mChartParams);
            }
        }
    }


    /**
     * 获取昨天的日期
     *
     * @return String
     */
    private String getYesterday() {
        // Uses the device's default time zone, so "yesterday" is the local calendar day before
        // today, formatted yyyy-MM-dd to match the other date strings.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 获取当前日期( yyyy-MM-dd格式)
     *
     * @return yyyy-MM-dd格式的日期
     */
    private String getCurrentDate() {
        java.util.Date date = new java.util.Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first 10 characters of yyyy-MM-dd HH:mm:ss are the date part, giving today as
        // yyyy-MM-dd for comparison with Date.valueOf.
        String dateStr = formatter.format(date).trim();
        return dateStr.substring(0, 10);
    }

    /**
     * 分钟数转成时间
     *
     * @param minutes
     * @return
     */
    private String minutesToHours(int minutes) {
        // Integer division splits whole hours and the remainder gives minutes, e.g. 75 gives 1 and
        // 15; the minutes are not zero-padded.
        int hour = minutes / 60;
        int minute = minutes % 60;
        return hour + "小时 " + minute + "分";
    }

    /**
     * 小时转12小时制
     *
     * @param time
     * @return
     */
    private String switchTime(String time) {
        // Expects a yyyy-MM-dd HH:mm:ss string: characters 11-12 are the hour and 14-15 the
        // minute.
        int hour = Integer.valueOf(time.substring(11, 13));
        String minute = time.substring(14, 16);
        // Examples: 23:15 gives "11:15pm", 12:30 gives "12:30pm", 07:40 gives "07:40am" (hours
        // below 10 get a leading zero) and 10:05 gives "10:05am".
        if (hour > 12) {
            return (hour - 12) + ":" + minute + "pm";
        } else if (hour == 12 && Integer.valueOf(minute) > 0) {
            return hour + ":" + minute + "pm";
        } else if (hour < 10) {
            return "0" + hour + ":" + minute + "am";
        } else {
            return hour + ":" + minute + "am";
        }
    }

    /**
     * 根据日期 返回日期周几
     *
     * @return String
     */
    private static String getWeekOfDate(String dayDate) {

        // Parses yyyy-MM-dd; a parse failure is only printed, and the null date then goes to the
        // weekday formatter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = null;
        try {
            date = format.parse(dayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "EEEE" yields the full weekday name in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String week = sdf.format(date);
        return week;
    }

    /**
     * 进入分享界面，截图分享
     */
    public void share(){
        // Requires mContext to be an Activity; the inner scrolling view, not the refresh wrapper,
        // is what ShareManager receives to capture.
        ShareManager shareManager = new ShareManager((Activity) mContext);
        shareManager.Share(mPullScrollView.getRefreshableView());

    }
}
