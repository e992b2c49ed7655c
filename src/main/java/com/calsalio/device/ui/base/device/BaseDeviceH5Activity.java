/*
 * Abstract base for device screens driven by an HTML5 page; the subclass is both parser and
 * JavaScript interface. The proxy is created and started when the page reports WebView creation.
 * Lifecycle events reach it only after that.
 */
package com.calsalio.device.ui.base.device;

import android.os.Bundle;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.ui.base.H5BaseDeviceProxy;

public abstract class BaseDeviceH5Activity extends BaseActivity implements IUdpModelParser, IAppJavaScriptsInterface {

	/**
	 * mProxy is created only in onWebViewCreate, so onResume, onPause and onStop skip it
	 * if they run before the page reports creation.
	 */
	private H5BaseDeviceProxy mProxy;
	private String mDeviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the literal "DEVICE_ID" key; null if the launcher left it out.
		mDeviceId = getIntent().getStringExtra("DEVICE_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mProxy != null) {
			mProxy.resume();
		}
	}

	@Override
	public void send(String str, IMethodCallBack methodCallBack) {
		mProxy.send(str, methodCallBack);
	}

	@Override
	public void onWebViewCreate() {
		if (mProxy == null) {
			mProxy = new H5BaseDeviceProxy(mDeviceId, this, this, this);
		}
		// Runs on every onWebViewCreate, restarting the same proxy if the page reports creation
		// again.
		mProxy.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mProxy != null) {
			mProxy.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mProxy != null) {
			mProxy.stop();
		}
	}

}
