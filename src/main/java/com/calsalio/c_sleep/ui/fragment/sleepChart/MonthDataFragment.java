/*
 * Shows one month of sleep statistics for the user's linked devices: a record count, average
 * score, average sleep hours, two daily histograms and a set of averaged vital-sign rows. On
 * creation the month containing yesterday is computed, empty charts are drawn, and the first
 * request goes through MainApi. Pull-to-refresh reloads the current range. The back and next
 * arrows move to the adjacent month, and moving forward is refused past the newest month. Every
 * successful response goes through updateView, which also replaces mStartDate and mEndDate with
 * the range the server reports, so later navigation steps from the server's dates.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功    能：月数据详情
 */

public class MonthDataFragment extends BaseFragment {
    /**
     * Passed to every ReportDateModel call so that period starts, ends and steps are worked out as
     * months.
     */
    private int reportType = 12;//月报类型
    /**
     * mStartDate and mEndDate hold the displayed range as yyyy-MM-dd strings, which getMonthDate,
     * getXAisx and Date.valueOf all rely on. newestDate is replaced in initData by the end of
     * yesterday's month and then caps forward navigation.
     */
    private String mStartDate, mEndDate, mRelateDevIds, newestDate = "2020-01-01";//月的时间区间,关联设备的id
    /**
     * Stays false during the first automatic load, so opening the screen with no records shows no
     * "no data" toast. Refresh and navigation set it to true, and nothing sets it back.
     */
    private boolean showNoData = false;//是否显示空数据的toast提示
    private PullToRefreshScrollView mPullScrollView;
    private TextView mTvMonthDate, mTvDataCount, mTvAvScore, mTvAvHours, mTvHeartRate, mTvBreathRate, mTvWakeTimes, mTvSnoreTimes, mTvCoughTimes, mTvApneaTimes;
    private ImageView mDateBack, mDateNext;
    private RelativeLayout mRlyHeartRate, mRlyBreathRate, mRlyWakeTimes, mRlySnoreTimes, mRlyCoughTimes, mRlyApneaTimes;
    private SleepDataHistogram mScoreHistogram, mSleepLengthHistogram;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before initEvent and initData, because both of them use the views it
        // looks up.
        View mView = inflater.inflate(R.layout.fragment_month_data, container, false);
        initView(mView);
        initEvent();
        initData();
        return mView;
    }

    private void initView(View view) {
        initPullToRefreshView(view);
        mTvMonthDate = (TextView) view.findViewById(R.id.month_date);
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
     * The fragment itself is the click listener, and onClick dispatches on the view id.
     */
    private void initEvent() {
        mDateBack.setOnClickListener(this);
        mDateNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                // Both directions start from mStartDate. If a request fails, mStartDate is left
                // unchanged, so the next click steps from the same month again.
                requestLastMonthData(mStartDate);
                break;
            case R.id.icon_next:
                requestNextMonthData(mStartDate);
                break;
        }
    }

    private void initData() {
        // Assumes the hosting context is a SleepDataActivity, which provides the device ids sent
        // with every request.
        SleepDataActivity activity = (SleepDataActivity) mContext;
        mRelateDevIds = activity.getRelateDeviceIds();
        // Yesterday is used instead of today, so on the first day of a month the screen opens on
        // the previous month.
        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(reportType, getYesterday());
        mStartDate = reportDateModel.getStartDateString();
        mEndDate = reportDateModel.getEndDateString();
        newestDate = mEndDate;//最近月
        mTvMonthDate.setText(getMonthDate(mStartDate));
        // Draws axes with no bars straight away, so the charts are not blank while the first
        // request is pending.
        showEmptyChart();
        // The last argument is 1 only for this first load. Refresh and navigation pass 0.
        getMonthData(mStartDate, mEndDate, 1);
    }

    private void initPullToRefreshView(View view) {
        mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);   //只能下拉刷新
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // When there is no network, the refresh spinner is stopped here and no request is
                // sent.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    showNoData = true;
                    getMonthData(mStartDate, mEndDate, 0);
                } else {
                    mPullScrollView.onRefreshComplete();
                    PromptUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }

            }
        });
    }


    /**
     * 月显示格式：yyyy年MM月
     */

    private String getMonthDate(String mDate) {
        // Takes characters 0-4 as the year and 5-7 as the month. For example, "2021-03-01" becomes
        // "2021年03月".
        return mDate.substring(0, 4) + "年" + mDate.substring(5, 7) + "月";
    }

    private void getMonthData(final String startDate, final String endTime, final int mType) {
        MainApi.getWeekMonthData(new ICallback<WeekMonthDataModel>() {
            @Override
            public void onSuccess(WeekMonthDataModel weekMonthDataModel, int errCode) {
                // Both callbacks hide the dialog and end the pull-to-refresh, so neither spinner
                // can stay on whichever way the request ends.
                hideDialog();
                mPullScrollView.onRefreshComplete();
                // A null model with a success code leaves every view as it was.
                if (weekMonthDataModel != null) {
                    updateView(weekMonthDataModel);
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {
                hideDialog();
                mPullScrollView.onRefreshComplete();
                // On failure the server's message is shown, and the displayed month and data are
                // kept.
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mRelateDevIds, startDate, endTime, 2, mType);
    }

    private void requestLastMonthData(String mNowStartDate) {
        // Backward navigation has no lower bound check. Any earlier month is requested.
        showDialog();
        showNoData = true;
        mNowStartDate = ReportDateModel.lastDate(reportType, mNowStartDate);
        ReportDateModel rModel = ReportDateModel.getReportDateModel(reportType, mNowStartDate);
        String mNowEndDate = rModel.getEndDateString();
        getMonthData(mNowStartDate, mNowEndDate, 0);
    }

    private void requestNextMonthData(String mNowStartDate) {
        // Works out the following month's range and checks it before showing a dialog.
        mNowStartDate = ReportDateModel.nextDate(reportType, mNowStartDate);
        ReportDateModel rModel = ReportDateModel.getReportDateModel(reportType, mNowStartDate);
        String mNowEndDate = rModel.getEndDateString();
        // Compares the end of the candidate month with newestDate. For example, with newestDate
        // 2021-03-31 and a displayed start of 2021-03-01, the next month ends on 2021-04-30, which
        // is after the limit, so only the toast is shown and no request is sent.
        if (Date.valueOf(mNowEndDate).after(Date.valueOf(newestDate))) {
            PromptUtil.showShortToast(mContext, "不能选择未来时间");
        } else {
            showDialog();
            showNoData = true;
            getMonthData(mNowStartDate, mNowEndDate, 0);
        }
    }

    /**
     * Both histograms get the same x labels, the MONTH mode and null data. The y labels run from
     * 100 down to 25 for score and from 16 down to 4 for hours.
     */
    private void showEmptyChart() {
        String[] xAsix = getXAisx(mStartDate, mEndDate);
        String[] yAisxScore = {"100", "75", "50", "25"};
        mScoreHistogram.setData("睡眠得分", SleepDataHistogram.MONTH, xAsix, yAisxScore, null, mStartDate);
        String[] yAisxHours = {"16", "12", "8", "4"};
        mSleepLengthHistogram.setData("睡眠时长", SleepDataHistogram.MONTH, xAsix, yAisxHours, null, mStartDate);
    }

    private void updateView(WeekMonthDataModel weekMonthDataModel) {

        //更新日期

        WeekMonthDataModel.DataDate mDate = weekMonthDataModel.getDate();
        // The dates are taken from the response, not from the requested range, and are applied
        // before the x axis is built further down.
        if (null != mDate) {
            mStartDate = mDate.startDate;
            mEndDate = mDate.endDate;
            mTvMonthDate.setText(getMonthDate(mStartDate));
        }

        //汇总数据：月数据条数；月平均得分；月平均睡眠时长
        WeekMonthDataModel.MonthTotal mTotal = weekMonthDataModel.getMonthTotal();
        if (null != mTotal) {
            // Each summary value falls back to "--" when it is empty. When the whole total object
            // is null, the previous texts are left in place.
            if (!TextUtils.isEmpty(mTotal.monthRecord)) {
                mTvDataCount.setText(mTotal.monthRecord);
            } else {
                mTvDataCount.setText("--");
            }

            if (!TextUtils.isEmpty(mTotal.avgScore)) {
                mTvAvScore.setText(mTotal.avgScore);
            } else {
                mTvAvScore.setText("--");
            }

            if (!TextUtils.isEmpty(mTotal.avgSleepDuration)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                // The value is a whole number of minutes, converted to hours and shown with one
                // decimal place, rounded half up. For example, "450" gives 7.5 and "455" gives
                // 7.583…, shown as "7.6". A value that is not an integer makes parseInt throw.
                float sleeplengh = Integer.parseInt(mTotal.avgSleepDuration) / 60f;
                mTvAvHours.setText(decimalFormat.format(sleeplengh));
            } else {
                mTvAvHours.setText("--");
            }


        }

        //月睡眠得分数据
        String[] xAsix = getXAisx(mStartDate, mEndDate);
        List<WeekMonthDataModel.WeekMonthSleep> mSleepList = weekMonthDataModel.getWeekMonthSleepList();
        // Each record becomes one SleepChartModel of date and score. The histogram receives the
        // month start to place the points.
        if (null != mSleepList && mSleepList.size() > 0) {
            String[] yAisxScore = {"100", "75", "50", "25"};
            List<SleepChartModel> scoreDatas = new ArrayList<SleepChartModel>();
            for (WeekMonthDataModel.WeekMonthSleep weekMonthSleep : mSleepList) {
                SleepChartModel sleepChartModel = new SleepChartModel(weekMonthSleep.dataTime, weekMonthSleep.sleepScore);
                scoreDatas.add(sleepChartModel);
            }
            mScoreHistogram.setData("睡眠得分", SleepDataHistogram.MONTH, xAsix, yAisxScore, scoreDatas, mStartDate);
        } else {
            String[] yAisxScore = {"100", "75", "50", "25"};
            mScoreHistogram.setData("睡眠得分", SleepDataHistogram.MONTH, xAsix, yAisxScore, null, mStartDate);
            // Only an empty score list triggers the "no data" toast. An empty duration list just
            // clears its chart.
            if (showNoData) {
                PromptUtil.showToast(mContext, "无数据");
            }
        }


        List<WeekMonthDataModel.AsleepDuration> hourList = weekMonthDataModel.getAsleepDurationList();
        if (null != hourList && hourList.size() > 0) {
            String[] yAisxHours = {"16", "12", "8", "4"};
            List<SleepChartModel> hoursDatas = new ArrayList<SleepChartModel>();
            for (WeekMonthDataModel.AsleepDuration asleepDuration : hourList) {
                // Duration points are passed as delivered, and the chart's y scale tops out at 16.
                SleepChartModel sleepChartModel = new SleepChartModel(asleepDuration.dataTime, asleepDuration.asleepDuration);
                hoursDatas.add(sleepChartModel);
            }
            mSleepLengthHistogram.setData("睡眠时长", SleepDataHistogram.MONTH, xAsix, yAisxHours, hoursDatas, mStartDate);
        } else {
            String[] yAisxHours = {"16", "12", "8", "4"};
            mSleepLengthHistogram.setData("睡眠时长", SleepDataHistogram.MONTH, xAsix, yAisxHours, null, mStartDate);
        }


        WeekMonthDataModel.WeekMonthTotal weekMonthTotal = weekMonthDataModel.getWeekMonthTotal();
        //睡眠详情
        boolean hasData = false;
        if (weekMonthTotal != null) {
            if (!TextUtils.isEmpty(weekMonthTotal.avgHeartRate)) {
                mTvHeartRate.setText(weekMonthTotal.avgHeartRate + "次/分钟");
                mRlyHeartRate.setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                mRlyHeartRate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.avgBreathRate)) {
                mTvBreathRate.setText(weekMonthTotal.avgBreathRate + "次/分钟");
                mRlyBreathRate.setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                mRlyBreathRate.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(weekMonthTotal.wakeTimes)) {
                mTvWakeTimes.setText(weekMonthTotal.wakeTimes + "次");
                mRlyWakeTimes.setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                mRlyWakeTimes.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(weekMonthTotal.avgSnoreTimes)) {
                mTvSnoreTimes.setText(weekMonthTotal.avgSnoreTimes + "次");
                mRlySnoreTimes.setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                mRlySnoreTimes.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(weekMonthTotal.coughTimes)) {
                mTvCoughTimes.setText(weekMonthTotal.coughTimes + "次");
                mRlyCoughTimes.setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                mRlyCoughTimes.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(weekMonthTotal.apneaTimes)) {
                mTvApneaTimes.setText(weekMonthTotal.apneaTimes + "次");
                mRlyApneaTimes.setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                mRlyApneaTimes.setVisibility(View.GONE);

            }
        }
        // When the detail object is null or every field is empty, all six rows are shown with "--"
        // placeholders instead of being hidden.
        if (!hasData) {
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

    // X轴 01；10；20;$enddate
    private String[] getXAisx(String startDate, String endDate) {
        // Builds four labels: the month with day 1, then 10, 20 and the last day of endDate. For
        // example, "2021-03-01" to "2021-03-31" gives {"03月1", "10", "20", "31"}.
        String[] xAsix = {startDate.substring(5, 7) + "月" + "1", "10", "20", endDate.substring(8, 10)};
        return xAsix;
    }


    private String minutesToHours(String minutue) {

        // A null input returns "--". Otherwise the minutes are split into hours and remaining
        // minutes: 125 gives "2h 5min", and 45 gives "45min" because the hours part is dropped
        // when it is zero.
        if (minutue == null) {
            return "--";
        }
        int hours = Integer.valueOf(minutue) / 60;
        int minutues = Integer.valueOf(minutue) % 60;
        if (hours == 0) {
            return minutues + "min";
        } else {
            return hours + "h " + minutues + "min";
        }
    }

    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries the subtraction across month and year boundaries, so 1 March yields the
        // last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(calendar.getTime());
    }

    public void share() {
        // Shares the scroll view's inner content view, meaning the whole report, not just the
        // visible part. This requires mContext to be an Activity.
        ShareManager shareManager = new ShareManager((Activity) mContext);
        shareManager.Share(mPullScrollView.getRefreshableView());
    }
}
