/*
 * Full-screen ringing screen that loads an alarm by its alarmNumber extra from the LitePal
 * database, plays its tone through the shared AlarmPlayManager and keeps the screen on over the
 * lock screen. A background thread animates four stop buttons, showing them in turn and hiding
 * them again, until reflashFlag is cleared. Stop ends playback, while Snooze, or any message
 * reaching handler, schedules this activity again snoozeTime minutes later through AlarmManager
 * and then finishes. The wake lock is taken in onResume and released in onPause, and a task
 * delayed by one minute from creation also drops it and clears the window flags.
 */
package com.calsalio.alarm.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.calsalio.alarm.AlarmPlayManager;
import com.calsalio.alarm.AlarmUtil;
import com.calsalio.alarm.R;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AlarmPlayActivity extends BaseActivity {
	public final String TAG = this.getClass().getSimpleName();
	private Button mBtnAlarmStop, mBtnAlarmSnooze;
	private Button mBtnAlarmStop1, mBtnAlarmStop2, mBtnAlarmStop3;
	Button[] btnarrays;
	private int timeHour;
	private int timeMinute;
	private String tone;
	private int snoozeTime;
	private int alarmNumber;
	private Context mContext;
	private AlarmRunDataModel alarm;
	private Intent intent;
	private AlarmManager alarmManager;
	private Button btn, btn2;
	public static String defaultRing1 = "lingsheng1.mp3";
	private String name;
	/**
	 * Loop condition for animationThread; stop, snooze and onDestroy clear it, so the loop ends at
	 * its next check.
	 */
	private boolean reflashFlag = true;

	private AlarmPlayManager alarmPlayManager;

	/**
	 * One minute in milliseconds; after this delay the release task from onCreate clears the
	 * window flags and drops the wake lock.
	 */
	private static final int WAKELOCK_TIMEOUT = 60 * 1000;
	private PowerManager.WakeLock mWakeLock;
	private List<AlarmRunDataModel> alarmList = new ArrayList<AlarmRunDataModel>();

	/**
	 * Gets messages from AlarmPlayManager, which receives this handler in onCreate; any message
	 * schedules a snooze and closes the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.d("定时任务到");
			setSnoozeAlarmClock();
			AlarmPlayActivity.this.finish();
		}

	};
	/**
	 * Each pass shows buttons 0 to 3 at 300 ms steps, then hides 3, 2 and 1 in turn and starts
	 * over.
	 */
	Thread animationThread = new Thread(new Runnable() {

		@Override
		public void run() {
			int il = 0;

			while (reflashFlag) {
				btn = btnarrays[il];
				AlarmPlayActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn.setVisibility(View.VISIBLE);
					}
				});
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (il == btnarrays.length - 1) {
					for (int in = btnarrays.length - 1; in >= 0; in--) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						btn2 = btnarrays[in];
						// Breaking at 0 leaves the main stop button visible through every pass.
						if (in == 0) {
							break;
						}
						AlarmPlayActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn2.setVisibility(View.INVISIBLE);
							}
						});
					}
					// Set to -1 so the increment below starts the next pass at 0.
					il = -1;
				}
				il++;
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarm_playing);

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		intent = getIntent();
		if (intent != null) {
			// -1 marks a missing extra; startAlarmPlay sends none, which leaves tone null and
			// snoozeTime 0.
			alarmNumber = getIntent().getIntExtra("alarmNumber", -1);
		}
		if (alarmNumber != -1) {
			// Uses the first row with that alarmNumber; with no row, the field defaults stay.
			alarmList = DataSupport.where("alarmNumber = ?", String.valueOf(alarmNumber)).find(AlarmRunDataModel.class);
			if (alarmList != null && !alarmList.isEmpty()) {
				alarm = alarmList.get(0);
				LogUtils.d("alarmplayActivity alarm:" + alarm.toString());
				timeHour = AlarmUtil.getAlarmHour(alarm.getAlarmTime());
				timeMinute = AlarmUtil.getAlarmMinute(alarm.getAlarmTime());
				tone = alarm.getRinging();
				snoozeTime = alarm.getSnooze();
			}
		}

		if (snoozeTime == 0) {
			mBtnAlarmSnooze.setVisibility(View.GONE);
		}
		LogUtils.d("AlarmPlayActivity:" + timeHour + "timeMinute:" + timeMinute + "tone:" + tone + "snoozeTime:" + snoozeTime);

		alarmPlayManager = AlarmPlayManager.getInstance(this);

		// Set before play starts, so messages from the manager reach handleMessage.
		alarmPlayManager.setHandler(handler);

		alarmPlayManager.play(tone);

		final Runnable releaseWakelock = new Runnable() {

			@SuppressLint("Wakelock")
			@SuppressWarnings("deprecation")
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				if (mWakeLock != null && mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		};

		// Posted once on the main thread and runs even if the activity is paused by then; a later
		// onResume adds the flags and acquires the lock again.
		new Handler().postDelayed(releaseWakelock, WAKELOCK_TIMEOUT);

	}

	/**
	 * Starts the screen without an alarmNumber extra, so onCreate loads no alarm.
	 */
	public static void startAlarmPlay(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AlarmPlayActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void attachWidget() {
		removeTitle();
		mBtnAlarmStop = (Button) findViewById(R.id.btn_alarm_stop4);
		mBtnAlarmSnooze = (Button) findViewById(R.id.btn_snooze_again);
		mBtnAlarmStop1 = (Button) findViewById(R.id.btn_alarm_stop1);
		mBtnAlarmStop2 = (Button) findViewById(R.id.btn_alarm_stop2);
		mBtnAlarmStop3 = (Button) findViewById(R.id.btn_alarm_stop3);
		// Array order is the animation order; index 0 is the main stop button, which the animation
		// never hides.
		btnarrays = new Button[4];
		btnarrays[0] = mBtnAlarmStop;
		btnarrays[1] = mBtnAlarmStop3;
		btnarrays[2] = mBtnAlarmStop2;
		btnarrays[3] = mBtnAlarmStop1;

	}

	@Override
	protected void initWidgetEvent() {
		mBtnAlarmStop.setOnClickListener(this);
		mBtnAlarmSnooze.setOnClickListener(this);
		animationThread.start();

	}

	@Override
	public void onClick(View v) {
		// Stop halts playback and the manager's timer and schedules no snooze.
		if (v.getId() == R.id.btn_alarm_stop4) {

			alarmPlayManager.stop();
			alarmPlayManager.removeTimer();
			reflashFlag = false;

			this.finish();
		} else if (v.getId() == R.id.btn_snooze_again) {
			// Snooze removes the timer as stop does, and also schedules the snooze before
			// finishing.
			alarmPlayManager.removeTimer();
			setSnoozeAlarmClock();
			LogUtils.d("tester", "setSnoozeAlarmClock");
			alarmPlayManager.stop();
			reflashFlag = false;
			this.finish();
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		@SuppressLint("InlinedApi")
		PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// Created once and reused across resumes; SCREEN_BRIGHT_WAKE_LOCK with
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
		if (mWakeLock == null)
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		// Wake locks are reference-counted by default, so checking isHeld keeps the count at one
		// and the single release in onPause drops it.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
			Log.i(TAG, "Wakelock aquired!!");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	private void setSnoozeAlarmClock() {
		// Does nothing when snoozeTime is 0.
		if (snoozeTime != 0) {
			LogUtils.d("setSnoozeAlarmClock snoozeTime:" + snoozeTime + "TONE:" + tone + "alarmNumber:" + alarmNumber);
			Intent it = new Intent(this, AlarmPlayActivity.class);
			it.putExtra("alarmNumber", alarmNumber);
			it.putExtra("snooze", snoozeTime);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 and no update flag, so each call reuses the same PendingIntent and replaces
			// its extras; one pending snooze covers all alarms.
			PendingIntent pi = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE);
			LogUtils.d("pi:" + pi.toString());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
			// Example: at 07:00:40 with snoozeTime 5 this gives 07:05:40, and the next line trims
			// it to 07:05:00; milliseconds are not cleared.
			calendar.add(Calendar.MINUTE, snoozeTime);
			calendar.set(Calendar.SECOND, 0);
			LogUtils.d("snooze at time:" + calendar.getTime());
			// setExact is used from KitKat on because set there may be batched and delayed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			}

			/* 储存定时闹钟 */
			if (alarm != null) {
				LogUtils.d("save snooze alarm");
				// Saves the alarm through AlarmUtil after scheduling; skipped when no alarm was
				// loaded.
				AlarmUtil.saveSnoozeAlarm(mContext, alarm);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops playback when the screen closes by a route other than the two buttons.
		alarmPlayManager.stop();
		reflashFlag = false;
	}

}
