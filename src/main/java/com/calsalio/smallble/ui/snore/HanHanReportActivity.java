/*
 * Shows one device's snoring data as two charts, one for decibels and one for snore counts, in a
 * day, week or month report. The selected date, the report type and the period bounds live in
 * fields. The arrow buttons, the calendar result and the title chooser all go through
 * changeXPoint, which updates these fields, picks the x-axis labels and calls getDayDate for a day
 * or getBetweenDate for a week or month. Each request turns the JSON reply into models with Gson
 * and hands them to paserDayData or parserData, which build the label and value arrays and draw
 * both charts. An empty, mismatched or failed reply redraws both charts with empty data.
 */
package com.calsalio.smallble.ui.snore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.CalendarActivity;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallble.R;
import com.calsalio.smallble.model.snore.SnoringDataModel;
import com.calsalio.smallble.model.snore.SnoringDetailModel;
import com.calsalio.smallble.weiget.CustomStatementView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 打鼾数据报表
 */
public class HanHanReportActivity extends BaseActivity {

    private static final String LOG = "KekeReportActivity";
    // 下拉刷新控件
    private PullToRefreshScrollView scroll;

    private RelativeLayout dateRe;
    private TextView dateTv;
    private ImageView shareIv;
    private CustomStatementView decibelsCv;
    private CustomStatementView timesCv;

    private TextView decibelsTv;
    private TextView timesTv;
    private RelativeLayout decibelsLayout;
    private RelativeLayout timesLayout;

    private RelativeLayout lastDateLayout;
    private RelativeLayout nextDateLayout;

    // 设备ID
    private String devId;
    private DeviceModel mDeviceModel;
    private String devType;
    //当前时间
    private String dateString;
    //当前报告类型  10日报表 11周报表 12 月报表
    private int reportType = 10;
    /**
     * Bounds of the period on screen. initData sets both to today, and changeXPoint later takes
     * them from ReportDateModel; pull-to-refresh re-requests exactly this range.
     */
    private String startDate;
    private String endDate;
    /**
     * Parallel arrays rebuilt by each parse: index i holds the x label, decibel value and snore
     * count of the i-th record.
     */
    private String[] date;

