/*
 * Shows a bottom-anchored dialog with one picker of durations in hours. Its starting position
 * comes from the "<n>小时" text in the supplied TextView. Saving writes the duration back with the
 * 小时 suffix and stores it under "AirCloseTime". It then posts the duration in minutes to the
 * handler. Cancelling only dismisses, so no message is sent.
 */
package com.calsalio.smallwifi.weiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.smallwifi.R;

import java.util.ArrayList;

public class AirOpenedTimeTools {
	/**
	 * 存放时长数据
	 */
	private ArrayList<String>
			timeList;

	private boolean scrolling = false;

	private Context context;

	private TextView textView;

	private Handler handler;

	private int Msg_Int;

	private int DeviceFlag;

	/**
	 * The TextView both seeds the picker position and displays the saved duration. Msg_Int is used
	 * as the what code of the save message.
	 */
	public AirOpenedTimeTools(ArrayList<String> timeList,
							  Context context, Handler handler,
							  TextView textView, int Msg_Int) {
		this.timeList = timeList;
		this.context = context;
		this.textView = textView;
		this.handler = handler;
		this.Msg_Int = Msg_Int;
	}

	@SuppressLint("InflateParams")
	public Dialog createCustomDialog(
			int style) {
		final Dialog customDialog = new Dialog(context, style);
		View view = LayoutInflater.from(context).inflate(R.layout.air_time_dialog,
				null);
		final MscrollerNumberPicker timeWv = (MscrollerNumberPicker) view
				.findViewById(R.id.timeWv);

		TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
		TextView saveTv = (TextView) view.findViewById(R.id.saveTv);

		String timeStr = textView.getText().toString().trim();

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only dismisses; no cancel message reaches the handler.
				customDialog.dismiss();
			}
		});

		saveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String hourStr = timeWv.getSelectedText();
				String timeStr = hourStr + "小时";
				textView.setText(timeStr);
				customDialog.dismiss();

				// Example: "1.5" gives 1.5*60 = 90 minutes. The int cast drops any fraction.
				float hourF = Float.parseFloat(hourStr);
				int minutes = (int) (hourF * 60);
				Log.e("minutes===>", "minutes====>" + minutes);

				// Stores the display text with its suffix, not the minute count.
				SharePreferencesUtil.putString(context, "AirCloseTime", timeStr);

				Message msg = new Message();
				msg.what = Msg_Int;
				msg.obj = minutes;
				if (handler != null) {
					handler.sendMessage(msg);
				}

			}
		});

		timeWv.setData(timeList);

		if (!TextUtils.isEmpty(timeStr)) {

			// Each recognised value maps to position value*2-1; for example "2.5" maps to 4. Any
			// text outside 0.5 to 12 in half steps, such as "2.0", matches no branch and leaves
			// the picker without a default.
			String hourStr = timeStr.replace("小时", "");
			if (hourStr.equals("0.5")){
				timeWv.setDefault(0);
			}else if (hourStr.equals("1")){
				timeWv.setDefault(1);
			}else if (hourStr.equals("1.5")){
				timeWv.setDefault(2);
			}else if (hourStr.equals("2")){
				timeWv.setDefault(3);
			}else if (hourStr.equals("2.5")){
				timeWv.setDefault(4);
			}else if (hourStr.equals("3")){
				timeWv.setDefault(5);
			}else if (hourStr.equals("3.5")){
				timeWv.setDefault(6);
			}else if (hourStr.equals("4")){
				timeWv.setDefault(7);
			}else if (hourStr.equals("4.5")){
				timeWv.setDefault(8);
			}else if (hourStr.equals("5")){
				timeWv.setDefault(9);
			}else if (hourStr.equals("5.5")){
				timeWv.setDefault(10);
			}else if (hourStr.equals("6")){
				timeWv.setDefault(11);
			}else if (hourStr.equals("6.5")){
				timeWv.setDefault(12);
			}else if (hourStr.equals("7")){
				timeWv.setDefault(13);
			}else if (hourStr.equals("7.5")){
				timeWv.setDefault(14);
			}else if (hourStr.equals("8")){
				timeWv.setDefault(15);
			}else if (hourStr.equals("8.5")){
				timeWv.setDefault(16);
			}else if (hourStr.equals("9")){
				timeWv.setDefault(17);
			}else if (hourStr.equals("9.5")){
				timeWv.setDefault(18);
			}else if (hourStr.equals("10")){
				timeWv.setDefault(19);
			}else if (hourStr.equals("10.5")){
				timeWv.setDefault(20);
			}else if (hourStr.equals("11")){
				timeWv.setDefault(21);
			}else if (hourStr.equals("11.5")){
				timeWv.setDefault(22);
			}else if (hourStr.equals("12")){
				timeWv.setDefault(23);
			}

		}else {
			// An empty TextView starts at the first entry, the 0.5 h slot.
			timeWv.setDefault(0);
		}

		// Same bottom placement as the clock dialog: anchored to the bottom, with content
		// stretched to the full available width.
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
		// Shown only for an Activity that is not finishing, because a dialog window needs a live
		// Activity token.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				customDialog.show();
			}
		}
		return customDialog;
	}
}
