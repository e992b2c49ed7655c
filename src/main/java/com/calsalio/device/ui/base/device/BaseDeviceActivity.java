/*
 * Abstract base for native device screens; the subclass itself serves as parser, submit result
 * view and update view. onCreate reads the device id, and onStart creates any missing proxy and
 * starts both. onResume and onPause forward to both proxies. onStop stops them and clears both
 * fields, so each onStart builds fresh ones.
 */
package com.calsalio.device.ui.base.device;

import android.os.Bundle;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.ui.base.DeviceSubmitProxy;
import com.calsalio.device.ui.base.DeviceUpdateProxy;

/**
 * device父ACtivity，处理device所需要的activity基础操作
 */
public abstract class BaseDeviceActivity extends BaseActivity implements IUdpModelParser, ISubmitUpdateView, IDeviceUpdateView {

	protected DeviceUpdateProxy mUpdateProxy;
	protected DeviceSubmitProxy mSubmitProxy;
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent, and that null is passed to both
		// proxies.
		deviceId = getIntent().getStringExtra(DeviceUpdateProxy.INTENT_DEVICE_ID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mSubmitProxy == null) {
			mSubmitProxy = new DeviceSubmitProxy(deviceId, this, this);

		}
		if (mUpdateProxy == null) {
			mUpdateProxy = new DeviceUpdateProxy(deviceId, this, this);
		}
		mUpdateProxy.start();
		mSubmitProxy.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUpdateProxy.resume();
		mSubmitProxy.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUpdateProxy.pause();
		mSubmitProxy.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUpdateProxy.stop();
		mSubmitProxy.stop();
		mSubmitProxy = null;

		mUpdateProxy = null;
	}

}
