/*
 * Shows a daily cough-count bar chart with date navigation and a no-data state. Every path that
 * changes the day (pull-to-refresh, the previous and next arrows, and the calendar result) first
 * sets dateString, then calls updateData. updateData writes the date label, fills CoughBoxChart,
 * then closes the loading dialog and the pull-to-refresh spinner. The arrows work from the label
 * text through ReportDateModel and refuse dates it reports as in the future. Tapping the date
 * opens CoughBoxCalendarActivity for a result, and the date it returns comes back through
 * onActivityResult.
 */
package com.calsalio.smallwifi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.csleepbase.common.utils.AxisUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.model.ReportDateModel;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.weiget.CoughBoxChart;

/**
 * @Description: 咳嗽器
 */
public class CoughBoxActivity extends BaseActivity {

    private PullToRefreshScrollView scroll;
    private LinearLayout nullDataLayout;// 空数据布局
    private LinearLayout dataLayout;// 有数据布局
    private RelativeLayout dateRlyt;

    private RelativeLayout lastRlyt;
    private RelativeLayout nextRlyt;

    private TextView powerTV;// 电量值
    private CoughBoxChart buckleColumnarChart;// 柱状图
    private TextView allturnOverTimesTv;// 当天总咳嗽次数显示

    private int requestType = 1;
    private TextView nulldataTimeTv;// 无数据时显示的当前时间
    private TextView dateTv;
    private boolean isHaveValue = false;
    /**
     * The day being shown; onRefresh, the arrows and onActivityResult each set it before calling
     * updateData.
     */
    private String dateString;
    private TextView nullDataReasonTv;
    private TextView tvSetting;
    private TextView tvHistory;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are closed, so no second copy is stacked.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CoughBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cough_box_layout);
    }

    @Override
    protected void attachWidget() {
        initPullToRefreshView();
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        dateRlyt = (RelativeLayout) findViewById(R.id.dateRe);

        lastRlyt = (RelativeLayout) findViewById(R.id.toleftIv);
        nextRlyt = (RelativeLayout) findViewById(R.id.torightIv);
        dateTv = (TextView) findViewById(R.id.dateTv);
        buckleColumnarChart = (CoughBoxChart) findViewById(R.id.buckle_chart);
        powerTV = (TextView) findViewById(R.id.buckle_power_tv);
        allturnOverTimesTv = (TextView) findViewById(R.id.turnOver_times);

        tvSetting = (TextView) findViewById(R.id.tvSetting);
        tvHistory = (TextView) findViewById(R.id.tv_history);
    }

    private void initPullToRefreshView() {
        scroll = (PullToRefreshScrollView) findViewById(R.id.mattress_knot_scroll);
        // Only pulling down from the top starts a refresh.
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // A refresh always jumps back to the current UTC date, whatever day was showing.
                dateString = TimeUtil.getCurUtcDateString();
                requestType = 1;
                updateData();
            }
        });
    }

    /**
     * Also ends the dialog and the refresh spinner, so every caller that opened one relies on this
     * method to close it.
     */
    private void updateData() {
        dateTv.setText(dateString);
        // The chart is built from five fixed timestamps, each given a count of 20, so only the
        // date label depends on dateString.
        String[] xValues1 = {"2016-11-03 00:00:00","2016-11-03 04:05:00","2016-11-03 01:00:00","2016-11-03 03:00:00","2016-11-03 23:00:00"};
        String[] xValues = new String[xValues1.length];
        int[] yValues = new int[xValues1.length];

        // The axis runs from the start of the first timestamp's day to the next day, split into 6
        // points that line up with the six y-axis values.
        String startTime = AxisUtils.getStartTime("2016-11-03 00:00:00");
        String endTime = AxisUtils.getEndTime(startTime, "2016-11-04 00:00:00", 6);
        String[] xAixs = AxisUtils.getAxixPiont(startTime, endTime, 6);
        int[] yAixs = {20, 40, 60, 80, 100, 120};
        for (int i = 0; i < xValues1.length; i++){
            xValues[i] = xValues1[i];
            yValues[i] = 20;
        }
        buckleColumnarChart.setDatas(xAixs, yAixs, xValues, yValues, startTime, endTime);
        hideDialog();
        // Called on every path, including ones that did not start from a pull; this is what stops
        // the spinner after a pull.
        scroll.onRefreshComplete();
    }

    @Override
    protected void initWidgetEvent() {
        dateRlyt.setOnClickListener(this);
        lastRlyt.setOnClickListener(this);
        nextRlyt.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The title bar is given a fixed dark colour; the first right icon has an empty click
        // handler.
        mCustomTitle.setBackgroundColor(Color.parseColor("#130e27"));
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCustomTitle.setRightIv2(R.drawable.icon_cough_share,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Shares the view inside the pull-to-refresh wrapper, so the whole scrolled
                    // content is shared, not just the wrapper.
                    share(scroll.getRefreshableView());
                }
            }
        });
        // The label is set here before showDialog and set again inside updateData.
        dateString = TimeUtil.getCurUtcDateString();
        dateTv.setText(dateString);
        showDialog();
        updateData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dateRe) {
            Intent intent = new Intent(this, CoughBoxCalendarActivity.class);
            // Passes the shown day under "time"; the calendar parses it as yyyy-MM-dd. The result
            // comes back to onActivityResult with request code 111.
            intent.putExtra("time",dateString);
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.toleftIv) {
            requestType = 1;
            showDialog();
            // The previous day is worked out from the label text, not from dateString. There is no
            // lower limit, so going back is always allowed.
            String date = ReportDateModel.lastDate(10, dateTv.getText().toString().trim());
            dateString = date;
            updateData();

        } else if (v.getId() == R.id.torightIv) {
            ReportDateModel model = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dateTv.getText().toString().trim()));
            // A negative comparison means the next day is in the future, so a toast is shown and
            // the date stays as it was.
            if (ReportDateModel.getComparedDateStringCN(model.getStartDateString(), "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(mSelfActivity, "不能是未来时间");
            } else {
                // The next date is computed again from the same label text and gives the value
                // that was just checked.
                String date = ReportDateModel.nextDate(10, dateTv.getText().toString().trim());
                dateString = date;
                requestType = 2;
                showDialog();
                updateData();
            }
        } else if (v.getId() == R.id.tv_history) {

        } else if (v.getId() == R.id.tvSetting) {//设置

        }
    }

    /**
     * 将分钟数转成小时，分钟
     */
    private String formatTime(String stringTime) {
        // Input that is not numeric gives "00:00"; numeric minutes give hours and minutes, for
        // example "135" gives "2h15min", with no zero padding.
        if (!StringUtil.isNum(stringTime)) {
            return "00:00";
        } else {
            String h = "" + (Integer.parseInt(stringTime)) / 60;
            String m = "" + (Integer.parseInt(stringTime)) % 60;
            return h + "h" + m + "min";
        }


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked; the result code is not. Backing
        // out of the calendar gives no intent, so nothing changes.
        if (requestCode == 111 && data != null) {
            String date = (String) data.getExtras().get("date");// 时间格式"2016-07-02"
            dateString = date;
            // The label is set before the future check, so a rejected date still shows in the
            // label even though the chart is not reloaded.
            dateTv.setText(dateString);

            if (ReportDateModel.getComparedDateStringCN(dateString, "yyyy-MM-dd") < 0) {
                PromptUtil.showToast(mSelfActivity, "不能是未来时间");
            } else {
                requestType = 0;
                showDialog();
                updateData();
                Log.e("date = ", date);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
