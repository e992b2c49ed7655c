/*
 * Shows one day's anti-snore pillow report as suggestion text, snore counts and durations, and a
 * chart of snoring decibels with the intervals where the stopper was active. Loading takes two
 * chained PillowApi requests: getPillowDayData asks with a trailing -1 argument, and when its
 * first record has run data, getPillowDayFilterData repeats the request for the same device and
 * date without that argument. parserData builds stopper intervals from the first run list and
 * decibel points from the second, then feeds both to the chart. The previous and next buttons, the
 * calendar result and pull-to-refresh all lead into getPillowDayData. Callers open the loading
 * dialog themselves, and every callback path closes it and ends the pull-to-refresh. The public
 * methods give other components access to history, detail, sharing and the device model.
 */
package com.calsalio.anti_snore.pillow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.custom.DataUtils;
import com.calsalio.anti_snore.pillow.custom.ZhiHanChartView;
import com.calsalio.anti_snore.pillow.custom.ZhiHanDataChart;
import com.calsalio.anti_snore.pillow.model.PillowSleepModle;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.CalendarActivity;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.device.model.DeviceModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class StopSnoreMianActivity extends BaseDeviceActivity {

    private ImageView historyIv;
    private ImageView lastTimeIv;
    private ImageView nextTimeIv;
    private TextView dateTv;
    private ImageView settingIv;
    private PullToRefreshScrollView scrollView;

    private String selectDate;
    private static int REPORT_TYPE = 10;
    private int reportType = REPORT_TYPE;
    private TextView suggestTv;
    private ZhiHanChartView mZhiHanChartView;
    private TextView snoreTimeTv;
    private TextView snoreTimesTv;
    private TextView stopSnoreTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stop_snore);

    }

    @Override
    protected void attachWidget() {
        historyIv = (ImageView) findViewById(R.id.snore_pillow_history);
        lastTimeIv = (ImageView) findViewById(R.id.snore_time_select_last);
        nextTimeIv = (ImageView) findViewById(R.id.snore_time_select_next);
        dateTv = (TextView) findViewById(R.id.snore_data_tv);
        settingIv = (ImageView) findViewById(R.id.snore_setting);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        suggestTv = (TextView) findViewById(R.id.stop_snore_suggest_tv);
        mZhiHanChartView = (ZhiHanChartView) findViewById(R.id.zhihanview);
        snoreTimeTv = (TextView) findViewById(R.id.snore_time);
        snoreTimesTv = (TextView) findViewById(R.id.stop_snore_times);
        stopSnoreTimeTv = (TextView) findViewById(R.id.stop_snore_time);
        // Only the pull-down gesture is enabled; it triggers the refresh listener below.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void initWidgetEvent() {
        historyIv.setOnClickListener(this);
        lastTimeIv.setOnClickListener(this);
        nextTimeIv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // A pull reloads the current selectDate without opening the dialog; each callback
                // path later calls onRefreshComplete so the pull indicator is released.
                getPillowDayData(selectDate);
            }
        });
    }

    @Override
    protected void initData() {
        // mDeviceModel and mCustomTitle are inherited from BaseDeviceActivity and must already be
        // set when initData runs.
        mCustomTitle.setTilte(mDeviceModel.getDeviceName());
        mCustomTitle.setBackgroundColor(Color.parseColor("#9c52fd"));
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看详情
                gotoDetailPage();
            }
        });
        mCustomTitle.setRightIv2(R.drawable.snore_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(scrollView.getRefreshableView());
            }
        });

        // Before noon the previous day's report is shown and from noon on the current day's, so an
        // hour of 9 selects yesterday and an hour of 14 selects today.
        if (TimeUtil.getCurHour() < 12) {
            selectDate = TimeUtil.getYesterday();
        } else {
            selectDate = TimeUtil.getTodayday();
        }
        dateTv.setText(selectDate);
        // getPillowDayData does not open the dialog itself, so each caller except pull-to-refresh
        // opens it first.
        showDialog();
        getPillowDayData(selectDate);
    }

    public void mShare(View view) {
        share(view);
    }

    public DeviceModel getDeviceModel() {
        return mDeviceModel;
    }

    public void gotoDetail() {
        gotoDetailPage();
    }

    public void gotoHistory() {
        Intent intent = new Intent(StopSnoreMianActivity.this, StopSnoreReportActivity.class);
        intent.putExtra("deviceModel", mDeviceModel);
        startActivity(intent);
    }

    public void changeStutasViewColor(int color) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.snore_pillow_history) {
            gotoHistory();
        } else if (v.getId() == R.id.snore_time_select_last) {
            showDialog();
            getPillowDayData(ReportDateModel.lastDate(REPORT_TYPE, selectDate));
        } else if (v.getId() == R.id.snore_time_select_next) {
            // A negative comparison for the next date is treated as a future day, so only a toast
            // is shown and no request is made.
            if (ReportDateModel.getComparedDateStringCN(ReportDateModel.nextDate(REPORT_TYPE, selectDate), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(StopSnoreMianActivity.this, getResources().getString(R.string.no_future_time));
            } else {
                showDialog();
                getPillowDayData(ReportDateModel.nextDate(REPORT_TYPE, selectDate));
            }
        } else if (v.getId() == R.id.snore_data_tv) {
            Intent intent = new Intent(StopSnoreMianActivity.this, CalendarActivity.class);
            intent.putExtra("time", selectDate);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.snore_setting) {
            Intent intent = new Intent(StopSnoreMianActivity.this, StopSnoreSettingActivity.class);
            intent.putExtra("deviceModel", mDeviceModel);
            intent.putExtra("device_id", mDeviceModel.getDeviceId());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && null != data) {
            // The picked date gets the same future check as the next button before anything is
            // loaded.
            if (ReportDateModel.getComparedDateStringCN((String) data.getExtras().get("date"), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(this, getResources().getString(R.string.no_future_time));
            } else {
                // selectDate takes the picked date before the request, so it holds that date even
                // if the fetch fails.
                selectDate = (String) data.getExtras().get("date");
                showDialog();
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
        PillowApi.getPillowDayData(new ICallback<List<PillowSleepModle>>() {

            @Override
            public void onSuccess(List<PillowSleepModle> pillowSleepModles, int id) {
                // The second request is made only when the first record carries a non-empty run
                // list; otherwise this branch clears the labels and chart and ends the dialog and
                // refresh itself.
                if (pillowSleepModles != null && pillowSleepModles.size() > 0 && pillowSleepModles.get(0).getRunDataList() != null && pillowSleepModles.get(0).getRunDataList().size() > 0) {
                    getPillowDayFilterData(pillowSleepModles.get(0).getRunDataList(), date);

                } else {
                    PromptUtil.showToast(mSelfActivity, "暂无数据！");
                    suggestTv.setText("");
                    snoreTimesTv.setText("");
                    snoreTimeTv.setText("");
                    stopSnoreTimeTv.setText("");
                    hideDialog();
                    scrollView.onRefreshComplete();
                    mZhiHanChartView.setChartData(null, null);
                }

                // The label and selectDate are set on any successful response, including an empty
                // one, but not on failure; parserData later reads selectDate for the chart origin,
                // so the chart depends on this assignment having run before the second response
                // arrives.
                dateTv.setText(date);
                selectDate = date;
            }

            @Override
            public void onFailure(int status, String message, int id) {
                scrollView.onRefreshComplete();
                hideDialog();
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
            }
        }, mDeviceModel.getDeviceId(), date, -1);
    }

    /**
     * 获取睡眠日报接口
     *
     * @param date
     */
    private void getPillowDayFilterData(final List<PillowSleepModle.RunDataListEntity> runlist, final String date) {
        // Uses the same device and date as the first request but omits its trailing -1 argument,
        // and the run list passed in is carried through to parserData.
        PillowApi.getPillowDayData(new ICallback<List<PillowSleepModle>>() {

            @Override
            public void onSuccess(List<PillowSleepModle> pillowSleepModles, int id) {
                // Both the pull indicator and the dialog end here, on success and failure alike,
                // which finishes the sequence started by getPillowDayData.
                scrollView.onRefreshComplete();
                hideDialog();
                // Counts and durations are written only together with non-null tips; otherwise
                // only the suggestion is cleared and a no-data toast appears.
                if (pillowSleepModles != null && pillowSleepModles.size() > 0 && pillowSleepModles.get(0).getTips() != null) {
                    suggestTv.setText(pillowSleepModles.get(0).getTips());
                    // Concatenating with an empty string makes the count a CharSequence, so
                    // setText does not treat the number as a string resource id.
                    snoreTimesTv.setText("" + pillowSleepModles.get(0).getSnoreStopperSuccess());
                    snoreTimeTv.setText(DataUtils.timeFormat(pillowSleepModles.get(0).getSnoreDuration()));
                    stopSnoreTimeTv.setText(DataUtils.timeFormat(pillowSleepModles.get(0).getSnoreStopperDuration()));
                } else {
                    suggestTv.setText("");
                    PromptUtil.showToast(mSelfActivity, "暂无数据！");
                }
                // Decibel points require this response's run list, while stopper intervals come
                // from the first request's list passed in as runlist.
                if (pillowSleepModles != null && pillowSleepModles.size() > 0 && pillowSleepModles.get(0).getRunDataList() != null && pillowSleepModles.get(0).getRunDataList().size() > 0) {
                    parserData(runlist, pillowSleepModles.get(0).getRunDataList());
                } else {
                    mZhiHanChartView.setChartData(null, null);
                }
            }

            @Override
            public void onFailure(int status, String message, int id) {
                scrollView.onRefreshComplete();
                hideDialog();
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
            }
        }, mDeviceModel.getDeviceId(), date);
    }

    /**
     * Turns the first run list into stopper-on intervals and the second into non-zero decibel
     * points, then draws both and scrolls to the latest point.
     */
    private void parserData(List<PillowSleepModle.RunDataListEntity> runlist, List<PillowSleepModle.RunDataListEntity> runlist1) {
        List<ZhiHanDataChart.ZhihanAction> zhihanList = new ArrayList<ZhiHanDataChart.ZhihanAction>();
        List<ZhiHanDataChart.FenBei> fenbeiList = new ArrayList<ZhiHanDataChart.FenBei>();

        // isfilter is true while inside a run of stopper-on records: a 1 after a non-1 record
        // opens an interval and the next non-1 record closes it, so stopper values 0,1,1,0,1 yield
        // one interval from the second record's time to the fourth's, and the final open run is
        // never added.
        boolean isfilter = false;
        String startTime = "";
        String endTime = "";
        for (int i = 0; i < runlist.size(); i++) {
            if (runlist.get(i).getSnoringStopper() == 1 && !isfilter) {
                isfilter = true;
                // If the time fails to parse, startTime keeps its previous value, which is the
                // empty string for the first interval, and the interval is still created.
                try {
                    startTime = TimeUtil.getUserZoneDateTimeString(runlist.get(i).getRecordTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (runlist.get(i).getSnoringStopper() != 1 && isfilter) {
                isfilter = false;
                try {
                    endTime = TimeUtil.getUserZoneDateTimeString(runlist.get(i).getRecordTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ZhiHanDataChart.ZhihanAction zhihan = new ZhiHanDataChart.ZhihanAction(startTime, endTime);
                zhihanList.add(zhihan);
            }
        }

        // Records with a decibel value of 0 are skipped; each other record becomes a point holding
        // its converted time and the decibel as text.
        for (int i = 0; i < runlist1.size(); i++) {
            try {
                if (runlist1.get(i).getSnoringDecibel() != 0) {
                    ZhiHanDataChart.FenBei fenbei = new ZhiHanDataChart.FenBei(TimeUtil.getUserZoneDateTimeString(runlist1.get(i).getRecordTime()), runlist1.get(i).getSnoringDecibel() + "");
                    fenbeiList.add(fenbei);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The chart axis is anchored at 12:00:00 on selectDate, which keeps it in step with the
        // date the labels show.
        mZhiHanChartView.setChartData(selectDate + " 12:00:00", fenbeiList, zhihanList);
        // The chart is scrolled to the last decibel point so the most recent reading is visible;
        // with no points the scroll position is left alone.
        if(fenbeiList.size() > 0) {
            mZhiHanChartView.scrollTo(fenbeiList.get(fenbeiList.size()-1).xValue);
        }
    }

}
