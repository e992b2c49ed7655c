/*
 * Shows a device's cough report as two charts, cough counts and average decibels, for one day, one
 * week or one month. initData reads the device from the launching intent, starts on the current
 * UTC date and loads day data. The title menu, the arrow buttons, the calendar and pull-to-refresh
 * all go through changeXPoint or the refresh listener. changeXPoint rebuilds startDate, endDate,
 * dateString and the x labels, then calls getDayDate or getBetweenDate. Their callbacks parse the
 * JSON into CoughDataModel lists and fill the parallel date, times and decibels arrays that both
 * CustomStatementView charts draw. initData uses views that attachWidget looks up, so widgets must
 * be attached first.
 */
package com.calsalio.smallble.ui.cough;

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
import com.calsalio.smallble.model.cough.CoughDataModel;
import com.calsalio.smallble.weiget.CustomStatementView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KekeReportActivity extends BaseActivity {
    private static final String LOG = "KekeReportActivity";

    /**
     * Report mode code: 10 is day, 11 is week and 12 is month, as set by reportType(String) and
     * tested throughout. It starts in day mode.
     */
    private int reportType = 10;
    /**
     * Holds the mode labels in day, week, month order for the chooser dialog; defaultItem indexes
     * into it.
     */
    private ArrayList<String> list = new ArrayList<String>();

    private CustomStatementView decibelsCv;
    private CustomStatementView timesCv;

    private ImageView shareIv;//分享
    private RelativeLayout lastDateLayout;//上次date
    private RelativeLayout nextDateLayout; //下个date
    private RelativeLayout dateRe;  //选择日期
    private TextView dateTv;    //显示日期
    private RelativeLayout decibelsLayout;
    private RelativeLayout timesLayout;
    private TextView decibelsTv;
    private TextView timesTv;
    private PullToRefreshScrollView scroll;

    private String startDate;  //开始date
    private String endDate; //结束date
    private String devType;

    private String devId;
    private DeviceModel mDeviceModel;

    /**
     * xday holds the day-mode axis labels. y120 is the scale for day data, whose values are
     * clipped to 120; y450 is the scale for week and month data, clipped to 450.
     */
    private String[] xday = {"00:00", "06:00", "12:00", "18:00", "24:00",};
    private String[] y120 = {"0", "40", "80", "120"};
    private String[] y450 = {"0", "150", "300", "450"};

    /**
     * Parallel arrays rebuilt by each parse, one slot per hour or day: the label, the count and
     * the average decibels for that slot.
     */
    private String[] date;
    private String[] times;
    private String[] decibels;
    /**
     * changeXPoint replaces this with week or month labels from ReportDateModel, and in week mode
     * parserData copies them as the slot keys.
     */
    private String[] xStrings = xday;

    private int avgSleep;
    private int avgTurnOver;//总平均翻身
    private String dateString;
    /**
     * Index of the mode last picked in the dialog, so reopening it preselects that mode.
     */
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


    /***
     * 初始化下拉刷新
     ***/
    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.keke_report_scroll);
        // Only a pull from the top of the scroll view starts a refresh.
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Reloads the range already on screen, using the startDate and endDate that
                // initData or changeXPoint last stored.
                if (reportType == 10) {
                    getDayDate(startDate, endDate);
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

        // The extra must hold a DeviceModel; if it is absent the cast yields null and getDeviceId
        // throws a NullPointerException.
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("dev_detials_model");
        devId = mDeviceModel.getDeviceId();

        // All three date fields start at the current UTC date, so refresh, the arrows and the
        // calendar begin from today.
        startDate = endDate = dateString = TimeUtil.getCurUtcDateString();
        dateTv.setText(getResources().getString(R.string.today));


        //设置标题
        mCustomTitle.setTitle(getResources().getString(R.string.day_report));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        mCustomTitle.setRightImage(R.drawable.iv_report_choose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // s is the chosen label and count is its index. reportType(s) switches the mode,
                // and the range is then recomputed around today, not around the date being viewed.
                PromptDialog.showCalardanDialog(mSelfActivity, new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int count) {
                        mCustomTitle.setTilte(s);
                        defaultItem = count;
                        reportType(s);
                        changeXPoint(TimeUtil.getCurUtcDateString());
                    }

                    @Override
                    public void onFailure(int errCode, String msg, int msgId) {

                    }
                }, defaultItem, list);
            }
        });

        //设置坐标轴
        decibelsCv.setPosition(xStrings, y120);
        timesCv.setPosition(xStrings, y120);

        // The loading dialog opened here is closed by hideDialog in every callback branch of the
        // fetch.
        showDialog();
        getDayDate(TimeUtil.getCurUtcDateString(), TimeUtil.getCurUtcDateString());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // These checks are not chained with else, but the view ids differ, so at most one branch
        // runs per click.
        if (R.id.dateRe == viewId) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("time", dateString);
            // Request code 1 is the one onActivityResult checks for the picked date.
            startActivityForResult(intent, 1);
        }
        if (R.id.layout_decibels == viewId || R.id.layout_times == viewId) {
            if (reportType == 10) {
                Intent detailsiIntent = new Intent(this, KekeDetailsReportActivity.class);
                // This extra carries the device id string, whereas this activity reads a
                // DeviceModel under the same key. Weekly and monthly reports only show a toast.
                detailsiIntent.putExtra("dev_detials_model", devId);
                startActivity(detailsiIntent);
            } else if (reportType == 11) {
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.week_no_detial));
            } else {
                PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.month_no_detial));
            }
        }

        if (R.id.torightIv == viewId) {
            // ReportDateModel steps dateString by the current mode's period. changeXPoint refuses
            // a step into the future and leaves the view unchanged.
            changeXPoint(ReportDateModel.nextDate(reportType, dateString));
        }
        if (R.id.toleftIv == viewId) {
            changeXPoint(ReportDateModel.lastDate(reportType, dateString));
        }
        if (viewId == R.id.shareIv) {
            share(scroll.getRefreshableView());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the calendar returns nothing. resultCode is not checked, so any
        // returned data's "date" extra is applied.
        if (requestCode == 1 && data != null) {
            String date = (String) data.getExtras().get("date");
            changeXPoint(date);
        }
    }

    /***
     * 获取数据
     *****/
    public void getBetweenDate(String startDate, String endDate) {
        // Makes the same listByDay request as getDayDate. The difference is in parsing: here every
        // record of the list is one day in the range.
        DeviceApi.listByDay(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                // Ends the pull-to-refresh animation before the response is parsed.
                scroll.onRefreshComplete();
                Type type = new TypeToken<List<CoughDataModel>>() {
                }.getType();
                Gson gson = GsonUtil.getGsonInstance();
                List<CoughDataModel> listdata = gson.fromJson(response, type);
                if (listdata != null && listdata.size() != 0) {
                    parserData(listdata);
                } else {
                    // An empty response draws empty charts. They use the 0–120 scale even in week
                    // or month mode.
                    timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                    decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                }

                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String msg, int msgId) {
                scroll.onRefreshComplete();
                // Error code -2 shows the no-network toast; other errors only clear the charts.
                if (errCode == -2) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                }
                timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                hideDialog();
            }
        }, devId, startDate, endDate);
    }

    private void getDayDate(String startDate, String endDate) {
        DeviceApi.listByDay(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                scroll.onRefreshComplete();
                Type type = new TypeToken<List<CoughDataModel>>() {
                }.getType();
                Gson gson = GsonUtil.getGsonInstance();
                List<CoughDataModel> listdata = gson.fromJson(response, type);
                if (listdata != null && listdata.size() != 0) {
                    // Day mode reads the hourly details of the first record only, because the
                    // request covers a single day.
                    if (listdata.get(0).getDetailsByHour() != null && listdata.get(0).getDetailsByHour().size() != 0) {
                        paserDayData(listdata.get(0).getDetailsByHour());

                    } else {
                        timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                        decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                    }
                } else {
                    timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                    decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                }

                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String msg, int msgId) {
                scroll.onRefreshComplete();
                if (errCode == -2) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                }
                timesCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                decibelsCv.setCoordinateValue(xStrings, y120, new String[]{}, new String[]{}, 1, reportType);
                hideDialog();
            }
        }, devId, startDate, endDate);
    }

    public void paserDayData(List<CoughDataModel.DetailsByHour> list) {
        // 24 slots, one per hour, labelled "00:00" to "23:00". For example, i = 7 pads to "07:00"
        // and i = 15 gives "15:00".
        date = new String[24];
        times = new String[24];
        decibels = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                date[i] = "0" + i + ":00";
            } else {
                date[i] = i + ":00";
            }
        }
        boolean isAdd = false;
        // For each hour, the list is scanned for an entry with that hour. The first match wins if
        // hours repeat, and hours outside 0–23 never match. Because the hour is parsed as an int,
        // "07" and "7" both match slot 7. A non-numeric hour, amount or decibel value throws
        // NumberFormatException.
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (i == Integer.parseInt(list.get(j).hour)) {
                    // Values above 120 are clipped to fit the y120 scale. For example, an amount
                    // of "135" becomes "120", while "40" stays "40".
                    times[i] = Integer.parseInt(list.get(j).amount) > 120 ? "120" : list.get(j).amount + "";
                    decibels[i] = Integer.parseInt(list.get(j).decibelsAvg) > 120 ? "120" : list.get(j).decibelsAvg + "";
                    isAdd = true;
                    break;
                }
            }
            // isAdd is cleared for the next hour; an hour with no entry is charted as zero.
            if (isAdd) {
                isAdd = false;
            } else {
                times[i] = "0";
                decibels[i] = "0";
            }
        }

        // Each point is keyed by its hour label, while the axis shows only the coarser xStrings
        // ticks.
        decibelsCv.setCoordinateValue(xStrings, y120, date, decibels, 1, reportType);
        timesCv.setCoordinateValue(xStrings, y120, date, times, 1, reportType);
    }

    private void parserData(List<CoughDataModel> list) {
        // The slot count is the number of days ReportDateModel lists between startDate and
        // endDate, for example 7 for a week.
        int size = ReportDateModel.betweenData(startDate, endDate).size();
        // The only caller passes a non-empty list, so the labels are always built.
        if (list.size() > 0) {
            if (reportType == 12) {
                // Month labels are day numbers: a 30-day range gives "1" to "30".
                date = new String[size];
                for (int i = 0; i < size; i++) {
                    date[i] = (i + 1) + "";
                }
            } else {
                date = new String[size];
                for (int i = 0; i < size; i++) {
                    // Week labels are copied from xStrings, so getWeek must return at least size
                    // entries or this index throws.
                    date[i] = xStrings[i];
                }
            }
        }
        times = new String[size];
        decibels = new String[size];
        boolean isAdd = false;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < list.size(); j++) {
                // Drops any time part after the first space, then splits the date on '-'. A
                // "yyyy-MM-dd HH:mm" value gives year, month and day in indexes 0, 1 and 2.
                String[] daStrings = list.get(j).getCoughDate().split(" ")[0].split("-");
                if (reportType == 11) {
                    // In week mode a record matches only if its "MM-dd" text equals the slot label
                    // exactly.
                    String daString = daStrings[1] + "-" + daStrings[2];
                    if (daString.equals(date[i])) {
                        // Counts and decibels above 450 are clipped to fit the y450 scale.
                        times[i] = Integer.parseInt(list.get(j).getCoughAmount()) > 450 ? "450" : list.get(j).getCoughAmount() + "";
                        decibels[i] = Integer.parseInt(list.get(j).getCoughDecibelsAvg()) > 450 ? "450" : list.get(j).getCoughDecibelsAvg() + "";
                        isAdd = true;
                        break;
                    }
                } else if (reportType == 12) {
                    // In month mode the day-of-month is compared numerically, so a day of "05"
                    // matches label "5".
                    if (Integer.parseInt(daStrings[2]) == Integer.parseInt(date[i])) {
                        times[i] = Integer.parseInt(list.get(j).getCoughAmount()) > 450 ? "450" : list.get(j).getCoughAmount() + "";
                        decibels[i] = Integer.parseInt(list.get(j).getCoughDecibelsAvg()) > 450 ? "450" : list.get(j).getCoughDecibelsAvg() + "";
                        isAdd = true;
                        break;
                    }
                }
            }
            // A slot with no matching record is charted as zero.
            if (isAdd) {
                isAdd = false;
            } else {
                times[i] = "0";
                decibels[i] = "0";
            }
        }

        // Both charts switch to the 0–450 scale for week and month data.
        timesCv.setCoordinateValue(xStrings, y450, date, times, 1, reportType);
        decibelsCv.setCoordinateValue(xStrings, y450, date, decibels, 1, reportType);
    }

    /**
     * Maps a dialog label to its mode code. An unknown label leaves reportType as it was, and the
     * returned value is unused by the caller.
     */
    private int reportType(String name) {
        if (getResources().getString(R.string.day_report).equals(name)) {
            reportType = 10;
        } else if (getResources().getString(R.string.week_report).equals(name)) {
            reportType = 11;
        } else if (getResources().getString(R.string.month_report).equals(name)) {
            reportType = 12;
        }
        return reportType;
    }

    private void changeXPoint(String date) {
        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(reportType, date);
        // A negative comparison result is treated as a period starting in the future. A toast is
        // shown and no field changes.
        if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0L) {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
        } else {
            // The range is stored before fetching, so parserData and a later pull-to-refresh use
            // the new period.
            dateString = date;
            startDate = reportDateModel.getStartDateString();
            endDate = reportDateModel.getEndDateString();
            showDialog();
            if (reportType == 10) {
                // xStrings is reset to hour labels because week or month mode may have replaced
                // it.
                xStrings = xday;
                // The last three days show relative words; any other date shows as its raw string.
                if (TimeUtil.getYesterday().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.yesterday));
                } else if (TimeUtil.getAnteayer().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.before_yesterday));
                } else if (TimeUtil.getCurUtcDateString().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.today));
                } else {
                    dateTv.setText(date);
                }
                getDayDate(startDate, endDate);
            } else if (reportType == 11) {
                // Week and month labels come from the model, and parserData depends on them for
                // slot keys.
                xStrings = reportDateModel.getWeek();
                dateTv.setText(reportDateModel.getWeekString());
                getBetweenDate(startDate, endDate);
            } else if (reportType == 12) {
                xStrings = reportDateModel.getMonth();
                dateTv.setText(reportDateModel.getMonthString());
                getBetweenDate(startDate, endDate);
            }
        }
    }
}
