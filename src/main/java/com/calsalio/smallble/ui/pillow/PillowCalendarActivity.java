/*
 * A calendar activity, sized as a centred window that closes on an outside touch, lets the user
 * pick a date and sends it back to its caller. onCreate reads the "deviceId" and "time" extras,
 * shows that month and asks PillowApi which of its days have data. The arrow clicks move the month
 * and ask again. The callback fills values and sets requstflag, and the tap handler checks both. A
 * picked date goes back with result code 1 under the "date" extra.
 */
package com.calsalio.smallble.ui.pillow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.CalendarView2;
import com.calsalio.smallble.R;
import com.calsalio.smallble.api.PillowApi;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PillowCalendarActivity extends Activity implements View.OnClickListener {
    private CalendarView2 calendarView;
    private TextView monthTv;
    private RelativeLayout toLeft, toRight;
    private SimpleDateFormat format;
    /**
     * Holds day-of-month numbers that have data in the shown month. It starts empty, and only a
     * fetch that matches the shown month replaces it.
     */
    private int[] values = new int[]{    };
    private String timeString;
    private String devieId;
    /**
     * Becomes true once a fetch for the shown month has returned. Until then a tap is not checked
     * against values.
     */
    private  boolean requstflag =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_calendar2);
        format = new SimpleDateFormat("yyyy-MM-dd");
        toLeft = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        toRight = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthTv = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView2) findViewById(R.id.canlendar_view);
        devieId = getIntent().getStringExtra("deviceId");
        try {
            // The time extra must be in yyyy-MM-dd form. If parsing fails, the stack trace is only
            // printed and init is skipped.
            calendarView.init(format.parse(getIntent().getStringExtra("time")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setValues(values);
        toLeft.setOnClickListener(this);
        toRight.setOnClickListener(this);
        monthTv.setText(getIntent().getStringExtra("time"));
        getHaveValues(getIntent().getStringExtra("time"), devieId);

        calendarView.setOnItemClickListener(new CalendarView2.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,
                                    Date selectedEndDate, Date downDate) {
               if(requstflag){
                // Takes the third dash-separated field of the tapped date, so a string ending in
                // "-07" gives 7, which matches the day numbers in values.
                int day = Integer.parseInt(format.format(downDate)
                        .split("-")[2]);
                boolean flag = false;
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == day) {
                        Intent intent = new Intent();
                        intent.putExtra("date", format.format(downDate));
                        setResult(1, intent);
                        finish();
                        flag = true;
                        break;
                    }
                }

                // A tapped day with no data shows a toast and closes the activity without setting
                // a result.
                if (!flag) {
                    PromptUtil.showToast(PillowCalendarActivity.this, "暂无数据！");
                    finish();
                }
            }else{
                   // Before the fetch answers, or after it fails, any tapped date is returned
                   // unchecked.
                   Intent intent = new Intent();
                   intent.putExtra("date", format.format(downDate));
                   setResult(1, intent);
                   finish();
               }
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Sets the window width to 8/9 of the screen width, so a 1080-pixel screen gives 960.
        lp.width = ScreenUtils.getScreenWidth(this) * 8 / 9;
        window.setAttributes (lp);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_to_left_iv) {
            // Cleared before the month changes, so taps on the new month are not checked against
            // the previous month's days.
            requstflag =false;
            String leftYearAndmonth = calendarView.clickLeftMonth();
            monthTv.setText(leftYearAndmonth);
            // The request date is the first day of the newly shown month.
            getHaveValues(leftYearAndmonth + "-01", devieId);
        } else if (v.getId() == R.id.calendar_to_right_iv) {
            requstflag =false;
            String rightYearAndmonth = calendarView.clickRightMonth();
            monthTv.setText(rightYearAndmonth);
            getHaveValues( rightYearAndmonth + "-01", devieId);
        }
    }

    private void getHaveValues(final String date, String devieId) {
        PillowApi.getPillowListData(new ICallback<List<BuckleHaveDataModel>>() {
            @Override
            public void onSuccess(List<BuckleHaveDataModel> buckleHaveDataModels, int id) {
                // Compares only the month field of the label and of the request, so a late reply
                // for a month that is no longer shown is dropped.
                if (monthTv.getText().toString().trim().split("-")[1]   //若果查询的月份和当前月份一致，double check一下
                        .equals(date.split("-")[1])) {
                    requstflag = true;
                    // On a null list the previous values stay in place, but requstflag is still
                    // set.
                    if (buckleHaveDataModels != null) {
                        values = new int[buckleHaveDataModels.size()];
                        for (int i = 0; i < buckleHaveDataModels.size(); i++) {
                            // Each getDataTime string must hold the day as its third
                            // dash-separated field.
                            int day = Integer.parseInt(buckleHaveDataModels
                                    .get(i).getDataTime().trim().split("-")[2]);
                            values[i] = day;
                        }
                    }
                    calendarView.setValues(values);
                }
            }
            // Failure leaves requstflag false and values unchanged.
            @Override
            public void onFailure(int code, String errorMsg, int id) {

            }
        }, devieId, date, -1);
    }

}
