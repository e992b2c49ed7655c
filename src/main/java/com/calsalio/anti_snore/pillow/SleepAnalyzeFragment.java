/*
 * Shows one day of sleep-status records from a pillow device as pages in a ViewPager. Each page's
 * tips and day or night colours are applied through the ViewPagerIndicator's state-change
 * listener. The setup order matters: onAttach stores the host activity, then onCreateView reads
 * the device model, binds the views, wires the listeners and loads today's data. After that, the
 * previous and next arrows and the calendar result each call getPillowStutasDayData with a new
 * date. listData and selectDate are the shared state. A successful response replaces both, and the
 * listener reads listData by page index.
 */
package com.calsalio.anti_snore.pillow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.adapter.SnoreSleepViewPagerAdpter;
import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.custom.ViewPagerIndicator;
import com.calsalio.anti_snore.pillow.model.PillowSleepStutasModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.CalendarActivity;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 略鼾记录
 */
public class SleepAnalyzeFragment extends BaseFragment {

    private ViewPager viewPager;
    private ViewPagerIndicator pagerIndicator;
    private ImageView historyIv;
    private ImageView lastTimeIv;
    private ImageView nextTimeIv;
    private TextView dateTv;
    private ImageView settingIv;
    private LinearLayout moreLayout;
    private LinearLayout backLayout;
    private RelativeLayout tilteLayout;
    private TextView titleTextView;
    private RelativeLayout shareLayout;

    /**
     * Host activity, set in onAttach. It is used for status-bar colour changes, toasts, navigation
     * and the device model.
     */
    private StopSnoreMianActivity1 snoreMianActivity;
    private ScrollView scrollView;
    private LinearLayout viewPagerLayout;
    private TextView suggestTv;

    /**
     * Records for the pages currently shown; page i of the pager uses element i. It is replaced as
     * a whole after every successful load.
     */
    private List<PillowSleepStutasModle> listData = new ArrayList<>();
    /**
     * Date string of the data on screen, used as the base for previous and next and sent to the
     * calendar. It is set on a successful load and also in onActivityResult before that request is
     * made.
     */
    private String selectDate;
    private SnoreSleepViewPagerAdpter snoreSleepViewPagerAdpter;
    /**
     * Device whose id goes into every data request and into the settings Intent; it must be
     * non-null by the time the first load runs.
     */
    private DeviceModel mDeviceModel;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host activity, so this fragment can only be attached to StopSnoreMianActivity1;
        // any other host throws ClassCastException here.
        snoreMianActivity = (StopSnoreMianActivity1) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The device model is read here, once the host has parsed it (a restored fragment is
        // attached before that).
        mDeviceModel = snoreMianActivity.getDeviceModel();
        View view = inflater.inflate(R.layout.frag_stop_snore_sleep, null);
        // attachWidget must run first, because the next two calls dereference the bound views; a
        // missing id yields null and fails there.
        attachWidget(view);
        initWidgetEvent();
        // Runs last, because the load it starts ends by calling the indicator listener installed
        // just above.
        initData();
        return view;
    }

    protected void attachWidget(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        viewPager = (ViewPager) view.findViewById(R.id.snore_pillow_viewpager);
        pagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.viewpagerindicator);

        historyIv = (ImageView) view.findViewById(R.id.snore_pillow_history);
        lastTimeIv = (ImageView) view.findViewById(R.id.snore_time_select_last);
        nextTimeIv = (ImageView) view.findViewById(R.id.snore_time_select_next);
        dateTv = (TextView) view.findViewById(R.id.snore_data_tv);
        settingIv = (ImageView) view.findViewById(R.id.snore_setting);

        moreLayout = (LinearLayout) view.findViewById(R.id.llayout_right);
        backLayout = (LinearLayout) view.findViewById(R.id.llayout_back);
        tilteLayout = (RelativeLayout) view.findViewById(R.id.title_bar_layout);
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        shareLayout = (RelativeLayout) view.findViewById(R.id.llayout_share);

