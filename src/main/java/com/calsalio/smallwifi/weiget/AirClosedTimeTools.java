/*
 * Shows a bottom-anchored dialog with hour and minute pickers, for choosing a clock time. The
 * pickers start at the "HH:mm" text currently in the supplied TextView. Saving writes the new time
 * back to that TextView and stores it under "AirOpenTime". It then posts the chosen time, as
 * minutes since midnight, to the handler. Cancelling posts -1 with the same message code instead.
 */
package com.calsalio.smallwifi.weiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.smallwifi.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class AirClosedTimeTools {
	/**
	 * 存放小时、分钟数据
	 */
	private ArrayList<String> hourList, minuteList;

	private boolean scrolling = false;

	private Context context;

	private TextView textView;

	private Handler handler;

	private int Msg_Int;

	/**
	 * The TextView serves both ways: its text seeds the initial picker positions and it receives
	 * the saved time. Msg_Int is the message code for both the cancel and the save message.
	 */
	public AirClosedTimeTools(ArrayList<String> hourList,
							  ArrayList<String> minuteList, Context context, Handler handler,
							  TextView textView, int Msg_Int) {
		this.hourList = hourList;
		this.minuteList = minuteList;
		this.context = context;
		this.textView = textView;
		this.handler = handler;
		this.Msg_Int = Msg_Int;
	}

	/**
	 * Builds and wires a new dialog on each call, and shows it only for a live Activity context.
	 * The dialog is returned either way, so a caller with another kind of context must show it
	 * itself.
	 */
	@SuppressLint("InflateParams") public Dialog createCustomDialog(
			int style) {
		final Dialog customDialog = new Dialog(context, style);
		View view = LayoutInflater.from(context).inflate(R.layout.time_dialog,
				null);
		final MscrollerNumberPicker hourWv = (MscrollerNumberPicker) view
				.findViewById(R.id.hourWv);
		final MscrollerNumberPicker minuteWv = (MscrollerNumberPicker) view
				.findViewById(R.id.minuteWv);

		TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
		TextView saveTv = (TextView) view.findViewById(R.id.saveTv);

		// Read once, before any listener can change the text, and used only to preselect the
		// pickers below.
		String timeStr = textView.getText().toString().trim();

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.what = Msg_Int;
					// -1 marks a cancel; a save sends hour*60+minute, which is never negative, so
					// receivers can tell the two apart by sign.
					message.obj = -1;
					handler.sendMessage(message);
				}
			}
		});

		saveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String hourStr = hourWv.getSelectedText();
				String minuteStr = minuteWv.getSelectedText();
				String timeStr = hourStr + ":" + minuteStr;
				textView.setText(timeStr);
				customDialog.dismiss();

				// Integer.valueOf throws NumberFormatException here if a picker entry is not
				// numeric, after the dialog has already been dismissed.
				int hour = Integer.valueOf(hourStr);
				int minute = Integer.valueOf(minuteStr);
				Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DATE);

				long currmillis = System.currentTimeMillis();
				long Endmillis = 0;
				try {
					// Calendar.MONTH is zero-based, hence month + 1. If parsing fails, Endmillis
					// stays 0.
					Endmillis = TimeUtil.parseMillis(year + "-" + (month + 1) + "-" + day + " " +hour+":"+minute+":00", "yyyy-MM-dd HH:mm:ss");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long l = (Endmillis - currmillis);
				SharePreferencesUtil.putString(context, "AirOpenTime", timeStr);
				// Example: picking 07 and 30 gives 7*60+30 = 450.
				int iMinutes = hour * 60 + minute;//所选时间对应的分钟数

				Message msg = new Message();
				msg.what = Msg_Int;
				msg.obj = iMinutes;
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		});

		// Data must be loaded before setDefault, because the default is a position into these
		// lists.
		hourWv.setData(hourList);
		minuteWv.setData(minuteList);

		if (!TextUtils.isEmpty(timeStr)) {
			String[] str = timeStr.split(":");
			// Text without a colon skips preselection entirely, so setDefault is not called.
			if (str.length >= 2) {
				String hourStr = str[0];
				String minuteStr = str[1];

				// The parsed value is passed as the picker position. Example: "07" becomes "7",
				// which selects position 7. This lines up only when position n of the list holds
				// n.
				String hour = hourStr.substring(0, 1);
				if (hour.equals("0")) {
					hourStr = hourStr.substring(1, 2);
					hourWv.setDefault(Integer.valueOf(hourStr));
				} else {
					hourWv.setDefault(Integer.valueOf(hourStr));
				}

				String minute = minuteStr.substring(0, 1);
				if (minute.equals("0")) {
					minuteStr = minuteStr.substring(1, 2);
					minuteWv.setDefault(Integer.valueOf(minuteStr));
				} else {
					minuteWv.setDefault(Integer.valueOf(minuteStr));
				}

			}
		} else {
			hourWv.setDefault(0);
			minuteWv.setDefault(0);
		}

		// With BOTTOM gravity the window sits at the bottom edge. A minimum width larger than any
		// screen makes the content fill the width the window allows.
		WindowManager.LayoutParams layoutParams = customDialog.getWindow()
				.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = -1000;
		layoutParams.gravity = Gravity.BOTTOM;
		view.setMinimumWidth(10000);
		customDialog.onWindowAttributesChanged(layoutParams);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(view);
		// Showing a dialog needs a window token from a running Activity, so no show is attempted
		// for other contexts or for a finishing Activity.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}
}
