/*
 * Shows one week of sleep statistics: a score histogram, a sleep-duration histogram, the record
 * count and averages, and six per-metric rows. On creation it binds the views, wires the back and
 * next arrows, works out the week that contains yesterday through ReportDateModel, draws empty
 * charts and then asks MainApi.getWeekMonthData for data. Every response goes to updateView, which
 * adopts the date range the server returns. The arrows and pull-to-refresh all start from
 * mStartDate and mEndDate, so the callback and the handlers share the shown week as state.
 * newestDate, fixed at startup, blocks forward navigation beyond the first week.
 */
package com.calsalio.c_sleep.ui.fragment.sleepChart;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.SleepChartModel;
import com.calsalio.c_sleep.model.WeekMonthDataModel;
import com.calsalio.c_sleep.ui.activity.sleepChart.SleepDataActivity;
import com.calsalio.c_sleep.ui.widget.SleepDataHistogram;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述:View层
 *
 */
public class WeekDataFragment extends BaseFragment{

    /**
     * Both histograms use the same seven x-axis labels, built from mStartDate.
     */
    private SleepDataHistogram mScoreHistogram;
    private SleepDataHistogram mSleepLengthHistogram;
    private PullToRefreshScrollView mPullScrollView;

    /**
     * Each row is hidden when its metric comes back empty. When every metric is empty, all six
     * rows are shown again with "--".
     */
    private RelativeLayout   mRlyHeartRate;
    private RelativeLayout   mRlyBreathRate;
    private RelativeLayout   mRlyWakeTimes;
    private RelativeLayout   mRlySnoreTimes;
    private RelativeLayout   mRlyCoughTimes;
    private RelativeLayout   mRlyApneaTimes;

    private TextView   mTvHeartRate;
    private TextView   mTvBreathRate;
    private TextView   mTvWakeTimes;
    private TextView   mTvSnoreTimes;
    private TextView   mTvCoughTimes;
    private TextView   mTvApneaTimes;

    private TextView  mTvWeekDate;
    private TextView  mTvDataCount;
    private TextView  mTvAvScore;
    private TextView  mTvAvHours;

    private ImageView mDateBack;
    private ImageView mDateNext;