    private int avgSleep;
    private int avgTurnOver;
    private String[] decibels;
    private String[] times;
    /**
     * Report names in day, week, month order. The chooser's picked index is kept in defaultItem,
     * and reportType() maps the picked name back to 10, 11 or 12.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Fixed hour labels for day reports. y120 is the decibel axis and the default count axis for
     * day reports; y450 is the default count axis for week and month reports.
     */
    private String[] xday = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};
    private String[] y120 = new String[]{"0", "40", "80", "120"};
    private String[] y450 = new String[]{"0", "150", "300", "450"};

    /**
     * Current x labels: xday for day reports, replaced in changeXPoint by the week or month labels
     * from ReportDateModel.
     */
    private String[] xStrings = xday;
    private int defaultItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_cough);
    }

    @Override
    protected void attachWidget() {
        initPullToRefreshView();
        dateRe = (RelativeLayout) findViewById(R.id.dateRe);
        dateTv = (TextView) findViewById(R.id.dateTv);
        shareIv = (ImageView) findViewById(R.id.shareIv);

        decibelsCv = (CustomStatementView) findViewById(R.id.decibelsCv);
        timesCv = (CustomStatementView) findViewById(R.id.timesCv);

        decibelsTv = (TextView) findViewById(R.id.tv_decibels);
        timesTv = (TextView) findViewById(R.id.tv_times);
        decibelsLayout = (RelativeLayout) findViewById(R.id.layout_decibels);
        timesLayout = (RelativeLayout) findViewById(R.id.layout_times);

        lastDateLayout = (RelativeLayout) findViewById(R.id.toleftIv);
        nextDateLayout = (RelativeLayout) findViewById(R.id.torightIv);


    }

    /**
     * Only a pull from the top starts a refresh. The listener re-requests startDate and endDate
     * directly, not through changeXPoint, so dateString and the axis labels stay as they are.
     */
    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.keke_report_scroll);
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                if (reportType == 10) {
                    getDayDate(startDate);
                } else {
                    getBetweenDate(startDate, endDate);

                }

            }
        });
    }

    @Override
    protected void initWidgetEvent() {
        dateRe.setOnClickListener(this);

        decibelsLayout.setOnClickListener(this);
        timesLayout.setOnClickListener(this);

        lastDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
        shareIv.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        list.add(getResources().getString(R.string.day_report));
        list.add(getResources().getString(R.string.week_report));
        list.add(getResources().getString(R.string.month_report));

        decibelsTv.setVisibility(View.GONE);
        timesTv.setVisibility(View.GONE);

        // The intent must carry a DeviceModel under "dev_detials_model". Range requests use devId,
        // while getDayDate reads the id from mDeviceModel each time.
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("dev_detials_model");
        devId = mDeviceModel.getDeviceId();
        dateTv.setText(getResources().getString(R.string.today));
        // The screen opens on today's day report. startDate and endDate both start as today, so a
        // refresh before any navigation re-requests today.
        dateString = TimeUtil.getCurUtcDateString();
        startDate = endDate = dateString;

        mCustomTitle.setTitle(getResources().getString(R.string.day_report));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        // Picking a report type in this dialog sets the title, stores the index so the dialog
        // reopens on it, updates reportType, then jumps to the period containing today.
        mCustomTitle.setRightImage(R.drawable.iv_report_choose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.showCalardanDialog(mSelfActivity,
                        new ICallback<String>() {
                            @Override
                            public void onSuccess(String t, int index) {
                                mCustomTitle.setTilte(t);
                                defaultItem = index;
                                reportType(t);
                                changeXPoint(TimeUtil.getCurUtcDateString());
                            }

                            @Override
                            public void onFailure(int code, String msg, int good) {

                            }
                        }, defaultItem, list);
            }
        });

        // Draws both charts with default axis labels before the first reply arrives; each reply
        // redraws them.
        decibelsCv.setPosition(xStrings, y120);
        timesCv.setPosition(xStrings, y120);

        // Shows the dialog before the first request. Both callbacks of getDayDate hide it again.
        showDialog();
        getDayDate(TimeUtil.getCurUtcDateString());

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Opens the calendar with request code 1 and the current date under "time".
        // onActivityResult handles only code 1 and reads the picked day from "date".
        if (R.id.dateRe == id) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("time", dateString);
            startActivityForResult(intent, 1);
        }

        // The arrows ask ReportDateModel for the next or previous period of the current type,
        // based on dateString. changeXPoint refuses a period that starts in the future.
        if (R.id.torightIv == id) {
            changeXPoint(ReportDateModel.nextDate(reportType, dateString));
        }

        if (R.id.toleftIv == id) {
            changeXPoint(ReportDateModel.lastDate(reportType, dateString));
        }

        if (id == R.id.shareIv) {
            // TODO: 分享逻辑没加
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked date goes through changeXPoint, just like the arrow buttons.
        if ((requestCode == 1) && (data != null)) {
            String date = (String) data.getExtras().get("date");
            changeXPoint(date);
        }
    }

    /**
     * Week and month requests: fetches per-day SnoringDataModel records for devId between the two
     * dates, as a JSON list.
     */
    public void getBetweenDate(final String startDate, String endDate) {
        DeviceApi.listByDay(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int good) {

                // The refresh indicator is stopped on both callback paths, whatever the outcome.
                scroll.onRefreshComplete();
                Type type = new TypeToken<List<SnoringDataModel>>() {
                }.getType();
                Gson gson = GsonUtil.getGsonInstance();
                List<SnoringDataModel> listdata = gson.fromJson(t, type);
                // A null or empty list clears both charts instead of calling parserData.
                if (listdata == null || listdata.size() == 0) {
                    timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                            1, reportType);
                    decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                            1, reportType);
                } else {
                    parserData(listdata);
                }
                hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, int good) {
                scroll.onRefreshComplete();
                // Only code -2 shows the no-network toast. Any failure clears both charts and
                // hides the dialog.
                if (code == -2) {//没有网络了
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                }
                timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                        1, reportType);
                decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                        1, reportType);
                hideDialog();
            }
        }, devId, startDate, endDate);


    }

    /**
     * 根据日期获取当天的打鼾详细数据
     *
     * @param startDate 起始日期
     */
    private void getDayDate(final String startDate) {
        // Day request: fetches the detail list for one day, passing the device id, "1" and the
        // day.
        DeviceApi.listDetailByDay(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int good) {
                hideDialog();
                scroll.onRefreshComplete();
                Type type = new TypeToken<List<SnoringDetailModel>>() {
                }.getType();
                List<SnoringDetailModel> details = GsonUtil.getGsonInstance().fromJson(t, type);

                // Only the first element is used. It is drawn only when its day record's trimmed
                // dataTime equals the requested startDate; a reply for any other day clears both
                // charts.
                if (!(details == null || details.size() <= 0
                        || details.get(0) == null
                        || !startDate.equals(details.get(0).getDayData().getDataTime().trim()))) {
                    paserDayData(details.get(0).getDetail());
                } else {
                    timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                            1, reportType);
                    decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                            1, reportType);
                }
            }

            @Override
            public void onFailure(int code, String msg, int good) {
                scroll.onRefreshComplete();
                if (code == -2) {//没有网络了
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                }
                timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                        1, reportType);
                decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{},
                        1, reportType);
                hideDialog();

            }
        }, mDeviceModel.getDeviceId(), "1", startDate);
    }

    /**
     * 解析服务器返回的日详细数据并显示在报表上
     *
     * @param list 日详细数据
     */
    public void paserDayData(List<SnoringDetailModel.SnoringItem> list) {
        // Arrays are sized to the full list. Items whose dataTime is null or has no colon are
        // skipped, which leaves null at that index in all three arrays.
        date = new String[list.size()];
        times = new String[list.size()];
        decibels = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            SnoringDetailModel.SnoringItem snoringItem = list.get(i);
            //解析打鼾数据
            if (snoringItem.getDataTime() == null || !snoringItem.getDataTime().contains(":")) {
                continue;
            }
            // Keeps hour and minute from the time part after the first space, so "yyyy-MM-dd
            // HH:mm:ss" becomes "HH:mm".
            date[i] = snoringItem.getDataTime().split(" ")[1].split(":")[0]
                    + ":"
                    + snoringItem.getDataTime().split(" ")[1].split(":")[1];

            // Caps decibels at 120 to fit the y120 axis: "135" becomes "120", while "80" stays
            // "80".
            decibels[i] = Integer.parseInt(snoringItem.getDecibel()) > 120 ? "120" : snoringItem.getDecibel();
            times[i] = snoringItem.getSnoreTimes();
        }
        decibelsCv.setCoordinateValue(xStrings, y120, date, decibels, 1, reportType);
        // The decibel axis is always y120. The count axis comes from getYPoint with a default
        // maximum of 120.
        timesCv.setCoordinateValue(xStrings, getYPoint(times, 4, 120), date, times, 1, reportType);

    }

    /**
     * 解析服务器返回的周、月数据并显示在报表上
     *
     * @param list 每日数据
     */
    private void parserData(List<SnoringDataModel> list) {
        date = new String[list.size()];
        times = new String[list.size()];
        decibels = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // dataTime is split on '-' as yyyy-MM-dd.
            String[] daStrings = list.get(i).getDataTime().trim().split("-");

            // A week report labels each day "MM-dd"; a month report labels it with the day of
            // month "dd" alone.
            if (reportType == 11) {//周 00-00
                date[i] = daStrings[1] + "-" + daStrings[2];
            } else if (reportType == 12) {// 31 日
                date[i] = daStrings[2];
            }

            times[i] = list.get(i).getSnoreTimes().trim();

            // Average decibels get the same 120 cap as in the day report.
            decibels[i] = Integer.parseInt(list.get(i).getAverageDecibel().trim()) > 120 ? "120" : list.get(i).getAverageDecibel().trim();
        }
        // Week and month counts use a default axis maximum of 450, not the 120 used for days.
        timesCv.setCoordinateValue(xStrings, getYPoint(times, 4, 450), date, times, 1, reportType);
        decibelsCv.setCoordinateValue(xStrings, y120, date, decibels, 1, reportType);

    }

    /**
     * 获得y轴数据
     *
     * @param strings          要处理分析的
     * @param zoomInAxisLength 轴长度
     * @return String[]
     */
    private String[] getYPoint(String[] strings, int zoomInAxisLength, int defualtMax) {
        // Builds y-axis labels for a set of numeric strings. Null entries are skipped, and the
        // maximum starts at 0, so negative values never raise it.
        String[] yValue = new String[zoomInAxisLength];

        int minValue = 0;// 最小值
        int maxValue = 0;// 最大值
        int temp = 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                continue;
            }
            temp = Integer.parseInt(strings[i]);
            if (temp > maxValue) {
                maxValue = temp;
            }

        }
        // Step size when the maximum exceeds the default. Example: {"30", null, "500"} with length
        // 4 and default 450 gives max 500, rev = ceil(500 / 3) = 167, labels 0, 167, 334, 501.
        int rev = (int) Math.ceil((maxValue - minValue) * 1.0f / (zoomInAxisLength - 1));
        yValue[0] = String.valueOf(0);
        // If the maximum is at most the default, the preset field array itself is returned: y450
        // when the default is above 120, otherwise y120. For example, max 300 with default 450
        // returns y450.
        if (maxValue > defualtMax) {
            for (int i = 1; i < yValue.length; i++) {
                yValue[i] = String.valueOf(rev * i + minValue);
            }
        } else {
            if (defualtMax > 120) {
                yValue = y450;
            } else {
                yValue = y120;
            }
        }
        return yValue;
    }

    /**
     * 获得当前，或者切换的报表类型
     * 10 日报表，11 周报表，12 月报表
     *
     * @param reportName 当前报表名字
     * @return 当前报表 类型
     */
    private int reportType(String reportName) {
        // Compares against the same string resources used to fill the chooser list. A name that
        // matches none of them leaves reportType unchanged and returns it.
        if (getResources().getString(R.string.day_report).equals(reportName)) {
            reportType = 10;
        } else if (getResources().getString(R.string.week_report).equals(reportName)) {
            reportType = 11;
        } else if (getResources().getString(R.string.month_report).equals(reportName)) {
            reportType = 12;
        }
        return reportType;
    }

    /**
     * Moves the report to the period of the current type that contains the given date, then
     * relabels and requests it.
     */
    private void changeXPoint(final String date) {

        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(reportType, date);

        // A negative comparison means the period starts after today. In that case only a toast is
        // shown: no field changes and no request is made.
        if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0) {//当前日期超出现在时间
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
        } else {
            // Fields are updated before the request, so a later refresh or arrow press works from
            // the new period.
            dateString = date;
            startDate = reportDateModel.getStartDateString();
            endDate = reportDateModel.getEndDateString();
            showDialog();
            if (reportType == 10) {//日报
                xStrings = xday;
                // Day reports name the date as yesterday, the day before or today when it matches;
                // otherwise the raw date string is shown.
                if (TimeUtil.getYesterday().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.yesterday));
                } else if (TimeUtil.getAnteayer().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.before_yesterday));
                } else if (TimeUtil.getCurUtcDateString().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.today));
                } else {
                    dateTv.setText(date);
                }
                getDayDate(startDate);
            } else if (reportType == 11) {//周
                // Week and month reports take their x labels and heading from the same
                // ReportDateModel that gave the period bounds.
                xStrings = reportDateModel.getWeek();
                dateTv.setText(reportDateModel.getWeekString());
                getBetweenDate(startDate, endDate);
            } else if (reportType == 12) {//月
                xStrings = reportDateModel.getMonth();
                dateTv.setText(reportDateModel.getMonthString());
                getBetweenDate(startDate, endDate);

            }
        }
    }

}
