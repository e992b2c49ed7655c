/*
 * A date-picker window around CalendarView. It may start on the date passed as a "time" extra in
 * yyyy-MM-dd form. The arrows step the month and refresh the label. Tapping a day returns that day
 * as a "date" extra with result code 1 and closes. The window is centred, 8/9 of the screen wide,
 * and closes on an outside touch.
 */
package com.calsalio.csleepbase.ui.activity;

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
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.common.widget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日历Activity<br/>
 *
 */
public class CalendarActivity extends Activity implements View.OnClickListener {

    private RelativeLayout toLeft; // 上一月
    private RelativeLayout toRight; // 下一月
    private TextView monthTv; // 月份的文本
    private CalendarView calendarView; // 日历View

    /**
     * The same yyyy-MM-dd pattern parses the incoming "time" extra and formats the returned
     * "date", so both sides use one format.
     */
    private SimpleDateFormat format; // 时间格式化

    private String timeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside touch finishes the activity without setResult, so the caller gets
        // RESULT_CANCELED and no "date" extra.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_calendar);
        format = new SimpleDateFormat("yyyy-MM-dd");

        toLeft = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        toRight = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthTv = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView) findViewById(R.id.canlendar_view);
        // With no extra, or a string that fails to parse, init is never called and CalendarView
        // keeps its own starting month. A parse failure is only printed.
        if(getIntent() != null && getIntent().getStringExtra("time") != null) {
            try {
                calendarView.init(format.parse(getIntent().getStringExtra("time")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        toLeft.setOnClickListener(this);
        toRight.setOnClickListener(this);

        // getYearAndmonth gives "year-month". A month part below 10 gets a leading zero, so "3"
        // shows as "03" while "11" is kept.
        String[] ya = calendarView.getYearAndmonth().split("-");
        String s= Integer.parseInt(ya[1]) >= 10 ? ya[1] : "0"+ya[1] ;
        monthTv.setText(ya[0]+"-"+s );

        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectedStartDate,
                                    Date selecteEndDate, Date downDate) {
                Intent intent = new Intent();
                // downDate is the day that was tapped. It is formatted back to yyyy-MM-dd for the
                // caller.
                intent.putExtra("date", format.format(downDate));
                // Result code 1, not RESULT_OK (-1), so callers must test for 1.
                setResult(1, intent);
                finish();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
//设置窗口宽度为屏幕宽度的8/9
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Multiplication comes before integer division. On a 1080 px wide screen this gives 8640 /
        // 9 = 960 px.
        lp.width = ScreenUtils.getScreenWidth(this) * 8/9;
//设置窗口显示
        window.setAttributes(lp);
        //窗口居中
        window. setGravity(Gravity.CENTER);

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.calendar_to_left_iv) {
            String [] ya = calendarView.clickLeftMonth().split("-");
            // Splits the "year-month" string from clickLeftMonth and fills the two parts into the
            // R.string.date pattern. No zero padding is added here.
            monthTv.setText(String.format(getResources().getString(R.string.date),ya[0],ya[1]));

        }else if(v.getId() == R.id.calendar_to_right_iv) {
            // Same as the left arrow, using the string that clickRightMonth returns.
            String [] ya = calendarView.clickRightMonth().split("-");
            monthTv.setText(String.format(getResources().getString(R.string.date),ya[0],ya[1]));
        }
    }
}
