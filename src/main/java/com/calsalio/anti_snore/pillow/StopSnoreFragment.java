/*
 * Shows one day of anti-snore pillow reports as pages in a ViewPager and recolours the title bar,
 * pager background and host status bar to match the sleep region of the page being shown.
 * getPillowDayData fetches a day's list through PillowApi and hands it to both the pager adapter
 * and listData. The indicator's state listener then reads listData by page position to pick the
 * tips text and the colours. The previous and next buttons move selectDate only when a fetch
 * succeeds, while a date returned by the calendar is stored before its fetch starts. History,
 * detail, share, back and status-bar colouring are delegated to the host activity, which must also
 * supply the device model before the view is built.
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

import com.calsalio.anti_snore.pillow.adapter.SnoreViewPagerAdpter;
import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.custom.ViewPagerIndicator;
import com.calsalio.anti_snore.pillow.model.PillowSleepModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.CalendarActivity;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class StopSnoreFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private ViewPagerIndicator pagerIndicator;

    private ImageView historyIv;
    private ImageView lastTimeIv;
    private ImageView nextTimeIv;
    private TextView dateTv;
    private ImageView settingIv;
    private ScrollView scrollView;

    private String selectDate;
    private SnoreViewPagerAdpter snoreViewPagerAdpter;
    private LinearLayout backLayout;
    private LinearLayout moreLayout;
    private StopSnoreMianActivity1 snoreMianActivity;
    private RelativeLayout shareLayout;
    private RelativeLayout tilteLayout;
    private TextView titleTextView;
    private LinearLayout viewPagerLayout;

    /**
     * Step type handed to ReportDateModel.lastDate and nextDate so that the previous and next
     * buttons move selectDate by the same unit.
     */
    private static int REPORT_TYPE = 10;
    private DeviceModel mDeviceModel;
    /**
     * Replaced on each successful fetch and indexed by page position in the indicator listener; it
     * starts empty so that the listener returns early until the first response arrives.
     */
    private List<PillowSleepModle> listData = new ArrayList<PillowSleepModle>();
    private TextView suggestTv;

    private int reportType = REPORT_TYPE;
    /**
     * A page whose sleep region is 1 uses the day colours, and any other region value uses the
     * night pair.
     */
    private int indicatorNightColor = Color.parseColor("#7845b9");
    private int indicatorColor = Color.parseColor("#5fb1e1");
    private int dayTitleColor = Color.parseColor("#34c0c9");
    private int nightTitleColor = Color.parseColor("#9750f5");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a StopSnoreMianActivity1 or this cast throws.
        snoreMianActivity = (StopSnoreMianActivity1) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The device model is read here, once the host has parsed it (a restored fragment is
        // attached before that), and before initData starts the first request.
        mDeviceModel = snoreMianActivity.getDeviceModel();
        View view = inflater.inflate(R.layout.frag_stop_snore, null);
        attachWidget(view);
        initWidgetEvent();
        initData();
        return view;
    }

    protected void attachWidget(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.snore_pillow_viewpager);
        pagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.viewpagerindicator);

        historyIv = (ImageView) view.findViewById(R.id.snore_pillow_history);
        lastTimeIv = (ImageView) view.findViewById(R.id.snore_time_select_last);
        nextTimeIv = (ImageView) view.findViewById(R.id.snore_time_select_next);
        dateTv = (TextView) view.findViewById(R.id.snore_data_tv);
        settingIv = (ImageView) view.findViewById(R.id.snore_setting);
        viewPagerLayout = (LinearLayout) view.findViewById(R.id.viewpager_layout);
        moreLayout = (LinearLayout) view.findViewById(R.id.llayout_right);
        backLayout = (LinearLayout) view.findViewById(R.id.llayout_back);
        tilteLayout = (RelativeLayout) view.findViewById(R.id.title_bar_layout);
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        shareLayout = (RelativeLayout) view.findViewById(R.id.llayout_share);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        suggestTv = (TextView) view.findViewById(R.id.stop_snore_suggest_tv);
    }

    protected void initWidgetEvent() {
        historyIv.setOnClickListener(this);
        lastTimeIv.setOnClickListener(this);
        nextTimeIv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Runs when the indicator reports a page change, and getPillowDayData also calls it
        // directly with position 0 after each load.
        pagerIndicator.setStateChangeListener(new ViewPagerIndicator.StateChangeListener() {
            @Override
            public void changState(int position) {
                // listData may be empty or null after a response with no records, so the listener
                // leaves the current tips and colours untouched.
                if (listData == null || listData.size() == 0) {
                    return;
                }
                // A page with null tips keeps the previous page's suggestion text instead of
                // clearing it.
                if (listData.get(position).getTips() != null) {
                    suggestTv.setText(listData.get(position).getTips());
                }
                // Region 1 selects the day look, for example a list whose pages have regions 1 and
                // 2 switches from day to night colours when the user swipes from page 0 to page 1.
                if (listData.get(position).getSleepRegion() == 1) {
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
     * The day colours are applied before any data exists, so the screen has a defined look while
     * the first request is in flight.
     */
    protected void initData() {
        tilteLayout.setBackgroundColor(dayTitleColor);
        snoreMianActivity.changeStutasViewColor(dayTitleColor);
        titleTextView.setText(getResources().getString(R.string.snore_stop));
        selectDate = TimeUtil.getYesterday();

        snoreViewPagerAdpter = new SnoreViewPagerAdpter(getActivity());
        viewPager.setAdapter(snoreViewPagerAdpter);
        // The indicator is bound to the pager here, before the first fetch, so the listener and
        // setChooseColor calls have a pager to act on.
        pagerIndicator.setUpViewPager(viewPager);
        pagerIndicator.setChooseColor(indicatorColor);
        dateTv.setText(selectDate);

        getPillowDayData(selectDate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.snore_pillow_history) {
            snoreMianActivity.gotoHistory();
        } else if (v.getId() == R.id.snore_time_select_last) {
            getPillowDayData(ReportDateModel.lastDate(REPORT_TYPE, selectDate));
        } else if (v.getId() == R.id.snore_time_select_next) {
            // A negative comparison result for the next date is treated as a future day, so no
            // request is made and only a toast is shown.
            if (ReportDateModel.getComparedDateStringCN(ReportDateModel.nextDate(REPORT_TYPE, selectDate), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
            } else {
                getPillowDayData(ReportDateModel.nextDate(REPORT_TYPE, selectDate));
            }
        } else if (v.getId() == R.id.snore_data_tv) {
            Intent intent = new Intent(getActivity(), CalendarActivity.class);
            intent.putExtra("time", selectDate);
            // Request code 1 is the one onActivityResult matches when the calendar returns a
            // picked date.
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.snore_setting) {
            Intent intent = new Intent(snoreMianActivity, StopSnoreSettingActivity.class);
            // The settings screen receives both the whole device model and its id as separate
            // extras.
            intent.putExtra("deviceModel", mDeviceModel);
            intent.putExtra("device_id", mDeviceModel.getDeviceId());
            startActivity(intent);
        } else if (v.getId() == R.id.llayout_right) {
            snoreMianActivity.gotoDetail();
        } else if (v.getId() == R.id.llayout_back) {
            snoreMianActivity.finish();
        } else if (v.getId() == R.id.llayout_share) {
            snoreMianActivity.mShare(scrollView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted, so any intent returned under request code 1 is handled.
        if (requestCode == 1 && null != data) {
            if (ReportDateModel.getComparedDateStringCN((String) data.getExtras().get("date"), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(snoreMianActivity, getResources().getString(R.string.no_future_time));
            } else {
                // selectDate is changed before the fetch, so it keeps the picked date even if the
                // request fails.
                selectDate = (String) data.getExtras().get("date");
                getPillowDayData(selectDate);
            }
        }
    }

    /**
     * 获取睡眠日报接口
     *
     * @param date
     */
    private void getPillowDayData(final String date) {
        // The dialog opened here is closed as the first step of both callbacks.
        showDialog();
        PillowApi.getPillowDayData(new ICallback<List<PillowSleepModle>>() {
            @Override
            public void onSuccess(List<PillowSleepModle> pillowSleepModles, int id) {
                hideDialog();
                // The dialog is hidden before this check so that it closes even when the fragment
                // has been detached; views and resources are touched only while the fragment is
                // still added.
                if (!isAdded()) return;
                // The suggestion comes from the first record; an empty, null or tips-less response
                // clears it and shows a no-data toast.
                if (pillowSleepModles != null && pillowSleepModles.size() > 0 && pillowSleepModles.get(0).getTips() != null) {
                    suggestTv.setText(pillowSleepModles.get(0).getTips());
                } else {
                    suggestTv.setText("");
                    PromptUtil.showToast(mContext, "暂无数据！");
                }
                // listData may become null or empty here, which the indicator listener guards
                // against.
                listData = pillowSleepModles;
                snoreViewPagerAdpter.notifyAdvertise(pillowSleepModles);
                // The first page is selected and its listener logic is run directly, so tips and
                // colours follow the new data even when the pager was already on page 0.
                viewPager.setCurrentItem(0);
                pagerIndicator.getStateChangeListener().changState(0);

                // The label and selectDate change only after success, so a failed previous or next
                // request leaves the displayed day unchanged.
                dateTv.setText(date);
                selectDate = date;
            }

            @Override
            public void onFailure(int status, String message, int id) {
                hideDialog();
                if (!isAdded()) return;
                PromptUtil.showToast(mContext, getResources().getString(R.string.not_network));
            }
        }, mDeviceModel.getDeviceId(), date, -1);
    }


}
