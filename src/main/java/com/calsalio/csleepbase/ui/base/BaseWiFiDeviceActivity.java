/*
 * Extends the device base with an update proxy and a submit proxy, both built from the device id,
 * with this activity passed in the listener roles. Each lifecycle step (start, resume, pause,
 * stop) is forwarded to both proxies after the superclass runs, and onDestroy drops the
 * references. getRunData and getConfigData fetch raw strings from DeviceApi and feed them into
 * updateSuccess with a type code (2 for run data, 1 for config data), or forward failures to
 * updateError.
 */
package com.calsalio.csleepbase.ui.base;

import android.os.Bundle;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.ui.base.DeviceSubmitProxy;
import com.calsalio.device.ui.base.DeviceUpdateProxy;

public abstract class BaseWiFiDeviceActivity extends BaseDeviceActivity implements IUdpModelParser,
        ISubmitUpdateView, IDeviceUpdateView {
    protected DeviceUpdateProxy mUpdateProxy;
    protected DeviceSubmitProxy mSubmitProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: super.onCreate must already have set mDeviceModel from the intent,
        // otherwise dereferencing it here throws NullPointerException.
        mUpdateProxy = new DeviceUpdateProxy(mDeviceModel.getDeviceId(), this, this);
        mSubmitProxy = new DeviceSubmitProxy(mDeviceModel.getDeviceId(), this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls the update proxy first and then the submit proxy, always
        // after the superclass.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only after super.onDestroy, when onStop has already stopped both proxies.
        mSubmitProxy = null;
        mUpdateProxy = null;
    }

    protected void getRunData() {
        // The result string is passed on unparsed; failure code, message and error code are
        // forwarded unchanged.
        DeviceApi.getRun(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int code) {
                // 2: run data
                updateSuccess(2, result);
            }

            @Override
            public void onFailure(int code, String message, int errorCode) {
                updateError(code, message, errorCode);
            }
        }, mDeviceModel.getDeviceId());
    }

    protected void getConfigData() {
        DeviceApi.getConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int code) {
                // 1: config data
                updateSuccess(1, result);
            }

            @Override
            public void onFailure(int code, String message, int errorCode) {
                updateError(code, message, errorCode);
            }
        }, mDeviceModel.getDeviceId());
    }
}