    /**
     * Read from the host activity in initData and sent with every request.
     */
    private String     mRelateDevIds;//设备ID
    /**
     * Expected as "yyyy-MM-dd" strings. The fixed substring offsets in getWeekDate and getXAisx,
     * and Date.valueOf in requestNextWeekData, depend on this form.
     */
    private String     mStartDate;
    private String     mEndDate;
    /**
     * Passed unchanged to every ReportDateModel call.
     */
    private int        reportType = 11;
    /**
     * Stays false for the first load, so an empty starting week shows no "无数据" toast. Refresh,
     * back and next set it to true, and nothing resets it.
     */
    private boolean      showNoData = false;
    /**
     * initData overwrites this with the end date of the starting week.
     */
    private String       newestDate = "2020-01-01";//最后一天日期

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView has to run first, because initEvent and initData use the views it binds.
        View mView = inflater.inflate(R.layout.fragment_week_data, container, false);
        initView(mView);
        initEvent();
        initData();
        return mView;
    }



    /**
     * 初始化View
     */
    private void initView(View view) {
        initPullToRefreshView(view);
        mTvWeekDate = (TextView) view.findViewById(R.id.week_date);
        mDateBack = (ImageView) view.findViewById(R.id.icon_back);
        mDateNext = (ImageView) view.findViewById(R.id.icon_next);
        mTvDataCount = (TextView) view.findViewById(R.id.data_count);
        mTvAvScore = (TextView) view.findViewById(R.id.average_score);
        mTvAvHours = (TextView) view.findViewById(R.id.average_hours);
        mScoreHistogram = (SleepDataHistogram) view.findViewById(R.id.score_histogram);
        mSleepLengthHistogram = (SleepDataHistogram) view.findViewById(R.id.sleep_length_histogram);
        mRlyHeartRate = (RelativeLayout) view.findViewById(R.id.rly_heart_rate);
        mRlyBreathRate = (RelativeLayout) view.findViewById(R.id.rly_breath_rate);
        mRlyWakeTimes = (RelativeLayout) view.findViewById(R.id.rly_wake_times);
        mRlySnoreTimes = (RelativeLayout) view.findViewById(R.id.rly_snore_times);
        mRlyCoughTimes = (RelativeLayout) view.findViewById(R.id.rly_cough_times);
        mRlyApneaTimes = (RelativeLayout) view.findViewById(R.id.rly_apnea_times);

        mTvHeartRate = (TextView) view.findViewById(R.id.tv_heart_rate);
        mTvBreathRate = (TextView) view.findViewById(R.id.tv_breath_rate);
        mTvWakeTimes = (TextView) view.findViewById(R.id.tv_wake_times);
        mTvSnoreTimes = (TextView) view.findViewById(R.id.tv_snore_times);
        mTvCoughTimes = (TextView) view.findViewById(R.id.tv_cough_times);
        mTvApneaTimes = (TextView) view.findViewById(R.id.tv_apnea_times);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The fragment itself is passed as the listener, so the click events arrive in onClick
        // below.
        mDateBack.setOnClickListener(this);
        mDateNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both directions are computed from the current mStartDate. That value only changes when a
        // response reaches updateView.
        switch (v.getId()) {
            case R.id.icon_back:// 上一周
                requestLastWeekData(mStartDate);
                break;
            case R.id.icon_next:// 下一周
                requestNextWeekData(mStartDate);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // mContext must be a SleepDataActivity, otherwise this cast throws ClassCastException.
        SleepDataActivity activity = (SleepDataActivity) mContext;
        mRelateDevIds = activity.getRelateDeviceIds();
        // The first week is the period around yesterday rather than today.
        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(reportType, getYesterday());
        mStartDate = reportDateModel.getStartDateString();
        mEndDate = reportDateModel.getEndDateString();
        // The end of the starting week is the latest end date that the next arrow may reach.
        newestDate = mEndDate;//设置最大日期
        mTvWeekDate.setText(getWeekDate(mStartDate, mEndDate));
        // Empty axes are drawn straight away so the charts are not blank while the request is
        // pending.
        showEmptyChart();
        // The first load passes query flag 1. Refresh and navigation pass 0.
        getWeekData(mStartDate, mEndDate, 1);// 获取周数据
    }

    private void initPullToRefreshView(View view) {
        mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        // Only a pull from the top starts a refresh.
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // A refresh reloads the same week. When offline, onRefreshComplete is called at
                // once so the spinner stops, and a toast is shown instead.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    showNoData = true;
                    getWeekData(mStartDate, mEndDate, 0);
                } else {
                    mPullScrollView.onRefreshComplete();
                    PromptUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }
            }
        });
    }

    /**
     * 获取周时间
     */
    private String getWeekDate(String startDateString, String endDateString) {
        // Example: "2020-03-02" and "2020-03-08" give "03/02 - 03/08". substring(8) takes the day
        // part to the end of the string.
        return startDateString.substring(5, 7) + "/" + startDateString.substring(8) + " - " + endDateString.substring(5, 7) + "/" + endDateString.substring(8);
    }

    /**
     * 获取每周健康睡眠数据
     */
    private void getWeekData(String startDate, String endDate, int queryFlag) {
        // Both callbacks hide the dialog and end the refresh, because a load can begin from an
        // arrow (dialog) or from a pull (refresh). A null model leaves the current display as it
        // is.
        MainApi.getWeekMonthData(new ICallback<WeekMonthDataModel>() {

            @Override
            public void onSuccess(WeekMonthDataModel weekDataModel, int flag) {
                hideDialog();
                mPullScrollView.onRefreshComplete();
                if (weekDataModel != null) {
                    updateView(weekDataModel);
                }
            }

            @Override
            public void onFailure(int code, String message, int flag) {
                hideDialog();
                mPullScrollView.onRefreshComplete();
                PromptUtil.showShortToast(mContext, message);
            }
        }, mRelateDevIds, startDate, endDate, 1, queryFlag);
    }

    /**
     * 获取上周数据
     */
    private void requestLastWeekData(String date) {
        // The dialog is shown before the request and hidden in either callback of getWeekData.
        showDialog();
        showNoData = true;
        // The previous start date comes from lastDate. Its end date is read from the
        // ReportDateModel built for that start. mStartDate is not changed here, only in updateView
        // when the response carries a date.
        String lastStartDate = ReportDateModel.lastDate(reportType, date);
        ReportDateModel lastDateModel = ReportDateModel.getReportDateModel(reportType, lastStartDate);
        String lastEndDate = lastDateModel.getEndDateString();
        getWeekData(lastStartDate, lastEndDate, 0);
    }

    /**
     * 获取下周数据
     */
    private void requestNextWeekData(String date) {
        String nextStartDate = ReportDateModel.nextDate(reportType, date);
        ReportDateModel nextDateModel = ReportDateModel.getReportDateModel(reportType, nextStartDate);
        String nextEndDate = nextDateModel.getEndDateString();
        // Date.valueOf needs yyyy-mm-dd text. Example: newestDate "2020-03-08" and a next end of
        // "2020-03-15" is refused with a toast. The check comes before showDialog, so a refused
        // step never opens the dialog.
        if (Date.valueOf(nextEndDate).after(Date.valueOf(newestDate))) {
            PromptUtil.showShortToast(mContext, "不能选择未来时间");
        } else {
            showDialog();
            showNoData = true;
            getWeekData(nextStartDate, nextEndDate, 0);
        }
    }

    private void showEmptyChart() {
        // The y labels are fixed: score from 100 down in steps of 25, hours from 16 down in steps
        // of 4. Passing null data gives empty bars.
        String[] xAsix = getXAisx(mStartDate);
        String[] yAisxScore = {"100", "75", "50", "25"};
        mScoreHistogram.setData("睡眠得分", SleepDataHistogram.WEEK, xAsix, yAisxScore, null);
        String[] yAisxHours = {"16", "12", "8", "4"};
        mSleepLengthHistogram.setData("睡眠时长", SleepDataHistogram.WEEK, xAsix, yAisxHours, null);
    }

    /**
     * 更新显示view
     */
    private void updateView(WeekMonthDataModel weekDataModel) {
        WeekMonthDataModel.DataDate dataDate = weekDataModel.getDate();
        if(dataDate!=null){
            // The range returned by the server replaces the requested range. From here on, the
            // header, the x labels and the next arrow step all follow it.
            mStartDate = dataDate.startDate;
            mEndDate = dataDate.endDate;
            mTvWeekDate.setText(getWeekDate(mStartDate, mEndDate));
        }
        WeekMonthDataModel.MonthTotal monthTotal = weekDataModel.getMonthTotal();
        if (monthTotal != null) {
            // Each total shows "--" when its string is null or empty.
            if (!TextUtils.isEmpty(monthTotal.monthRecord)) {
                mTvDataCount.setText(monthTotal.monthRecord);
            } else {
                mTvDataCount.setText("--");
            }
            if (!TextUtils.isEmpty(monthTotal.avgScore)) {
                mTvAvScore.setText(monthTotal.avgScore);
            } else {
                mTvAvScore.setText("--");
            }
            if (!TextUtils.isEmpty(monthTotal.avgSleepDuration)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                // Minutes are turned into hours with one decimal, rounded half up. Example: "450"
                // gives 7.5, and "455" gives 7.583, shown as "7.6". Integer.parseInt throws
                // NumberFormatException if the text is not an integer.
                float sleeplengh = Integer.parseInt(monthTotal.avgSleepDuration) / 60f;
                mTvAvHours.setText(decimalFormat.format(sleeplengh));
            } else {
                mTvAvHours.setText("--");
            }
        }
        // The labels are rebuilt from mStartDate after it may have been replaced above.
        String[] xAsix = getXAisx(mStartDate);
        List<WeekMonthDataModel.WeekMonthSleep> weekSleepList = weekDataModel.getWeekMonthSleepList();
        if (weekSleepList != null && weekSleepList.size() > 0) {
            String[] yAisxScore = {"100", "75", "50", "25"};
            List<SleepChartModel> scoreDatas = new ArrayList<>();
            for (WeekMonthDataModel.WeekMonthSleep weekMonthSleep : weekSleepList) {
                // Each entry pairs its dataTime with the score, in the order the list returns
                // them.
                SleepChartModel sleepChartModel = new SleepChartModel(weekMonthSleep.dataTime, weekMonthSleep.sleepScore);
                scoreDatas.add(sleepChartModel);
            }
            mScoreHistogram.setData("睡眠得分", SleepDataHistogram.WEEK, xAsix, yAisxScore, scoreDatas);
        } else {
            String[] yAisxScore = {"100", "75", "50", "25"};
            mScoreHistogram.setData("睡眠得分", SleepDataHistogram.WEEK, xAsix, yAisxScore, null);
            // The "无数据" toast depends only on the score list and only appears after a load the
            // user started. An empty duration list alone shows no toast.
            if (showNoData) {
                PromptUtil.showToast(mContext, "无数据");
            }
        }

        List<WeekMonthDataModel.AsleepDuration> asleepDurationList = weekDataModel.getAsleepDurationList();
        if (asleepDurationList != null && asleepDurationList.size() > 0) {
            String[] yAisxHours = {"16", "12", "8", "4"};
            List<SleepChartModel> hoursDatas = new ArrayList<>();
            for (WeekMonthDataModel.AsleepDuration asleepDuration : asleepDurationList) {
                SleepChartModel sleepChartModel = new SleepChartModel(asleepDuration.dataTime, asleepDuration.asleepDuration);
                hoursDatas.add(sleepChartModel);
            }
            mSleepLengthHistogram.setData("睡眠时长", SleepDataHistogram.WEEK, xAsix, yAisxHours, hoursDatas);
        } else {
            String[] yAisxHours = {"16", "12", "8", "4"};
            mSleepLengthHistogram.setData("睡眠时长", SleepDataHistogram.WEEK, xAsix, yAisxHours, null);
        }
        // Becomes true as soon as any one of the six metrics has text.
        boolean  haveData = false;
        WeekMonthDataModel.WeekMonthTotal weekMonthTotal = weekDataModel.getWeekMonthTotal();
        // If weekMonthTotal is null, haveData stays false and the block below shows every row.
        if (weekMonthTotal != null) {
            if(!TextUtils.isEmpty(weekMonthTotal.avgHeartRate)){
                mTvHeartRate.setText(weekMonthTotal.avgHeartRate+"次/分钟");
                mRlyHeartRate.setVisibility(View.VISIBLE);
                haveData = true;
            }else{
                mRlyHeartRate.setVisibility(View.GONE);
            }


            if(!TextUtils.isEmpty(weekMonthTotal.avgBreathRate)){
                mTvBreathRate.setText(weekMonthTotal.avgBreathRate+"次/分钟");
                mRlyBreathRate.setVisibility(View.VISIBLE);
                haveData = true;
            }else{
                mRlyBreathRate.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(weekMonthTotal.wakeTimes)){
                mTvWakeTimes.setText(weekMonthTotal.wakeTimes+"次");
                mRlyWakeTimes.setVisibility(View.VISIBLE);
                haveData = true;
            }else{
                mRlyWakeTimes.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(weekMonthTotal.avgSnoreTimes)){
                mTvSnoreTimes.setText(weekMonthTotal.avgSnoreTimes+"次");
                mRlySnoreTimes.setVisibility(View.VISIBLE);
                haveData = true;
            }else{
                mRlySnoreTimes.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(weekMonthTotal.coughTimes)){
                mTvCoughTimes.setText(weekMonthTotal.coughTimes+"次");
                mRlyCoughTimes.setVisibility(View.VISIBLE);
                haveData = true;
            }else{
                mRlyCoughTimes.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(weekMonthTotal.apneaTimes)){
                mTvApneaTimes.setText(weekMonthTotal.apneaTimes+"次");
                mRlyApneaTimes.setVisibility(View.VISIBLE);
                haveData = true;
            }else{
                mRlyApneaTimes.setVisibility(View.GONE);
            }
        }

        // With no metric at all, every row is made visible with placeholder text. This undoes any
        // GONE set above.
        if(!haveData){
            mTvHeartRate.setText("--次/分钟");
            mRlyHeartRate.setVisibility(View.VISIBLE);
            mTvBreathRate.setText("--次/分钟");
            mRlyBreathRate.setVisibility(View.VISIBLE);
            mTvWakeTimes.setText("--次");
            mRlyWakeTimes.setVisibility(View.VISIBLE);
            mTvSnoreTimes.setText("--次");
            mRlySnoreTimes.setVisibility(View.VISIBLE);
            mTvCoughTimes.setText("--次");
            mRlyCoughTimes.setVisibility(View.VISIBLE);
            mTvApneaTimes.setText("--次");
            mRlyApneaTimes.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获得X坐标数据源
     */
    private String[] getXAisx(String startDate) {
        // The first label holds month and day; the rest hold only the day. Example: start
        // "2020-02-27" gives "02月27", "28", "29", "01", "02", "03", "04". nextDay carries the date
        // across the month end.
        String[] xAsix = new String[7];
        xAsix[0] = startDate.substring(5, 7) + "月" + startDate.substring(8, 10);
        String date = nextDay(startDate);
        for (int i = 1; i < 7; i++) {
            xAsix[i] = date.substring(8);
            date = nextDay(date);
        }
        return xAsix;
    }

    private String nextDay(String dateString) {
        // Parses the text, adds one day with Calendar and formats it back. Calendar handles month
        // and year rollover, so "2020-12-31" becomes "2021-01-01". Both steps use the default time
        // zone.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = null;
        try {
            date = sFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return sFormat.format(calendar.getTime());
    }

    /**
     * 睡眠时间分钟转小时
     */
    private String minutesToHours(String minutes) {
        // Example: "135" gives "2h 15min", and "45" gives "45min" because a zero hour count is
        // left out. null gives "--". Non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        String result;
        if (minutes == null) {
            result = "--";
        } else {
            int hour = Integer.valueOf(minutes) / 60;
            int minute = Integer.valueOf(minutes) % 60;
            if (hour == 0) {
                result = minute + "min";
            } else {
                result = hour + "h " + minute + "min";
            }
        }
        return result;
    }


    /**
     * 获取昨日日期
     */
    private String getYesterday() {
        // Subtracting one day through Calendar crosses month and year boundaries correctly. The
        // result is formatted in the same "yyyy-MM-dd" form as the rest of this fragment.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public void share(){
        // mContext must be an Activity. The content inside the pull-to-refresh scroll view is what
        // gets shared.
        ShareManager shareManager = new ShareManager((Activity) mContext);
        shareManager.Share(mPullScrollView.getRefreshableView());
    }

}
