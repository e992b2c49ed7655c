/*
 * Checks whether the phone supports Bluetooth and has it switched on for one device, and asks the
 * user to turn it on through a reusable custom dialog. Support is read once in the constructor.
 * openBle shows the dialog until the user presses Close, and after that shows a toast instead.
 * isIsload compares today's UTC date string with the device's stored upload time to choose
 * home-page sync or the real-time page.
 */
package com.calsalio.csleepbase.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;

public class BleDevManager {
	private AlertDialog dialog;
	/**
	 * Cleared only by the dialog's Close button and never set back, so for the rest of this
	 * object's life openBle shows a toast instead of the dialog.
	 */
	private boolean userNeedOpen = true; // 用户是否需要打开蓝牙

	private boolean isBle = true; // 蓝牙版本是否支持

	private Context context;

	private String devId;
	
	/**
	 * 蓝牙设备管理
	 * 
	 * @param context
	 *            作用域
	 * @param devId
	 *            设备ID
	 */
	public BleDevManager(Context context, String devId) {
		isBle = BleDeviceHelper.isSupportBle();
		this.context = context;
		this.devId=devId;
		// One dialog per manager is created up front and reused, which lets openBle test
		// isShowing() before showing it again.
		dialog = dialog = new AlertDialog.Builder(context).create(); // 蓝牙提示对话框
	}

	public static enum LoadType {
		SYNC, REAL
	}

	/**
	 * 是否允许加载数据
	 * 
	 * @return true 加载允许,false 不允许
	 */
	public boolean getEnableBleLoadData() {
		boolean isEnable = false;
		if (isBle) { // 蓝牙版本支持
			if (isOpenBle()) { // 首页:蓝牙版本支持,蓝牙引用可用->支持加载
				isEnable = true;
			}
		} else {
			isEnable = false;
		}
		return isEnable;
	}

	/**
	 * 打开蓝牙
	 */
	public void openBle() {
		if (isBle) { // 蓝牙版本支持
			if (userNeedOpen) { // 提示用户打开蓝牙
				if (dialog != null && !dialog.isShowing()) {
					showSetDailog();
				}
			} else {
				PromptUtil.showToast(context,"需获取设备数据，请打开蓝牙！");
			}
		} else if (!isBle) {
			PromptUtil.showToast(context,"蓝牙版本过低，无法获取设备数据！");
		}

	}

	// 返回结果 true 则进入首页同步页面
	public boolean isIsload() {
		// 第一次加载
		String curTime = TimeUtils.getCurUtcDateString();
		// Returns true whenever the two strings differ, including a null stored time for devId;
		// only an exact match returns false.
		String time=AppConfig.getIntance().getUploadTime(devId);
		if (!curTime.equals(time)) {// 去同步首页
			return true;
		} else {// 去同步实时页面
			return false;
		}
	}

	/**
	 * 是否打开蓝牙
	 * 
	 * @return true == open, false == close
	 */
	public boolean isOpenBle() {
		return BleDeviceHelper.isBleEnable();
	}

	/**
	 * 本机是否支持蓝牙
	 * 
	 * @return true ==支持
	 */
	public boolean isBle() {
		return isBle;
	}

	public void showSetDailog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_layout_dialog, null);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setView(new EditText(context));
		dialog.show();
		// The custom view is set after show(), since AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		dialog.setContentView(view);
		((LinearLayout) view.findViewById(R.id.ll_comm_dialog_title))
				.setVisibility(View.GONE);
		TextView tvView = (TextView) view
				.findViewById(R.id.tv_comm_dialog_message);// 提示内容
		Button cancel = (Button) view
				.findViewById(R.id.btn_comm_dialog_negative);// 取消按钮
		Button confirm = (Button) view
				.findViewById(R.id.btn_comm_dialog_positive);// 确定按钮

		tvView.setText("手机蓝牙未开启,请先打开手机蓝牙");

		cancel.setText("关闭");
		confirm.setText("设置");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();

				// Casts context to Activity, so this manager must be built with an Activity for
				// the Settings button to work.
				HetBleSupporter.supporter().enableBle((Activity)context);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				userNeedOpen = false;
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(outMetrics); // 获取屏幕宽、高
		// Dialog width is four fifths of the screen width in pixels, e.g. 1080 px gives 864 px.
		lp.width = outMetrics.widthPixels * 4 / 5;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
	}

}