        viewPagerLayout = (LinearLayout) view.findViewById(R.id.viewpager_layout);
        suggestTv = (TextView) view.findViewById(R.id.stop_snore_suggest_tv);
    }

    /**
     * Makes the fragment itself the click handler for all eight clickable views, so every tap ends
     * up in onClick, which dispatches by view id.
     */
    protected void initWidgetEvent() {
        historyIv.setOnClickListener(this);
        lastTimeIv.setOnClickListener(this);
        nextTimeIv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);

        backLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        pagerIndicator.setStateChangeListener(new ViewPagerIndicator.StateChangeListener() {
            @Override
            public void changState(int i) {
                // Guards the calls made before any data exists or after an empty response;
                // listData.get(i) would otherwise throw.
                if (listData == null || listData.size() == 0) {
                    return;
                }
                // A null tip leaves the previous page's text in place rather than clearing it.
                if (listData.get(i).getTips() != null) {
                    suggestTv.setText(listData.get(i).getTips());
                }
                // sleepRegion 1 selects the day palette and any other value the night one. For
                // example, region 0 gives the title colour #9750f5.
                if (listData.get(i).getSleepRegion() == 1) {
                    pagerIndicator.setChooseColor(indicatorColor);
                    viewPagerLayout.setBackgroundResource(R.drawable.snore_stop_day_bg);
                    tilteLayout.setBackgroundColor(dayTitleColor);
                    snoreMianActivity.changeStutasViewColor(dayTitleColor);
                } else {
                    pagerIndicator.setChooseColor(indicatorNightColor);
                    viewPagerLayout.setBackgroundResource(R.drawable.snore_stop_night_bg);
                    tilteLayout.setBackgroundColor(nightTitleColor);
                    snoreMianActivity.changeStutasViewColor(nightTitleColor);
                }
            }
        });
    }

    /**
     * Starts in the day palette before any data arrives, binds the adapter to the pager and the
     * indicator to the pager, then requests the current UTC date.
     */
    protected void initData() {
        tilteLayout.setBackgroundColor(dayTitleColor);
        snoreMianActivity.changeStutasViewColor(dayTitleColor);
        titleTextView.setText(getResources().getString(R.string.snore_stop));
        snoreSleepViewPagerAdpter = new SnoreSleepViewPagerAdpter(getActivity());
        viewPager.setAdapter(snoreSleepViewPagerAdpter);
        pagerIndicator.setUpViewPager(viewPager);
        pagerIndicator.setChooseColor(indicatorColor);
        selectDate = TimeUtil.getCurUtcDateString();
        getPillowStutasDayData(selectDate);
    }

    /**
     * Period type passed to ReportDateModel.lastDate and nextDate, so the arrows step one report
     * period from selectDate.
     */
    private static int REPORT_TYPE = 10;// 日类型
    private int reportType = 10;// 默认为日报
    /**
     * Indicator and title colours for the day and night palettes; the indicator listener chooses
     * between them per page.
     */
    private int indicatorNightColor = Color.parseColor("#7845b9");
    private int indicatorColor = Color.parseColor("#5fb1e1");
    private int dayTitleColor = Color.parseColor("#34c0c9");
    private int nightTitleColor = Color.parseColor("#9750f5");

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.snore_pillow_history) {
            //睡眠报告History
            snoreMianActivity.gotoHistory();
        } else if (v.getId() == R.id.snore_time_select_last) {
            // Earlier dates are requested without any check; selectDate moves only if the request
            // succeeds.
            getPillowStutasDayData(ReportDateModel.lastDate(REPORT_TYPE, selectDate));
        } else if (v.getId() == R.id.snore_time_select_next) {
            // The next date is compared with today, and a negative result is treated as a future
            // date: a toast is shown and no request is sent.
            if (ReportDateModel.getComparedDateStringCN(ReportDateModel.nextDate(REPORT_TYPE, selectDate), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
            } else {
                getPillowStutasDayData(ReportDateModel.nextDate(REPORT_TYPE, selectDate));
            }
        } else if (v.getId() == R.id.snore_data_tv) {
            // Opens the calendar at the current date; request code 1 is matched in
            // onActivityResult.
            Intent intent = new Intent(getActivity(), CalendarActivity.class);
            intent.putExtra("time", selectDate);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.snore_setting) {
            // Passes the settings screen both the whole serialized device model and its id under
            // separate keys.
            Intent intent = new Intent(snoreMianActivity, StopSnoreSettingActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            intent.putExtra("device_id", mDeviceModel.getDeviceId());
            startActivity(intent);
        } else if (v.getId() == R.id.llayout_right) {
            snoreMianActivity.gotoDetail();
        } else if (v.getId() == R.id.llayout_back) {
            snoreMianActivity.finish();
        } else if (v.getId() == R.id.llayout_share){

        }
    }




    /**
     * Handles only the calendar request (code 1). resultCode is not checked, so any non-null data
     * is used, and closing the calendar without data changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                // A future date triggers a toast and keeps the current selection and page data.
                if (ReportDateModel.getComparedDateStringCN((String) data.getExtras().get("date"), "yyyy-MM-dd") < 0) {
                    PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
                    return;
                } else {
                    // selectDate is updated before the request finishes, so dateTv and the pages
                    // keep the old date's content until onSuccess replaces them.
                    selectDate = (String) data.getExtras().get("date");
                    getPillowStutasDayData(selectDate);
                }
            }
        }

    }

    /**
     * Shows a progress dialog, then asynchronously requests this device's records for the given
     * date, with -1 as the last argument. Both callbacks hide the dialog first, so it is dismissed
     * even if the fragment has since been detached. They touch the views only while isAdded() is
     * true.
     */
    private void getPillowStutasDayData(String data) {
        showDialog();
        PillowApi.getPillowStutasDayData(new ICallback<List<PillowSleepStutasModle>>() {
            @Override
            public void onSuccess(List<PillowSleepStutasModle> model, int id) {
                hideDialog();
                if (isAdded()) {
                    // The first record's tip is shown, and the text is cleared when there is no
                    // record or no tip.
                    if (model.size() > 0 && model.get(0).getTips() != null) {
                        suggestTv.setText(model.get(0).getTips());
                    } else {
                        suggestTv.setText("");
                    }
                    // Swaps in the new records before the pager and indicator are reset, so the
                    // listener call below reads the new list.
                    listData = model;
                    snoreSleepViewPagerAdpter.notifyAdvertise(model);
                    viewPager.setCurrentItem(0);
                    // Called directly so tips and colours match page 0 even when the pager was
                    // already on page 0 and so did not report a change. With an empty response the
                    // listener returns early and keeps the previous palette.
                    pagerIndicator.getStateChangeListener().changState(0);
                    // The date label and selectDate change only here, so after a failed request
                    // the arrows still step from the last date that loaded.
                    dateTv.setText(data);
                    selectDate = data;
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                if (isAdded()) {
                    // Any failure, whatever its code or message, is reported with the same network
                    // toast.
                    PromptUtil.showToast(mContext, getResources().getString(R.string.not_network));
                }
            }
        }, mDeviceModel.getDeviceId(), data, -1);


    }

    /**
     * Builds four sample records, each 600 sleep, 400 deep, 200 light and 100 turn-overs, plus an
     * identical nine-entry status timeline.
     */
    private List<PillowSleepStutasModle> initDatas() {
        List<PillowSleepStutasModle> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PillowSleepStutasModle PillowSleepStutasModle = new PillowSleepStutasModle();
            PillowSleepStutasModle.setSleepDuration(600);
            PillowSleepStutasModle.setDeepSleepDuration(400);
            // (i + 1) % 2 gives regions 1, 0, 1, 0, which alternate the day and night palettes
            // across pages 0 to 3.
            PillowSleepStutasModle.setSleepRegion((i + 1) % 2);
            PillowSleepStutasModle.setLightSleepDuration(200);
            PillowSleepStutasModle.setTurnOverTimes(100);


            // Entries are added in time order, with start times from 08:10:10 to 13:40:10 on one
            // day, each with its own status code.
            List<PillowSleepStutasModle.SleepStatusListEntity> runlist = new ArrayList<>();
            PillowSleepStutasModle.SleepStatusListEntity SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 08:10:10");
            SleepStatusListEntity.setStatus(1);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 08:40:10");
            SleepStatusListEntity.setStatus(2);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 09:10:10");
            SleepStatusListEntity.setStatus(4);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 10:10:10");
            SleepStatusListEntity.setStatus(3);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 11:10:10");
            SleepStatusListEntity.setStatus(2);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 12:10:10");
            SleepStatusListEntity.setStatus(8);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 12:20:10");
            SleepStatusListEntity.setStatus(9);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 13:10:10");
            SleepStatusListEntity.setStatus(2);
            runlist.add(SleepStatusListEntity);
            SleepStatusListEntity = new PillowSleepStutasModle.SleepStatusListEntity();
            SleepStatusListEntity.setStartTime("2015-10-10 13:40:10");
            SleepStatusListEntity.setStatus(7);
            runlist.add(SleepStatusListEntity);
            PillowSleepStutasModle.setSleepStatusList(runlist);

            list.add(PillowSleepStutasModle);
        }
        return list;
    }



}
