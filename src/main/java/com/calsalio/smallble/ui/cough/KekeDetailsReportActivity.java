/*
 * Shows one day of cough records for a device. getData fetches the day from DeviceApi, parserData
 * drops entries with an empty or zero decibel value, and the remaining clock times and decibel
 * strings go to a ReportAdapter that backs a horizontal list. Every date change goes through
 * changeXPoint: the calendar screen result and the previous/next arrows. changeXPoint refuses
 * future dates, relabels the date text and fetches again. The time picker reuses the times and
 * decibels fields from the last successful parse, so it only changes where the list is positioned,
 * not which day is shown.
 */
package com.calsalio.smallble.ui.cough;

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
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.common.widget.HorizontalListView;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.activity.CalendarActivity;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.smallble.R;
import com.calsalio.smallble.adapter.ReportAdapter;
import com.calsalio.smallble.model.cough.CoughDataModel;
import com.calsalio.smallble.model.cough.CoughOriginalDataModel;
import com.calsalio.smallble.weiget.KeKeTimeTools;
import com.calsalio.smallble.weiget.KekeDetailsView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KekeDetailsReportActivity extends BaseActivity {
    private String devId;
    private KekeDetailsView kekeDetailsView;
    /**
     * Both arrays start empty so the time picker can hand them to the adapter before any data has
     * loaded.
     */
    private String[] times = new String[0];
    private String[] decibels = new String[0];
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();
    private RelativeLayout dateRe;
    private ImageView timeIv;
    private HorizontalListView listView;
    private LinearLayout lastDateLayout;
    private LinearLayout nextDateLayout;
    private String dateString; //日期
    private TextView dateTv;
    private KeKeTimeTools tools;
    /**
     * Last time picked in the dialog, in hours:minutes form. It is the dialog's initial value, and
     * ":00" is appended to it before converting to seconds.
     */
    private String oldTimeString="00:00";
    private ReportAdapter reportAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_cough_details);
    }

    @Override
    protected void attachWidget() {
        kekeDetailsView = (KekeDetailsView) findViewById(R.id.kk);
        timeIv = (ImageView) findViewById(R.id.timeIv);
        dateRe = (RelativeLayout) findViewById(R.id.dateRe);
        dateTv = (TextView) findViewById(R.id.dateTv);
        listView = (HorizontalListView) findViewById(R.id.listview);
        lastDateLayout = (LinearLayout) findViewById(R.id.toleftIv);
        nextDateLayout = (LinearLayout) findViewById(R.id.torightIv);
    }

    @Override
    protected void initWidgetEvent() {
        dateRe.setOnClickListener(this);
        timeIv.setOnClickListener(this);
        lastDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle(getResources().getString(R.string.day_report));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        devId = getIntent().getStringExtra("dev_detials_model");
        dateString = TimeUtil.getCurUtcDateString();
        dateTv.setText(getResources().getString(R.string.today));


        // Builds the picker labels: hours "00" to "23" and minutes "00" to "59". Values below 10
        // are zero-padded by the first loop.
        for (int i = 0; i < 10; ++i) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }
        for (int i = 10; i < 24; ++i) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }
        for (int i = 24; i < 60; ++i) {
            minuteList.add(String.valueOf(i));
        }
        tools=new KeKeTimeTools(hourList,minuteList,this);
        tools.setOnSaveClickListener(new KeKeTimeTools.OnSaveClickListener() {
            @Override
            public void onSaveListener(String time) {
                oldTimeString=time;
                // 14400 is 86400 / 6, so the position is the number of six-second slots between
                // the chosen time and the end of the day. For example, "06:30" becomes 23400
                // seconds, which is slot 3900, giving position 10500. "00:00" gives 14400, the
                // same position every fetch uses.
                int position=14400-(time2int(time+":00")/6);
                listView.scrollLeft();
                reportAdapter.setCount(times, decibels, position);
            }
        });
        reportAdapter = new ReportAdapter();
        listView.setAdapter(reportAdapter);
        // The first load asks for today's UTC date as both start and end, matching dateString set
        // above.
        getData(TimeUtil.getCurUtcDateString(), TimeUtil.getCurUtcDateString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // These are separate ifs rather than else-ifs, but the ids differ, so at most one branch
        // runs per click.
        if (R.id.dateRe == id) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("time", dateString);
            startActivityForResult(intent, 1);
        }
        if (R.id.torightIv == id) {
            // The neighbouring date is not applied directly; changeXPoint still checks it against
            // the future-date rule.
            changeXPoint(ReportDateModel.nextDate(10, dateString));
        }
        if (R.id.toleftIv == id) {
            changeXPoint(ReportDateModel.lastDate(10, dateString));
        }
        if (R.id.timeIv == id) {
            tools.createCustomDialog(R.style.CustomDialogNew, oldTimeString);

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the calendar launch. A result with no data, such as a cancelled
        // pick, changes nothing.
        if (null != data && null != data.getExtras() && requestCode == 1) {
            String date = (String) data.getExtras().get("date");
            changeXPoint(date);
        }
    }


    private void getData(String start_date, String end_date) {
        showDialog();
        DeviceApi.listByDay(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                Type type = new TypeToken<List<CoughDataModel>>() {
                }.getType();
                Gson gson = GsonUtil.getGsonInstance();
                List<CoughDataModel> listdata = gson.fromJson(s, type);
                // Only the first element of the returned list is used. A null or empty response
                // clears the list with empty arrays, but the times and decibels fields keep their
                // earlier values.
                if (listdata == null || listdata.size() == 0 || listdata.get(0).getCoughDataList() == null || listdata.get(0).getCoughDataList().size() == 0) {
                    //没有数据
                    listView.scrollLeft();
                    reportAdapter.setCount(new String[0], new String[0], 14400);
                } else {
                    parserData(listdata.get(0).getCoughDataList());
                }
                hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Code -2 adds a no-network toast. Every failure still hides the progress dialog
                // and empties the list.
                if (code == -2) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.not_network));
                }
                hideDialog();
                listView.scrollLeft();
                reportAdapter.setCount(new String[0], new String[0], 14400);
            }
        }, devId, start_date, end_date);

    }

    /**
     * Filters the passed list in place, so the caller's list loses the removed entries.
     */
    private void parserData(List<CoughOriginalDataModel> list) {
        for (int i = 0; i < list.size(); ++i) {
            String decibel = list.get(i).getCoughDecibels();
            if (decibel == null || "".equals(decibel) || "0".equals(decibel)) {
                // After a removal the next element shifts into slot i, so i is stepped back to
                // test it. For example, with decibels ["0","5"], removing index 0 sets i to -1,
                // and the loop then checks "5" at index 0.
                list.remove(i);
                --i;
            }
        }
        times = new String[list.size()];
        decibels = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            // Keeps the second space-separated token of the cough time, the time part of a
            // date-and-time value. A value with no space throws ArrayIndexOutOfBoundsException.
            times[i] = list.get(i).getCoughTime().split(" ")[1];
            decibels[i] = list.get(i).getCoughDecibels();
        }
        listView.scrollLeft();
        reportAdapter.setCount(times, decibels, 14400);
    }

    /**
     * Converts "HH:mm:ss" to seconds since midnight, for example "06:30:00" to 6*3600 + 30*60 =
     * 23400. Fewer than three fields or a non-numeric part throws. The local times array hides the
     * field of the same name.
     */
    private int time2int(String time) {
        String[] times = time.split(":");
        int hour = Integer.parseInt(times[0]);
        int minu = Integer.parseInt(times[1]);
        int sec = Integer.parseInt(times[2]);
        return hour * 60 * 60 + minu * 60 + sec;
    }


    private void changeXPoint(String date) {

        ReportDateModel dateModel2 = ReportDateModel.getReportDateModel(10, date);

        // When the date is rejected, dateString and the label stay unchanged, so the screen keeps
        // showing the previous day.
        long compared = ReportDateModel.getComparedDateStringCN(dateModel2.getStartDateString(), "yyyy-MM-dd");

        if (compared < 0) {// start date lies in the future
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.no_future_time));
        } else {
            dateString = date;
            // The labels are tested in order: yesterday, the day before, today. Any other date is
            // shown as its raw string.
            if (TimeUtil.getYesterday().equals(date)) {// 判断是否是昨天
                dateTv.setText(getResources().getString(R.string.yesterday));
            } else if (TimeUtil.getAnteayer().equals(date)) {// 判断是否是前天
                dateTv.setText(getResources().getString(R.string.before_yesterday));
            } else if (TimeUtil.getCurUtcDateString().equals(date)) {// 判断是否是今天
                dateTv.setText(getResources().getString(R.string.today));
            } else {
                dateTv.setText(date);
            }
            showDialog();
            // Fetches exactly one day, using the new date as both start and end.
            getData(dateString, dateString);
        }
    }

}
