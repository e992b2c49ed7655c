/*
 * Shows a pillow sleep report for either a week or a month and reloads it whenever the period or
 * mode changes. The radio group, the previous/next arrows and a picked-date result all update
 * `selectDate` and `requestType`, then call `requst`. `requst` expands them into a start and end
 * date, shows that range and starts one network request. In week mode the reply fills the column
 * chart and summary texts. In month mode the calendar grid is set to the month first and the reply
 * marks its days. `requst` must run before any reply arrives, since `seWeektData` reads the
 * `reportDateModel` it stores.
 */
package com.calsalio.anti_snore.pillow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.custom.CalendarViewChart;
import com.calsalio.anti_snore.pillow.custom.CustomColumnarChart;
import com.calsalio.anti_snore.pillow.custom.DataUtils;
import com.calsalio.anti_snore.pillow.model.PillowMonthDataModle;
import com.calsalio.anti_snore.pillow.model.PillowSleepQAModle;
import com.calsalio.anti_snore.pillow.model.SleepColumnChartDataModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.model.DeviceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 枕头报告fragment
 */

public class SleepAnalyzeReportFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Only one of these two containers is visible at a time; the radio listener switches them
     * together with `requestType`.
     */
    private LinearLayout weekLayout;
    private LinearLayout monthLayout;
    private CustomColumnarChart columnarChart;
    private CalendarViewChart calendarViewChart;
    private ImageView lastIv;
    private ImageView nextIv;
    private TextView dateTv;
    private RadioGroup radioGroup;
    /**
     * `initData` reads the device model from this field, which works because Android calls
     * `onAttach` before `onCreateView`.
     */
    private StopSnoreReportActivity1 snoreMianActivity;
    private TextView sleepAllTime;
    private TextView deepSleepTime;
    private TextView avgSleepTime;
    private TextView turnOverTims;
    /**
     * Holds the period from the latest `requst` call; `seWeektData` reads its start date when a
     * reply arrives rather than when the request was sent.
     */
    private ReportDateModel reportDateModel;
    /**
     * Any date string inside the period to show; `ReportDateModel` turns it into the start and end
     * of a week or month according to `requestType`.
     */
    private String selectDate;
    private DeviceModel mDeviceModel;

    /**
     * Passed to `ReportDateModel` as the period kind and to the chart as its type; `requst` treats
     * every value other than `WEEK_TYPE` as month mode.
     */
    private static int WEEK_TYPE = 11;
    private static int MONTH_TYPE = 12;

    /**
     * Starts in week mode, so the first load from `initData` fetches week data.
     */
    private int requestType = WEEK_TYPE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is a StopSnoreReportActivity1. It is used as the context for the
        // future-date toasts and gives the device model.
        snoreMianActivity = (StopSnoreReportActivity1) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stop_snore_sleep_report, null);
        // The views must be bound before listeners are set and before `initData`, because `requst`
        // writes to `dateTv` and the charts.
        attachWidget(view);
        initWidgetEvent();
        initData();

        return view;
    }

    protected void attachWidget(View view) {
        weekLayout = (LinearLayout) view.findViewById(R.id.sleep_week_report_layout);
        monthLayout = (LinearLayout) view.findViewById(R.id.sleep_week_month_Layout);
        columnarChart = (CustomColumnarChart) view.findViewById(R.id.column_chart);
        sleepAllTime = (TextView) view.findViewById(R.id.sleep_all_time);
        deepSleepTime = (TextView) view.findViewById(R.id.sleep_deep_time);
        avgSleepTime = (TextView) view.findViewById(R.id.sleep_avg_time);
        turnOverTims = (TextView) view.findViewById(R.id.turnOver_times);
        calendarViewChart = (CalendarViewChart) view.findViewById(R.id.calenderview_chart);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_menu);
        lastIv = (ImageView) view.findViewById(R.id.last_date_iv);
        nextIv = (ImageView) view.findViewById(R.id.next_date_iv);
        dateTv = (TextView) view.findViewById(R.id.date_tv);


    }

    protected void initWidgetEvent() {
        lastIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    protected void initData() {
        // The device id from this model is sent with every report request made later.
        mDeviceModel = snoreMianActivity.getDeviceModel();
        // The first load shows the period that contains today's UTC date.
        selectDate = TimeUtil.getCurUtcDateString();
        requst();
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Changing mode always jumps back to the current period instead of keeping the
            // previously browsed date.
            selectDate = TimeUtil.getCurUtcDateString();
            if (checkedId == R.id.radio_week) {
                weekLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);
                requestType = WEEK_TYPE;

            } else if (checkedId == R.id.radio_month) {
                weekLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.VISIBLE);
                requestType = MONTH_TYPE;

            }
            requst();
        }
    };

    /**
     * 请求周月详情图表
     *
     * @param startDate 开始时间 yyyy-MM-dd
     * @param endDate   结束时间 yyyy-MM-dd
     */
    private void getPillowMonthDetailData(String startDate, String endDate) {
        // Both callbacks hide the dialog before the `isAdded` check, so it is dismissed even when
        // the fragment has already been detached.
        showDialog();
        PillowApi.getPillowWeekMonthDetail(new ICallback<PillowMonthDataModle>() {

            @Override
            public void onSuccess(PillowMonthDataModle pillowMonthDataModle, int id) {
                hideDialog();
                // A reply can arrive after the fragment is detached, when `getResources` and the
                // views are no longer usable, so drawing is skipped then.
                if (isAdded()) {
                    seWeektData(pillowMonthDataModle);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                if (isAdded()) {
                    PromptUtil.showToast(mContext, getResources().getString(R.string.not_network));
                    // Passing null still redraws the chart with its axes but no bars, and leaves
                    // the four summary texts showing their previous values.
                    seWeektData(null);
                }
            }
        }, mDeviceModel.getDeviceId(), startDate, endDate, -1);
    }


    /**
     * 睡眠质量
     */
    private void getPillowSleepQA(String startDate, String endDate) {
        showDialog();
        PillowApi.getPillowSleepQA(new ICallback<List<PillowSleepQAModle>>() {
            @Override
            public void onSuccess(List<PillowSleepQAModle> pillowSleepQAModles, int id) {
                hideDialog();
                if (isAdded()) {
                    setMonthData(pillowSleepQAModles);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                if (isAdded()) {
                    PromptUtil.showToast(mContext, getResources().getString(R.string.not_network));
                    // Null makes `setMonthData` clear the calendar marks with empty arrays.
                    setMonthData(null);
                }
            }
        }, mDeviceModel.getDeviceId(), startDate, endDate, -1);


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.last_date_iv) {
            // Going back has no lower bound; only forward moves are checked.
            selectDate = ReportDateModel.lastDate(requestType, selectDate);
            requst();
        } else if (v.getId() == R.id.next_date_iv) {

            // A negative difference from `getComparedDateStringCN` is treated as a future date: a
            // toast is shown and `selectDate` stays unchanged.
            if (ReportDateModel.getComparedDateStringCN(ReportDateModel.nextDate(requestType, selectDate), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
            } else {
                selectDate = ReportDateModel.nextDate(requestType, selectDate);
                requst();
            }
        } else if (v.getId() == R.id.date_tv) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with a non-null intent is handled; the result code is not checked,
        // and the date is read from the "date" extra.
        if (requestCode == 1 && data != null) {
            long differ = ReportDateModel.getComparedDateStringCN((String) data.getExtras().get("date"), "yyyy-MM-dd");
            if (differ < 0) {
                PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
            } else {
                selectDate = (String) data.getExtras().get("date");
                requst();
            }
        }
    }

    /**
     * 设置日期，请求网络数据
     */
    private void requst() {
        // The period is recomputed on every call, so the label, the chart start date and the
        // request range always come from the same `selectDate`.
        reportDateModel = ReportDateModel.getReportDateModel(requestType, selectDate);
        String startDate = reportDateModel.getStartDateString();
        String endDate = reportDateModel.getEndDateString();
        dateTv.setText(dateFormat(startDate, endDate));
        if (requestType == WEEK_TYPE) {
            getPillowMonthDetailData(startDate, endDate);
        } else {
            // The calendar month is set before the request, so the grid is laid out even if the
            // request fails; a parse failure skips both the grid and the request.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendarViewChart.setCalendarData(formatter.parse(startDate));
                getPillowSleepQA(startDate, endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 格式化时间
     *
     * @param startDate yyyy-mm-dd
     * @param endDate   yyyy-mm-dd
     * @return yyyy.mm.dd-yyyy.mm.dd
     */
    private String dateFormat(String startDate, String endDate) {
        // Each date must split into at least three parts on "-"; otherwise the indexing throws
        // `ArrayIndexOutOfBoundsException`.
        String start = startDate.split("-")[0] + "." + startDate.split("-")[1] + "." + startDate.split("-")[2];
        String end = endDate.split("-")[0] + "." + endDate.split("-")[1] + "." + endDate.split("-")[2];
        return start + "-" + end;
    }

    /**
     * 设置周月详情数据
     *
     * @param pillowMonthDataModle
     */
    public void seWeektData(PillowMonthDataModle pillowMonthDataModle) {
        String startDate = reportDateModel.getStartDateString();
        SleepColumnChartDataModle sleepColumnChartDataModle = new SleepColumnChartDataModle();
        // The left axis tops out at 720, which is the 12h label counted in minutes (12 × 60). Each
        // 2h step is therefore 120 units, and sleep and snore durations are plotted in that unit.
        sleepColumnChartDataModle.setY_Left_Aixs(new String[]{"0h", "2h", "4h", "6h", "8h", "10h", "12h"});
        // The right axis for turn-over counts runs to 300 in six steps of 50, matching
        // `setY_Max_Right(300)`.
        sleepColumnChartDataModle.setY_Right_Aixs(new String[]{"0", "50", "100", "150", "200", "250", "300"});
        sleepColumnChartDataModle.setStartTime(startDate);
        sleepColumnChartDataModle.setType(WEEK_TYPE);
        sleepColumnChartDataModle.setY_Max_Right(300);
        sleepColumnChartDataModle.setY_Max_Left(720);
        // The seven weekday labels are fixed and do not depend on how many entries the reply
        // contains.
        sleepColumnChartDataModle.setXAixs(new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"});

        // With a null reply only the axes and start date are set, so the chart shows an empty
        // week.
        if (pillowMonthDataModle != null) {
            sleepAllTime.setText(DataUtils.timeFormat(pillowMonthDataModle.getTotalSleepDuration()));
            deepSleepTime.setText(DataUtils.timeFormat(pillowMonthDataModle.getAvgDeepSleepDuration()));
            avgSleepTime.setText(DataUtils.timeFormat(pillowMonthDataModle.getAvgSleepDuration()));
            turnOverTims.setText(pillowMonthDataModle.getAvgTurnOverTimes() + "");
            List<PillowMonthDataModle.PillowCountListEntity> pillowCountList = pillowMonthDataModle.getPillowCountList();

            // With a null or empty list no value arrays are set, and the chart receives only the
            // axes.
            if (pillowCountList != null && pillowCountList.size() > 0) {
                int len = pillowCountList.size();
                String[] XValues = new String[len];
                int[] leftValuesStatus = new int[len];// 柱状代表睡眠
                int[] leftValuesStatus2 = new int[len];// 柱状代表打鼾
                int[] rightValues = new int[len];// 折线代表翻身次数


                // Fills four parallel arrays by index. The bar count follows the list length, so a
                // week with missing days yields fewer than seven bars, and each `XValues` entry is
                // the entry's date string rather than a weekday.
                for (int i = 0; i < len; i++) {
                    PillowMonthDataModle.PillowCountListEntity pillowCountListEntity = pillowCountList.get(i);
                    XValues[i] = pillowCountListEntity.getDataTime();
                    leftValuesStatus[i] = pillowCountListEntity.getSleepDuration();
                    leftValuesStatus2[i] = pillowCountListEntity.getSnoreDuration();
                    rightValues[i] = pillowCountListEntity.getTurnOverTimes();
                }
                sleepColumnChartDataModle.setY_Left_Values(leftValuesStatus);
                sleepColumnChartDataModle.setY_Left_Values2(leftValuesStatus2);
                sleepColumnChartDataModle.setY_Right_Values(rightValues);
                sleepColumnChartDataModle.setXValues(XValues);
            }
        }
        columnarChart.setData(sleepColumnChartDataModle);
    }


    /**
     * Converts each entry into a day-of-month number and a quality value at the same index; the
     * calendar pairs them by position.
     */
    private void setMonthData(List<PillowSleepQAModle> pillowSleepQAModles) {
        if (pillowSleepQAModles != null) {
            int[] dateStatus = new int[pillowSleepQAModles.size()];
            int[] qualityStatus = new int[pillowSleepQAModles.size()];
            for (int i = 0; i < pillowSleepQAModles.size(); i++) {
                PillowSleepQAModle pillowSleepQAModle = pillowSleepQAModles.get(i);
                // Takes the third "-" part as the day; `Integer.parseInt` accepts a leading zero,
                // so "07" gives 7, while a date with fewer than three parts throws.
                dateStatus[i] = Integer.parseInt(pillowSleepQAModle.getDataTime().split("-")[2]);
                qualityStatus[i] = pillowSleepQAModle.getSleepQuality();
            }
            calendarViewChart.setData(dateStatus, qualityStatus);
        } else {
            calendarViewChart.setData(new int[]{}, new int[]{});
        }
    }


    /**
     * Builds a fixed week model with four entries. The averages are 400 deep and 500 overall, the
     * total is 1200 and turn-overs are 100, with per-day sleep values of 500, 530, 480 and 420.
     */
    private PillowMonthDataModle initData2() {
        PillowMonthDataModle pillowMonthDataModle = new PillowMonthDataModle();
        pillowMonthDataModle.setAvgDeepSleepDuration(400);
        pillowMonthDataModle.setAvgTurnOverTimes(100);
        pillowMonthDataModle.setAvgSleepDuration(500);
        pillowMonthDataModle.setTotalSleepDuration(1200);
        List<PillowMonthDataModle.PillowCountListEntity> pillowCountList = new ArrayList<>();
        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity.setDataTime("2015-12-08");
        pillowCountListEntity.setSleepDuration(500);
        pillowCountListEntity.setSnoreDuration(200);
        pillowCountListEntity.setTurnOverTimes(105);

        pillowCountList.add(pillowCountListEntity);

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity2 = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity2.setDataTime("2015-12-09");
        pillowCountListEntity2.setSleepDuration(530);
        pillowCountListEntity2.setSnoreDuration(100);
        pillowCountListEntity2.setTurnOverTimes(200);
        pillowCountList.add(pillowCountListEntity2);

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity3 = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity3.setDataTime("2015-12-11");
        pillowCountListEntity3.setSleepDuration(480);
        pillowCountListEntity3.setSnoreDuration(100);
        pillowCountListEntity3.setTurnOverTimes(60);
        pillowCountList.add(pillowCountListEntity3);

        PillowMonthDataModle.PillowCountListEntity pillowCountListEntity4 = new PillowMonthDataModle.PillowCountListEntity();
        pillowCountListEntity4.setDataTime("2015-12-12");
        pillowCountListEntity4.setSleepDuration(420);
        pillowCountListEntity4.setSnoreDuration(150);
        pillowCountListEntity4.setTurnOverTimes(120);
        pillowCountList.add(pillowCountListEntity4);


        pillowMonthDataModle.setPillowCountList(pillowCountList);
        return pillowMonthDataModle;
    }

    /**
     * Builds 29 entries for days 1 to 29 with quality `i % 4`, cycling 1, 2, 3, 0. Days are not
     * zero-padded, yet `setMonthData` still parses "5" as 5.
     */
    private List<PillowSleepQAModle> initdata3() {
        List<PillowSleepQAModle> pillowSleepQAModles = new ArrayList<>();
        for (int i = 1; i < 30; i++) {
            PillowSleepQAModle pillowSleepQAModle = new PillowSleepQAModle();
            pillowSleepQAModle.setDataTime("2015-10-" + i);
            pillowSleepQAModle.setSleepQuality(i % 4);
            pillowSleepQAModles.add(pillowSleepQAModle);
        }

        return pillowSleepQAModles;
    }

}
