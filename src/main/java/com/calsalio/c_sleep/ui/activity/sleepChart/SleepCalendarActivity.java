/*
 * Shows a dialog-sized month calendar where the user picks a day, and returns that day to the
 * caller as a "date" extra in yyyy-MM-dd form with result code 1. It reads a device id and a
 * starting "time" date from the launching intent and points the calendar at that date. It then
 * asks the server which days of the shown month have records. The arrow buttons move the calendar
 * one month and fetch again. requstflag records whether the day list belongs to the month now on
 * screen, so a tap is checked against values only after that month's answer has been accepted, and
 * before then any tapped day is returned as is.
 */
package com.calsalio.c_sleep.ui.activity.sleepChart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.CalendarView2;
import com.calsalio.smallble.model.buckle.BuckleHaveDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SleepCalendarActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout toLeft;
	private RelativeLayout toRight;
	private TextView monthTv;
	private CalendarView2 calendarView;
	private String devieId;
	private SimpleDateFormat format;
	/**
	 * Day-of-month numbers that have records in the shown month. It starts empty so the calendar
	 * can be given values before any fetch answers, and each accepted response that carries a list
	 * replaces it.
	 */
	private int[] values = new int[0];
	private String timeString;
	/**
	 * Set true only when a response for the month on screen is accepted. It is cleared on every
	 * month change.
	 */
	private boolean requstflag = false;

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
		// "time" must match yyyy-MM-dd; if it does not parse, the stack trace is printed and the
		// calendar is left uninitialised.
		try {
			calendarView.init(format.parse(getIntent()
					.getStringExtra("time")));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendarView.setValues(values);

		toLeft.setOnClickListener(this);
		toRight.setOnClickListener(this);

		// The label starts as the full date. onSuccess takes the second "-" field of this text as
		// the month, which works both for this form and for the year-month strings set by the
		// arrows.
		monthTv.setText(getIntent().getStringExtra("time"));
		getHaveValues(getIntent().getStringExtra("time"), devieId);

		calendarView.setOnItemClickListener(new CalendarView2.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				if (requstflag) {
					// The day is the third field of the formatted date, so a date ending "-07"
					// gives 7, the same form as the ints in values.
					int day = Integer.parseInt(format.format(downDate).split("-")[2]);
					boolean flag = false;
					// Linear search of the days that have data. On a hit the date is returned and
					// the activity closes. On a miss a toast is shown and the activity closes with
					// no result set.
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
						PromptUtil.showToast(SleepCalendarActivity.this, "暂无数据！");
						finish();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("date", format.format(downDate));
					setResult(1, intent);
					finish();
				}
			}
		});

		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		window.getDecorView().setPadding(0, 0, 0, 0);
		int width = ScreenUtils.getScreenWidth(this);
		// The dialog window is 8/9 of the screen width and centred; for example, a 1080 px wide
		// screen gives 960 px.
		lp.width = width * 8 / 9; // 宽度
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calendar_to_left_iv) {
			// The flag is cleared before the month changes, so taps made while the new list is
			// loading are not checked against the previous month's days. "-01" turns the
			// year-month string into a full date for the request.
			requstflag = false;
			String leftYearAndmonth = "";
			leftYearAndmonth = calendarView.clickLeftMonth();
			monthTv.setText(leftYearAndmonth);
			getHaveValues(leftYearAndmonth +"-01", devieId);
		} else if (v.getId() == R.id.calendar_to_right_iv) {

			requstflag = false;
			String rightYearAndmonth = "";
			rightYearAndmonth = calendarView.clickRightMonth();

			monthTv.setText(rightYearAndmonth);

			getHaveValues(rightYearAndmonth +"-01", devieId);
		}
	}

	private void getHaveValues(final String date, String deviceId) {
		MainApi.getMonthDateList(new ICallback<List<BuckleHaveDataModel>>() {
			@Override
			public void onSuccess(List<BuckleHaveDataModel> buckleHaveDataModels, int id) {
				// Drops late answers: the month field of the requested date is compared with the
				// month now in the label, so a response for a month the user has already left does
				// not overwrite values.
				String newMonth = monthTv.getText().toString().trim();
				String dateMonth = date.split("-")[1];
				String m = newMonth.split("-")[1];
				if (m.equals(dateMonth)) {
					requstflag = true;

					if (null != buckleHaveDataModels) {
						values = new int[buckleHaveDataModels.size()];
						for (int i = 0; i < buckleHaveDataModels.size(); i++) {
							// Each record's data time is trimmed and split on "-", and its third
							// field is parsed as the day of the month.
							int day = Integer.parseInt(buckleHaveDataModels.get(i).getDataTime().trim().split("-")[2]);
							values[i] = day;
						}
					}

					calendarView.setValues(values);
				}
			}

			// Failures are ignored, so requstflag stays false and taps keep returning whatever day
			// is chosen.
			@Override
			public void onFailure(int errorCode, String message, int requestId) {

			}
		}, deviceId, date, -1);
	}
}
