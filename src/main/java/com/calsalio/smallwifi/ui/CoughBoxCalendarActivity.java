/*
 * Opens a month calendar in a small centred window, set to the "time" extra in yyyy-MM-dd form,
 * and marks the days listed in values. Tapping a day returns it under "date" with result code 1
 * and closes the window. The arrows change the month and the label. A touch outside the window
 * also closes it, with no result.
 */
package com.calsalio.smallwifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.CalendarView2;
import com.calsalio.smallwifi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description :咳嗽器日期选择日历
 */
public class CoughBoxCalendarActivity extends Activity implements View.OnClickListener {

    private CalendarView2 calendarView;// 日历
    private TextView monthTv;// 月份显示tv
    private RelativeLayout toLeft, toRight;
    /**
     * One yyyy-MM-dd pattern is used both to read the "time" extra and to format the chosen day.
     */
    private SimpleDateFormat format;
    private String timeString;
    private String devieId;

    //all have data day;模拟数据
    private int[] values = new int[]{1, 3, 5, 9, 10, 15, 20, 26, 27};
    private boolean requstflag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window closes the activity with no result, which the caller sees as
        // no data.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_cough_box_calendar);
        format = new SimpleDateFormat("yyyy-MM-dd");
        toLeft = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        toRight = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthTv = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView2) findViewById(R.id.canlendar_view);
        devieId=getIntent().getStringExtra("deviceId");
        try {
            // A "time" value that does not parse is only printed, and the calendar is left without
            // init.
            calendarView.init(format.parse(getIntent().getStringExtra("time")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setValues(values);
        toLeft.setOnClickListener(this);
        toRight.setOnClickListener(this);
        // Until an arrow is tapped the label shows the full date string; the arrows then replace
        // it with the month text the calendar returns.
        monthTv.setText(getIntent().getStringExtra("time"));
        calendarView.setOnItemClickListener(new CalendarView2.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                if (requstflag) {
                    // Takes the day from the third part of the formatted date, so a date ending in
                    // "-09" gives 9, which is then matched against values.
                    int day = Integer.parseInt(format.format(downDate).split("-")[2]);
                    boolean flag=false;
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] == day) {
                            Intent intent = new Intent();
                            intent.putExtra("date", (format.format(downDate)));
                            setResult(1, intent);
                            finish();
                            flag=true;
                            break;
                        }
                    }
                    if(!flag){
                        PromptUtil.showToast(CoughBoxCalendarActivity.this,"暂无数据！");
                        finish();
                    }
                } else {
                    // Returns any tapped day, whether or not it is in values.
                    Intent intent = new Intent();
                    intent.putExtra("date", (format.format(downDate)));
                    setResult(1, intent);
                    finish();
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window is 8/9 of the screen width, for example 960px on a 1080px-wide screen, with
        // the decor padding removed so the content fills it.
        lp.width = ScreenUtils.getScreenWidth(this) * 8 / 9;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
    }

    private void getHaveValues(String time,String deviceId){
    }

    @Override
    public void onClick(View v) {
        // Both arrows clear requstflag before changing the month, then show the month text the
        // calendar returns.
        if (v.getId() == R.id.calendar_to_left_iv) {
            requstflag=false;
            String time = calendarView.clickLeftMonth();
            monthTv.setText(time);
        } else if (v.getId() == R.id.calendar_to_right_iv) {
            requstflag=false;
            String time = calendarView.clickRightMonth();
            monthTv.setText(time);
        }
    }
}
