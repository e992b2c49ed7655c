/*
 * Shows a day, week or month report of sleep score and turn-over counts for the device passed in
 * the intent. initData reads the DeviceModel, starts on yesterday and calls changeXPoint.
 * changeXPoint asks ReportDateModel for the date range, sets the x-axis labels and the date label,
 * then calls getBetweenDate. getBetweenDate fetches JSON through DeviceApi, parses it with Gson
 * and either shows the no-data layout or passes the records to parserData, which fills the charts
 * and ends with setDataView. The shared fields reportType (10 day, 11 week, 12 month), dateString,
 * startDate and endDate hold the current selection, which pull-to-refresh, the arrows and the
 * calendar picker all reuse.
 */
package com.calsalio.smallble.ui.buckle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calsalio.smallble.model.buckle.BuckleDataModel;
import com.calsalio.smallble.weiget.CustomStatementView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BuckleReportActivity extends BaseActivity {
    private LinearLayout dataLayout, nullDataLayout;
    private TextView nullDataReasonTv, dateTv, scoreTv, sleepTv, turnOverTv;
    private RelativeLayout dateRe, sleepLayout, turnOverLayout,
            lastDateLayout, nextDateLayout;
    private ImageView shareIv;
    private CustomStatementView sleepCv,turnOverCv;
    private PullToRefreshScrollView scroll;
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Day-chart x labels, from noon to the next noon in six-hour steps.
     */
    private String[] xday = {"12:00", "18:00", "24:00", "06:00",  "12:00" };
    private String[] y100 = {"0", "20", "40", "60", "80", "100"};
    /**
     * Default turn-over y scale; getYPoint uses its last entry, 40, as the threshold above which
     * it builds its own labels.
     */
    private String[] y40 = {"0", "10", "20", "30", "40"};
    private String[] xStrings = xday;
    private String[] defaultStrings = new String[]{};
    /**
     * Codes assigned by reportType(String): 10 day, 11 week, 12 month. It starts at 11, matching
     * the week title set in initData.
     */
    private int reportType = 11;
    private String dateString;
    /**
     * Index of the last choice in the report-type dialog, passed back in so the dialog opens on
     * it.
     */
    private int defaultItem = 0;
    private String startDate, endDate;
    private String[] date, sleep, turnOverTimes;
    private DeviceModel mDeviceModel;
    private String devId;
    private int avgSleep, avgTurnOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_buckle);
    }

    @Override
    protected void attachWidget() {
        initPullToRefreshView();
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        dateRe = (RelativeLayout) findViewById(R.id.dateRe);
        dateTv = (TextView) findViewById(R.id.dateTv);
        shareIv = (ImageView) findViewById(R.id.shareIv);
        sleepCv = (CustomStatementView) findViewById(R.id.sleepCv);
        turnOverCv = (CustomStatementView) findViewById(R.id.turnOverCv);
        scoreTv = (TextView) findViewById(R.id.tv_score);
        sleepTv = (TextView) findViewById(R.id.tv_sleep);
        turnOverTv = (TextView) findViewById(R.id.tv_turnOver);
        sleepLayout = (RelativeLayout) findViewById(R.id.layout_sleep);
        turnOverLayout = (RelativeLayout) findViewById(R.id.layout_turnOver);
        lastDateLayout = (RelativeLayout) findViewById(R.id.toleftIv);
        nextDateLayout = (RelativeLayout) findViewById(R.id.torightIv);
    }

    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.report_buckle_scroll);
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // A pull refetches the range last accepted by changeXPoint.
                getBetweenDate(startDate, endDate);
            }
        });
    }

    private void initNullDataView() {
        nullDataLayout = (LinearLayout) findViewById(R.id.null_data_layout);
        nullDataReasonTv = (TextView) findViewById(R.id.null_data_prompt_tv);
        // Needs mDeviceModel for the subtype name, so initData calls this only after reading the
        // intent extra.
        nullDataReasonTv.setText(String.format(getResources().getString(R.string.ble_device_no_data_buckle_report_reason), mDeviceModel.getDeviceSubtypeName()));
    }

    @Override
    protected void initWidgetEvent() {
        dateRe.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        sleepCv.setOnClickListener(this);
        lastDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
        turnOverCv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The picker offers only these two entries, in this order; the dialog returns the chosen
        // text and its index.
        list.add(getResources().getString(R.string.week_report));
        list.add(getResources().getString(R.string.month_report));
        // Runs with the initial reportType 11, so the turn-over layout shows and the sleep layout
        // is hidden before any data arrives.
        changeView();
        // The device model must be present under "dev_detials_model"; getDeviceId is called on it
        // directly.
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("dev_detials_model");
        devId = mDeviceModel.getDeviceId();
        dateTv.setText(getResources().getString(R.string.yesterday));
        dateString = TimeUtil.getYesterday();
        // Both ends start at yesterday until changeXPoint replaces them with the range for the
        // report type.
        startDate = endDate = dateString;

        mCustomTitle.setTitle(getResources().getString(R.string.week_report));
        mCustomTitle.setBackgroundColor(getResources()
                .getColor(R.color.hanhan_bg_color));
        mCustomTitle.setRightImage(R.drawable.iv_report_choose,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptDialog.showCalardanDialog(mSelfActivity,
                                new ICallback<String>() {
                                    @Override
                                    public void onSuccess(String callbackValue, int id) {
                                        mCustomTitle
                                                .setTilte(callbackValue);
                                        // Stores the chosen index and maps the chosen text to a
                                        // reportType code. changeXPoint then recomputes the range
                                        // from yesterday under the new type, and changeView
                                        // updates which layouts are visible.
                                        defaultItem = id;
                                        reportType(callbackValue);
                                        changeXPoint(TimeUtil.getYesterday());
                                        changeView();

                                    }

                                    @Override
                                    public void onFailure(int code, String msg, int id) {

                                    }
                                }, defaultItem, list);
                    }
                });
       // Prepares the sleep chart with the same axis labels and last argument that the day branch
       // of parserData uses, before any data arrives.
       sleepCv.setCoordinateValue(xStrings, new String[]{"0","4","3","1"}, new String[]{}, new String[]{}, 0, reportType,21);
        turnOverCv.setPosition(xStrings, y40);
        initNullDataView();
        showDialog();
        changeXPoint(TimeUtil.getYesterday());
    }

    public void getBetweenDate(String startDate, final String endDate) {

        // The server answers with a raw JSON string of records for devId between the two dates.
        DeviceApi.listByDay(new ICallback<String>() {

            @Override
            public void onSuccess(String json, int code) {
                // onRefreshComplete is called on both the success and failure paths, so the
                // pull-to-refresh indicator always ends.
                scroll.onRefreshComplete();
                Type listType = new TypeToken<List<BuckleDataModel>>() {
                }.getType();
                Gson gson = GsonUtil.getGsonInstance();
                List<BuckleDataModel> listdata = (List<BuckleDataModel>) gson.fromJson(json, listType);
                // A null or empty parse result both lead to the no-data layout, so parserData only
                // ever receives a non-empty list.
                if (listdata == null || listdata.size() == 0) {
                    ArrayList listData = new ArrayList();
                    nullDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }else {
                    nullDataLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    parserData(listdata);
                }
                hideDialog();

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                scroll.onRefreshComplete();
                // Only code -2 produces the no-network toast; every failure shows the no-data
                // layout and resets both charts to empty series.
                if (code == -2) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                }
                hideDialog();
                nullDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                sleepCv.setCoordinateValue(xStrings, y100, defaultStrings,
                        defaultStrings, 0, reportType, 0);
                turnOverCv.setCoordinateValue(xStrings, y40, defaultStrings,
                        defaultStrings, 0, reportType);

            }
        }, devId, startDate, endDate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Request code 1 is the one onActivityResult matches to read back the picked date.
        if (R.id.dateRe == id) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("time", dateString);
            startActivityForResult(intent, 1);
        }
        if (R.id.torightIv == id) {
            // The next or previous period is computed from dateString for the current reportType;
            // changeXPoint then decides whether to accept it.
            changeXPoint(ReportDateModel.nextDate(reportType, dateString));
        }
        if (R.id.toleftIv == id) {
            changeXPoint(ReportDateModel.lastDate(reportType, dateString));
        }
        if (id == R.id.shareIv) {
            share(scroll.getRefreshableView());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && data != null) {
            // Only the request code and a non-null intent are checked; the picked "date" extra is
            // passed straight to changeXPoint.
            String date = (String) data.getExtras().get("date");
            changeXPoint(date);

        }
    }

    /**
     * Text that matches none of the three strings leaves reportType unchanged; the method returns
     * the field either way.
     */
    private int reportType(String string1) {
        if (getResources().getString(R.string.day_report).equals(string1)) {
            reportType = 10;
        } else if (getResources().getString(R.string.week_report).equals(string1)) {
            reportType = 11;
        } else if (getResources().getString(R.string.month_report).equals(string1)) {
            reportType = 12;
        }
        return reportType;
    }

    private void parserData(List<BuckleDataModel> list) {
        // Week and month reports plot one point per record. The label comes from the date part of
        // dataTime: a date part ending "-03-15" gives "03-15" for a week and "15" for a month.
        if (reportType != 10) {
            int size = list.size();
            date = new String[size];
            sleep = new String[size];
            turnOverTimes = new String[size];
            avgSleep = 0;
            avgTurnOver = 0;
            for (int i = 0; i < size; i++) {
                String[] daStrings = list.get(i).getDataTime().split(" ")[0]
                        .split("-");
                if (reportType == 11) {
                    date[i] = daStrings[1] + "-" + daStrings[2];
                } else if (reportType == 12) {
                    date[i] = daStrings[2];
                }
                sleep[i] = list.get(i).getScore();
                turnOverTimes[i] = dealTurnOver(list.get(i).getTurnOverTimes());
                // Scores must be integer strings. Both averages use integer division, so scores
                // 80, 75 and 90 sum to 245 and average to 81.
                avgSleep += Integer.parseInt(list.get(i).getScore());
                avgTurnOver += Integer.parseInt(dealTurnOver(list.get(i).getTurnOverTimes()));

            }
            if (list.size() > 0) {
                avgSleep = avgSleep / list.size();
                avgTurnOver /= list.size();
            }
            sleepCv.setCoordinateValue(xStrings, y100, date,
                    sleep, 0, reportType, 0);
            // The turn-over y axis gets five labels scaled to the largest count by getYPoint.
            turnOverCv.setCoordinateValue(xStrings,
                    getYPoint(turnOverTimes, 5), date, turnOverTimes, 0,
                    reportType);

        } else {
            // Only the first record is used for a day report. Its status list is filtered, and
            // each entry becomes a point labelled with the HH:mm of its startTime.
            if (list.size() == 0 || list == null) {
                sleepCv.setCoordinateValue(xStrings, new String[]{"0","4","3","1"}, new String[]{}, new String[]{}, 0, reportType,21);
            } else {
                List<BuckleDataModel.SleepStatusList> statusLists=filterChartData( list.get(0).getSleepStatusList());
                int size = statusLists == null ? 0 : statusLists.size();
                date = new String[size];
                sleep = new String[size];
                for (int i = 0; i < size; i++) {
                    // startTime is split at the space and then at the colons, so a time part
                    // "23:45:10" becomes "23:45".
                    date[i] = statusLists.get(i).startTime.split(" ")[1].split(":")[0]+":"+statusLists.get(i).startTime.split(" ")[1].split(":")[1];
                    sleep[i] = statusLists.get(i).status+"";
                }
                sleepCv.setCoordinateValue(xStrings,new String[]{"0","4","3","1"}, date,sleep, 0, reportType, 21);
            }
        }
        // Runs after either branch, so the text views always match the report type that was just
        // drawn.
        setDataView();
    }

    // drops status "6" entries and merges consecutive entries with the same status
    private List<BuckleDataModel.SleepStatusList> filterChartData( List<BuckleDataModel.SleepStatusList> list) {
        // A null or empty list returns null, which parserData treats as zero points.
        if(list==null||list.size()==0){
            list=null;
            return list;
        }
        // The bound is re-read on each pass as the list shrinks. After a removal, i-- makes the
        // same index be checked again, so statuses 1,1,2,2,1 merge to 1,2,1, keeping the first
        // entry of each run.
        for (int i = 0; i < list.size()-1; i++) {
            if ("6".equals(list.get(i).status.trim())) {
                list.remove(i);
                i--;
                continue;
            }
            if (list.get(i).status.trim().equals(list.get(i + 1).status.trim())) {
                list.remove(i + 1);
                i--;
            }
        }
        return list;
    }

    /**
     * The y-axis step is ceil(max / (length - 1)) with the minimum fixed at 0. A largest value of
     * 57 with length 5 gives a step of ceil(14.25) = 15 and labels 0, 15, 30, 45, 60. When the
     * largest value is 40 or less, including for an empty array, y40 is returned as is.
     */
    private String[] getYPoint(String[] strings, int length) {
        String[] yValue = new String[length];
        int min = 0;
        int max = 0;
        for (int i = 0; i < strings.length; i++) {
            int temp = Integer.parseInt(strings[i]);
            if (temp > max)
                max = temp;
        }

        int rev = (int) Math.ceil((max - min) * 1.0f / (length - 1));

        yValue[0] = "0";
        if (max > Integer.parseInt(y40[y40.length - 1])) {
            for (int i = 1; i < yValue.length; i++) {
                yValue[i] = String.valueOf(i * rev + min);
            }
        } else {
            yValue = y40;
        }
        return yValue;
    }

    /**
     * Null or empty becomes "0"; any other value is parsed and reprinted, so "007" becomes "7",
     * and non-numeric text throws NumberFormatException.
     */
    private String dealTurnOver(String value) {
        String defaultString = "0";
        if (!(value == null || "".equals(value))) {
            defaultString = "" + Integer.parseInt(value) * 1;
        }
        return defaultString;
    }

    /**
     * Sets the layout for the type before data arrives; scoreTv is hidden for every type until
     * setDataView shows it for week and month.
     */
    private void changeView() {
        if (reportType == 10) {
            sleepLayout.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.GONE);
            turnOverLayout.setVisibility(View.GONE);
        } else if (reportType == 11) {
            sleepLayout.setVisibility(View.GONE);
            scoreTv.setVisibility(View.GONE);
            turnOverLayout.setVisibility(View.VISIBLE);
        } else if (reportType == 12) {
            sleepLayout.setVisibility(View.GONE);
            scoreTv.setVisibility(View.GONE);
            turnOverLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The day report shows only the sleep-status heading. Week and month reports show the averages
     * that parserData just computed.
     */
    private void setDataView() {
        if (reportType == 10) {
            scoreTv.setVisibility(View.GONE);
            turnOverLayout.setVisibility(View.GONE);
            sleepTv.setText(getResources().getString(R.string.sleep_stutas));
        } else {
            scoreTv.setVisibility(View.VISIBLE);
            scoreTv.setText(getResources().getString(R.string.avg_score) + avgSleep);
            turnOverLayout.setVisibility(View.VISIBLE);
            sleepTv.setText(getResources().getString(R.string.sleep_score));
            turnOverTv.setText(getResources().getString(R.string.avg_times) + avgTurnOver);
        }


    }


    /**
     * A negative comparison result for the period's start date counts as the future: a toast is
     * shown and dateString, the range and the labels keep their old values. Otherwise the date and
     * range are saved, the x labels and date label are picked for the report type, and the data is
     * fetched.
     */
    private void changeXPoint(String date) {
        ReportDateModel reportDateModel = ReportDateModel
                .getReportDateModel(reportType, date);
        if(ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(),"yyyy-MM-dd")<0){
            PromptUtil.showToast(mSelfActivity,getResources().getString(R.string.no_future_time));
        }else {
            dateString = date;
            startDate = reportDateModel.getStartDateString();
            endDate = reportDateModel.getEndDateString();
            if (reportType == 10) {
                xStrings = xday;
                // A day report labels yesterday, the day before and today by name, and any other
                // day by its raw date string.
                if (TimeUtil.getYesterday().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.yesterday));
                } else if (TimeUtil.getAnteayer().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.before_yesterday));
                } else if (TimeUtil.getCurUtcDateString().equals(date)) {
                    dateTv.setText(getResources().getString(R.string.day_report));
                } else {
                    dateTv.setText(date);
                }

            } else if (reportType == 11) {
                xStrings = reportDateModel.getWeek();
                dateTv.setText(reportDateModel.getWeekString());

            } else if (reportType == 12) {

                xStrings = reportDateModel.getMonth();
                dateTv.setText(reportDateModel.getMonthString());

            }
            // The dialog is hidden before the request starts; the reply handlers hide it again
            // when they finish.
            hideDialog();
            getBetweenDate(startDate, endDate);
        }
    }


}
