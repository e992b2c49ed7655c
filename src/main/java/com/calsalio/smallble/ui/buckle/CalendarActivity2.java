/*
 * Shows a dialog-style month calendar and returns a chosen yyyy-MM-dd date to its caller under
 * result code 1 with the extra "date". It starts at the month of the "time" extra and loads, for
 * the "deviceId" extra, the days of the shown month that have buckle data. requstflag records
 * whether that list has arrived for the month on screen: while true, only days in values can be
 * picked; while false, any tapped day is returned. The month arrows clear the flag and request the
 * new month.
 */
package com.calsalio.smallble.ui.buckle;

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
import com.calsalio.smallble.api.BuckleApi;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarActivity2 extends Activity implements View.OnClickListener {
    private RelativeLayout toLeft, toRight;
    private CalendarView2 calendarView;
    private TextView monthTv;
    private SimpleDateFormat format;
    private String timeString;
    private String devieId;

    /**
     * Day-of-month numbers with data for the shown month; empty until a response arrives.
     */
    private int[] values = new int[]{};
    /**
     * True only after a response for the month on screen has been applied; cleared on each month
     * change.
     */
    private boolean requstflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window finishes the activity without calling setResult.
        this.setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_calendar2);

        format = new SimpleDateFormat("yyyy-MM-dd");
        toLeft = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        toRight = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthTv = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView2) findViewById(R.id.canlendar_view);
        devieId = getIntent().getStringExtra("deviceId");

        try {
            // If the time extra does not parse, init is skipped and the trace is only printed.
            calendarView.init(format.parse(getIntent().getStringExtra("time")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setValues(values);
        toLeft.setOnClickListener(this);
        toRight.setOnClickListener(this);
        String timeStirng = getIntent().getStringExtra("time");
        // The label keeps the year and month parts, so a yyyy-MM-dd extra shows as yyyy-MM;
        // getHaveValues later compares against its month part.
        monthTv.setText(timeStirng.split("-")[0] + "-" + timeStirng.split("-")[1]);
        getHaveValues(timeStirng, devieId);
        calendarView.setOnItemClickListener(new CalendarView2.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,
                                    Date selectedEndDate, Date downDate) {
                // With the list loaded, the tapped day must match one of the numbers in values.
                // values only holds days of the loaded month, so the comparison is on day of month
                // alone. A tap on a day without data shows a toast and closes without a result.
                if (requstflag) {
                    int day = Integer.parseInt(format.format(downDate).split("-")[2]);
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
                    if (!flag) {
                        PromptUtil.showToast(CalendarActivity2.this, "暂无数据！");
                        finish();
                    }
                } else {
                    // Before the list arrives, any tapped date is returned.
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
        // The window is sized to eight ninths of the screen width and centred.
        lp.width = (ScreenUtils.getScreenWidth(this) * 8) / 9;

        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

    }


    /**
     * On success the response is applied only if the month part of monthTv still equals the month
     * part of date, so a reply for a month the user has already left is dropped; only the month
     * number is compared, not the year. A null list keeps the previous values but still sets the
     * flag. Failure changes nothing, so requstflag stays false.
     */
    private void getHaveValues(final String date, String deviceId) {
        BuckleApi.getBuckleListData(new ICallback<List<BuckleHaveDataModel>>() {
            @Override
            public void onSuccess(List<BuckleHaveDataModel> buckleHaveDataModels, int code) {

                if (monthTv.getText().toString().trim().split("-")[1].equals(date.split("-")[1])) {
                    requstflag = true;
                    if (buckleHaveDataModels != null) {
                        values = new int[buckleHaveDataModels.size()];
                        for (int i = 0; i < buckleHaveDataModels.size(); i++) {
                            // The third dash part of each dataTime becomes the day number, so a
                            // day part of 07 is stored as 7.
                            int day = Integer.parseInt(buckleHaveDataModels.get(i).getDataTime().trim().split("-")[2]);
                            values[i] = day;
                        }
                    }
                    calendarView.setValues(values);
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {

            }
        }, devieId, date, -1);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_to_left_iv) {
            // The flag is cleared before the request so taps during loading are not filtered
            // against the previous month's days. The returned yyyy-MM gets -01 appended to form a
            // full date for the request.
            requstflag = false;
            String leftYearAndmonth = calendarView.clickLeftMonth();
            monthTv.setText(leftYearAndmonth);
            getHaveValues(leftYearAndmonth + "-01", devieId);
        } else if (v.getId() == R.id.calendar_to_right_iv) {
            requstflag = false;
            String rightYearAndmonth = calendarView.clickRightMonth();
            monthTv.setText(rightYearAndmonth);
            getHaveValues(rightYearAndmonth + "-01", devieId);
        }
    }

}
