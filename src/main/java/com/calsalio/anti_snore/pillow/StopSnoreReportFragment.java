/*
 * Shows week or month snore reports inside StopSnoreReportActivity1 as ViewPager pages with an
 * indicator. requst derives the period from requestType and selectDate, updates the label and
 * hintDate, then runs a two-step fetch: collect data first, then detail data. Both results, along
 * with startDate, hintDate and requestType, go to the adapter through notifyAdvertise. A failed
 * collect call still continues with null, and a failed detail call shows a toast and passes null
 * detail. Every callback checks isAdded, so results that arrive after the fragment is detached do
 * not update the views.
 */
package com.calsalio.anti_snore.pillow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.adapter.SnoreReportViewPagerAdpter;
import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.custom.ViewPagerIndicator;
import com.calsalio.anti_snore.pillow.model.PillowCollectDataModle;
import com.calsalio.anti_snore.pillow.model.PillowMonthDataModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.model.DeviceModel;

public class StopSnoreReportFragment extends BaseFragment implements View.OnClickListener {
    private StopSnoreReportActivity1 snoreMianActivity;
    private RadioGroup radioGroup;
    private ImageView lastIv, nextIv;
    private TextView dateTv;
    /**
     * Same period type values as in StopSnoreReportActivity; requestType starts as WEEK_TYPE.
     */
    private static int WEEK_TYPE = 11, MONTH_TYPE = 12;
    private ViewPagerIndicator pagerIndicator;
    private ViewPager viewPager;
    private SnoreReportViewPagerAdpter snoreReportViewPagerAdpter;
    private int requestType = WEEK_TYPE;
    private DeviceModel mDeviceModel;
    private String selectDate, hintDate;
    private ReportDateModel reportDateModel;
    /**
     * Switching between week and month resets selectDate to today's UTC date, so the new period
     * contains today, then reloads.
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
            requst();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is a StopSnoreReportActivity1. The field is used as the toast context and
        // gives the device model.
        snoreMianActivity = (StopSnoreReportActivity1) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stop_snore_report, null);
        // attachWidget must run first, since initWidgetEvent and initData use the views it finds;
        // initData also needs snoreMianActivity, which onAttach sets before onCreateView.
        attachWidget(view);
        initWidgetEvent();
        initData();
        return view;
    }

    protected void attachWidget(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.snore_pillow_viewpager);
        pagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.viewpagerindicator);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_menu);
        lastIv = (ImageView) view.findViewById(R.id.last_date_iv);
        nextIv = (ImageView) view.findViewById(R.id.next_date_iv);
        dateTv = (TextView) view.findViewById(R.id.date_tv);
    }

    protected void initWidgetEvent() {
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        lastIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
    }

    protected void initData() {
        // Device model comes from the host activity and is null if its intent lacked
        // "deviceModel".
        mDeviceModel = snoreMianActivity.getDeviceModel();
        snoreReportViewPagerAdpter = new SnoreReportViewPagerAdpter(getActivity());
        viewPager.setAdapter(snoreReportViewPagerAdpter);
        // The indicator is bound only after the adapter is set on the pager.
        pagerIndicator.setUpViewPager(viewPager);
        selectDate = TimeUtil.getCurUtcDateString();
        reportDateModel = ReportDateModel.getReportDateModel(WEEK_TYPE, selectDate);
        hintDate = reportDateModel.getWeekofyearString();
        // The first load uses the period containing today's UTC date; requst recomputes hintDate
        // anyway.
        requst();
    }

    private void getPillowCollectData(final String startDate, final String endDate) {
        // The dialog shown here is hidden only in the detail callbacks, after both requests have
        // returned.
        showDialog();
        PillowApi.getPillowWeekMonthCollect(new ICallback<PillowCollectDataModle>() {
            @Override
            public void onSuccess(final PillowCollectDataModle pillowCollectDataModle, int id) {
                // Continues to the detail request only while the fragment is attached.
                if (StopSnoreReportFragment.this.isAdded()) {
                    getPillowMonthDetailData(startDate, endDate, pillowCollectDataModle);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (StopSnoreReportFragment.this.isAdded()) {
                    // A failed collect call still loads the detail data, passing null as the
                    // collect result.
                    getPillowMonthDetailData(startDate, endDate, null);
                }
            }
        }, mDeviceModel.getDeviceId(), startDate, endDate, -1);
    }

    private void getPillowMonthDetailData(final String startDate, final String endDate, final PillowCollectDataModle pillowCollectDataModle) {
        PillowApi.getPillowWeekMonthDetail(new ICallback<PillowMonthDataModle>() {

            @Override
            public void onSuccess(PillowMonthDataModle pillowMonthDataModle, int id) {
                // The dialog is hidden before the isAdded check, so it is dismissed even when the
                // fragment has been detached.
                hideDialog();
                if (StopSnoreReportFragment.this.isAdded()) {
                    // The adapter gets the collect data, which may be null, and the detail data,
                    // which is null when the response is empty.
                    if (pillowMonthDataModle != null) {
                        snoreReportViewPagerAdpter.notifyAdvertise(pillowCollectDataModle, pillowMonthDataModle, startDate, hintDate, requestType);
                    } else {
                        snoreReportViewPagerAdpter.notifyAdvertise(pillowCollectDataModle, null, startDate, hintDate, requestType);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // The toast is shown only while the fragment is attached.
                if (StopSnoreReportFragment.this.isAdded()) {
                    PromptUtil.showToast(mContext, getResources().getString(R.string.not_network));
                    snoreReportViewPagerAdpter.notifyAdvertise(pillowCollectDataModle, null, startDate, hintDate, requestType);
                }
            }
        }, mDeviceModel.getDeviceId(), startDate, endDate, -1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.last_date_iv) {
            selectDate = ReportDateModel.lastDate(requestType, selectDate);
            requst();
        } else if (v.getId() == R.id.next_date_iv) {
            String nextSelectDate = ReportDateModel.nextDate(requestType, selectDate);
            // A negative result for the candidate next date is treated as a future date: the user
            // gets a toast and selectDate stays unchanged.
            long page = ReportDateModel.getComparedDateStringCN(nextSelectDate, "yyyy-MM-dd");
            if (page < 0) {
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
        if (requestCode == 1 && data != null) {
            // Handles request code 1 by reading the "date" extra; a future date is refused with a
            // toast, and any other date becomes selectDate and reloads.
            long page = ReportDateModel.getComparedDateStringCN((String) data.getExtras().get("date"), "yyyy-MM-dd");
            if (page < 0) {
                PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
            } else {
                selectDate = (String) data.getExtras().get("date");
                requst();
            }

        }
    }

    /**
     * Derives the start and end dates for the current type, refreshes the label and hintDate, then
     * starts the collect request, which chains into the detail request.
     */
    private void requst() {
        ReportDateModel reportDateModel;
        reportDateModel = ReportDateModel.getReportDateModel(requestType, selectDate);
        final String startDate = reportDateModel.getStartDateString();
        final String endDate = reportDateModel.getEndDateString();
        dateTv.setText(dateFormat(startDate, endDate));
        if (requestType == WEEK_TYPE) {
            hintDate = reportDateModel.getWeekofyearString();
        } else {
            hintDate = reportDateModel.getMonthString();
        }

        getPillowCollectData(startDate, endDate);
    }


    /**
     * For a start of "y1-m1-d1" and an end of "y2-m2-d2", this returns "y1.m1.d1-y2.m2.d2"; an
     * input with fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException.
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
