/*
 * Shows a month calendar as a dialog, started with a yyyy-MM-dd "time" extra and a "deviceId"
 * extra, and returns the tapped date as result code 1 with a "date" extra. For the month shown, it
 * asks MatressApi which days have data and stores those day numbers in values. requstflag records
 * whether that list has arrived for the month now on screen. Until it arrives, any tapped date is
 * returned. After it arrives, only listed days are returned. The arrow buttons move the month,
 * clear the flag and fetch again.
 */
package com.calsalio.smallble.ui.matress2;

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
import com.calsalio.smallble.api.MatressApi;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MatressCalendarActivity extends Activity implements View.OnClickListener
{
    private RelativeLayout toLeft, toRight;
    private TextView monthTv;
    private CalendarView2 calendarView;
    private SimpleDateFormat format;
    private String timeString,devieId;
    /**
     * Day-of-month numbers (for example 6 for the 6th) that have data in the shown month; empty
     * until the first reply arrives.
     */
    private int[] values = new int[]{};
    /**
     * True only after a reply for the displayed month has been stored; the arrow handlers reset it
     * so taps made while a new month loads are not checked.
     */
    private boolean requstflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_calendar2);
        format = new SimpleDateFormat("yyyy-MM-dd");
        toLeft = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        toRight = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthTv = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView2) findViewById(R.id.canlendar_view);
        devieId = getIntent().getStringExtra("deviceId");
        try
        {
            // If the "time" extra does not parse, init is skipped and only the stack trace is
            // printed.
            calendarView.init(format.parse(getIntent().getStringExtra("time")));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        calendarView.setValues(values);
        toLeft.setOnClickListener(this);
        toRight.setOnClickListener(this);
        final String timeStirng = getIntent().getStringExtra("time");
        // The header keeps the year-month part of the extra, so "2016-05-06" becomes "2016-05";
        // the reply check in getHaveValues reads its month back from this text.
        monthTv.setText(timeStirng.split("-")[0] + "-" + timeStirng.split("-")[1]);
        getHaveValues(timeStirng, devieId);
        calendarView.setOnItemClickListener(new CalendarView2.OnItemClickListener()
        {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate)
            {
                // Checked mode matches only the day number, so the month comes from the list
                // fetched for the month on screen.
                if (requstflag)
                {
                    // Takes the third field of the formatted date, so "2016-05-06" gives 6, the
                    // same form as the entries in values.
                    int day = Integer.parseInt(format.format(downDate).split("-")[2]);
                    boolean flag = false;
                    for (int i = 0; i < values.length; i++)
                    {
                        if (values[i] == day)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("date", format.format(downDate));
                            setResult(1, intent);
                            finish();
                            flag = true;
                            break;
                        }
                    }
                    // No listed day matched, so the dialog closes without setting a result.
                    if (!flag)
                    {
                        PromptUtil.showToast(MatressCalendarActivity.this, "暂无数据！");
                        finish();
                    }
                } else
                {
                    Intent intent = new Intent();
                    intent.putExtra("date", format.format(downDate));
                    setResult(1, intent);
                    finish();
                }
            }
        });
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Dialog width is 8/9 of the screen, so a 1080-pixel screen gives 960.
        lp.width = ScreenUtils.getScreenWidth(this) * 8 / 9;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.calendar_to_left_iv)
        {
            requstflag = false;
            String leftYearAndmonth = calendarView.clickLeftMonth();
            monthTv.setText(leftYearAndmonth);
            // Each month is requested by its first day, for example "2016-04" becomes
            // "2016-04-01".
            getHaveValues(leftYearAndmonth + "-01", devieId);
        } else if(v.getId()==R.id.calendar_to_right_iv)
        {
            requstflag = false;
            String rightYearAndmonth = calendarView.clickRightMonth();
            monthTv.setText(rightYearAndmonth);
            getHaveValues(rightYearAndmonth + "-01", devieId);
        }
    }

    /**
     * Asynchronous; the reply is applied only if the month still matches the header when it
     * arrives.
     */
    private void getHaveValues(final String date, String deviceId)
    {
        MatressApi.getMatressListData(new ICallback<List<BuckleHaveDataModel>>()
        {
            @Override
            public void onSuccess(List<BuckleHaveDataModel> buckleHaveDataModels, int id)
            {
                // Drops replies for a month the user has already left. Only the month fields are
                // compared: header "2016-05" and date "2016-05-01" both give "05".
                if (monthTv.getText().toString().trim().split("-")[1].equals(date.split
                        ("-")[1]))
                {
                    requstflag = true;
                    // A null list keeps the previous values, but the flag is still set, so taps
                    // are checked against them.
                    if (buckleHaveDataModels != null)
                    {
                        values = new int[buckleHaveDataModels.size()];
                        for (int i = 0; i < buckleHaveDataModels.size(); i++)
                        {
                            // Each dataTime is split on "-" and its third field is trimmed and
                            // parsed, so "2016-05-06" gives 6.
                            int day = Integer.parseInt(buckleHaveDataModels
                                    .get(i).getDataTime().trim()
                                    .split
                                    ("-")[2]);
                            values[i] = day;
                        }
                    }
                    calendarView.setValues(values);
                }
            }
            // On failure the flag stays false, so any tapped date is returned unchecked.
            @Override
            public void onFailure(int code, String msg, int id)
            {

            }
        }, devieId, date, -1);
    }
}
