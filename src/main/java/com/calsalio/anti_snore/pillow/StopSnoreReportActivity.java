/*
 * Shows a week or month snore report for one device as a column chart. The state is requestType
 * plus selectDate. requst turns them into a start and end date through ReportDateModel, updates
 * the date label and hintDate, then fetches detail data through PillowApi and hands it to the
 * chart layout. The radio group changes the period type and resets the selection to today; the
 * arrows step one period back or forward, and forward steps are refused when the next date lies in
 * the future. The device model comes from the "deviceModel" intent extra and supplies both the
 * title and the device id for the request.
 */
package com.calsalio.anti_snore.pillow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.custom.SnoreReportColumnarViewPagerLayout;
import com.calsalio.anti_snore.pillow.model.PillowMonthDataModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.CalendarActivity;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;

public class StopSnoreReportActivity extends BaseActivity {
    private RadioGroup radioGroup;
    private ImageView lastIv, nextIv;
    private LinearLayout shareLayout;
    private TextView dateTv;
    private SnoreReportColumnarViewPagerLayout snoreReportColumnarViewPagerLayout;
    /**
     * Period types, passed unchanged to ReportDateModel and to the chart layout; requestType
     * starts as WEEK_TYPE.
     */
    private static int WEEK_TYPE = 11, MONTH_TYPE = 12;
    private int requestType = WEEK_TYPE;
    private DeviceModel mDeviceModel;
    private String selectDate, hintDate;
    private ReportDateModel reportDateModel;
    /**
     * Switching between week and month resets selectDate to the current UTC date, so the new
     * period always contains today, then reloads.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            selectDate = TimeUtil.getCurUtcDateString();
            if (checkedId == R.id.radio_week) {
                reportDateModel = ReportDateModel.getReportDateModel(WEEK_TYPE, selectDate);
                requestType = WEEK_TYPE;
            } else if (checkedId == R.id.radio_month) {
                reportDateModel = ReportDateModel.getReportDateModel(MONTH_TYPE, selectDate);
                requestType = MONTH_TYPE;
            }
            // If checkedId matches neither button, requestType is left unchanged but the data is
            // still reloaded.
            requst();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_snore_report);
    }

    private void parserDeviceModel() {
        Intent intent = getIntent();
        // Without the extra, mDeviceModel stays null.
        if (intent != null && intent.hasExtra("deviceModel")) {
            mDeviceModel = (DeviceModel) intent.getSerializableExtra("deviceModel");
        }
    }

    protected void attachWidget() {
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu);
        lastIv = (ImageView) findViewById(R.id.last_date_iv);
        nextIv = (ImageView) findViewById(R.id.next_date_iv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        snoreReportColumnarViewPagerLayout = (SnoreReportColumnarViewPagerLayout) findViewById(R.id.column_chart_layout);
    }

    protected void initWidgetEvent() {
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        lastIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
    }

    protected void initData() {
        parserDeviceModel();
        // Title styling and the share button are set only when the base activity provides
        // mCustomTitle; the share button shares shareLayout.
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundColor(Color.parseColor("#55cdd4"));
            mCustomTitle.setRightImage(R.drawable.snore_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(shareLayout);
                }
            });
            mCustomTitle.setTitle(mDeviceModel.getDeviceName());
        }

        // First load covers the period containing today's UTC date, with the week type because
        // requestType defaults to WEEK_TYPE.
        selectDate = TimeUtil.getCurUtcDateString();
        requst();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.last_date_iv) {
            // Stepping back has no lower bound; each click moves selectDate one period earlier and
            // reloads.
            selectDate = ReportDateModel.lastDate(requestType, selectDate);
            requst();
        } else if (v.getId() == R.id.next_date_iv) {
            String nextSelectDate = ReportDateModel.nextDate(requestType, selectDate);
            // Checks the candidate next date first; a negative result is treated as a future date,
            // so the user gets a toast and selectDate is left unchanged.
            long page = ReportDateModel.getComparedDateStringCN(nextSelectDate, "yyyy-MM-dd");
            if (page < 0) {
                PromptUtil.showToast(this, getResources().getString(R.string.no_future_time));
            } else {
                // Recomputes the same next date from the unchanged requestType and selectDate,
                // then reloads.
                selectDate = ReportDateModel.nextDate(requestType, selectDate);
                requst();
            }
        } else if (v.getId() == R.id.date_tv) {
            // Opens CalendarActivity with the current selection under "time", using request code
            // 1.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("time", selectDate);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Derives the period from requestType and selectDate, refreshes the label and hintDate, then
     * starts the network request for that period.
     */
    private void requst() {
        ReportDateModel reportDateModel;
        reportDateModel = ReportDateModel.getReportDateModel(requestType, selectDate);
        final String startDate = reportDateModel.getStartDateString();
        final String endDate = reportDateModel.getEndDateString();
        // For a start of "y1-m1-d1" and an end of "y2-m2-d2", the label reads "y1.m1.d1-y2.m2.d2".
        dateTv.setText(dateFormat(startDate, endDate));
        if (requestType == WEEK_TYPE) {
            // hintDate is the week-of-year string for week reports and the month string otherwise.
            hintDate = reportDateModel.getWeekofyearString();
        } else {
            hintDate = reportDateModel.getMonthString();
        }

        getPillowMonthDetailData(startDate, endDate);
    }


    /**
     * Requests detail data for the device between startDate and endDate, with -1 as the last
     * argument; both callbacks hide the dialog first.
     */
    private void getPillowMonthDetailData(final String startDate, final String endDate) {
        PillowApi.getPillowWeekMonthDetail(new ICallback<PillowMonthDataModle>() {

            @Override
            public void onSuccess(PillowMonthDataModle pillowMonthDataModle, int id) {
                hideDialog();
                // A null result on success leaves the chart as it was.
                if (pillowMonthDataModle != null) {
                    snoreReportColumnarViewPagerLayout.setData(pillowMonthDataModle, startDate, requestType);
                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure a network toast is shown and the chart gets null data for the same
                // startDate and type.
                hideDialog();
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                snoreReportColumnarViewPagerLayout.setData(null, startDate, requestType);
            }
        }, mDeviceModel.getDeviceId(), startDate, endDate, -1);
    }


    /**
     * Each date must split on "-" into at least three parts; fewer parts make the index access
     * throw ArrayIndexOutOfBoundsException.
     */
    private String dateFormat(String start, String end) {
        String startyear = start.split("-")[0];
        String startmonth = start.split("-")[1];
        String startday = start.split("-")[2];

        String endyear = end.split("-")[0];
        String endmonth = end.split("-")[1];
        String endday = end.split("-")[2];

        return startyear + "." + startmonth + "." + startday + "-" + endyear + "." + endmonth + "." + endday;
    }

}
