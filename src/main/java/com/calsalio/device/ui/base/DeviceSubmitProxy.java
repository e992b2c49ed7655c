/*
 * Wraps a per-device submit handler from HandlerDeviceControl and passes submit results from
 * EventBus to an optional view callback. Constructors without a device id leave init to the
 * caller, and init must succeed before start or submit. start or resume fetches the handler and
 * registers for events. stop unregisters but keeps the handler, and destory drops it and removes
 * it from the shared control.
 */
package com.calsalio.device.ui.base;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.HandlerDeviceControl;
import com.calsalio.device.biz.controlhandler.HandlerDeviceSubmit;
import com.calsalio.device.biz.event.DeviceSubmitEvent;

import de.greenrobot.event.EventBus;

/**
 * 设备提交逻辑代理
 */
public class DeviceSubmitProxy {
    private IUdpModelParser mParse;
    public HandlerDeviceSubmit mDeviceSubmit;
    /**
     * Optional listener; when it is null, results arrive but are dropped.
     */
    private ISubmitUpdateView mSubmitUpdateView;

    /*设备唯一ID*/
    public String mDeviceId;
    /*设备唯一字段*/
    public final static String INTENT_DEVICE_ID = "device_id";

    /**
     * mDeviceId stays null until init is called, so the handler lookup in start would run with a
     * null id.
     */
    public DeviceSubmitProxy(IUdpModelParser parse) {
        this.mParse = parse;
    }

    public DeviceSubmitProxy(IUdpModelParser parse, ISubmitUpdateView submitUpdateView) {
        this.mParse = parse;
        this.mSubmitUpdateView = submitUpdateView;
    }

    public DeviceSubmitProxy(String deviceId, IUdpModelParser parse) {
        this.mParse = parse;
        init(deviceId);
    }

    public DeviceSubmitProxy(String deviceId, IUdpModelParser parse, ISubmitUpdateView submitUpdateView) {
        this.mParse = parse;
        this.mSubmitUpdateView = submitUpdateView;
        init(deviceId);
    }

    public void setSubmitUpdateView(ISubmitUpdateView submitUpdateView) {
        mSubmitUpdateView = submitUpdateView;
    }

    /**
     * The parser is checked before the id, so with both missing the parser error is reported.
     */
    public void init(String deviceId) {
        if (this.mParse == null) {
            throw new IllegalArgumentException("IUdpModelParser(mParse) must not be null");
        }
        this.mDeviceId = deviceId;
        if (mDeviceId == null) {
            throw new IllegalArgumentException("mDeviceId must not be null");
        }
    }

    public String getLocalConf() {
        // The cache instance is chosen by device id, so this reads whatever conf is stored for
        // that id.
        return DeviceLocalCacheManager.getInstance(mDeviceId).getConf();
    }

    public String getLocalData() {
        return DeviceLocalCacheManager.getInstance(mDeviceId).getData();
    }

    public void start() {
        if (mDeviceSubmit == null) {
            // Only fetched when missing, so repeated start calls reuse the handler already held.
            mDeviceSubmit = HandlerDeviceControl.getInstance().getDeviceSubmit(mDeviceId, mParse);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps repeated start or resume calls from registering twice
            // with EventBus.
            EventBus.getDefault().register(this);
        }
    }

    public void resume() {
        // Unlike start, this always looks the handler up again, so it picks up a new handler if
        // destory removed the old one.
        mDeviceSubmit = HandlerDeviceControl.getInstance().getDeviceSubmit(mDeviceId, mParse);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void pause() {
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void destory() {
        mDeviceSubmit = null;
        // Removes the shared handler for this id, so any other proxy holding it keeps only a stale
        // reference.
        HandlerDeviceControl.getInstance().removeDeviceSubmit(mDeviceId);
    }

    public void submit(String data) throws Exception {
        if (mDeviceSubmit == null) {
            // Lazily starts, which also registers for result events, so a submit can run without
            // an earlier start call.
            start();
        }
        if (mDeviceSubmit != null) {
            mDeviceSubmit.submit(data);
        }
    }

    /**
     * Runs on the main thread; results are ignored while logged out, and code 0 means success.
     */
    public void onEventMainThread(DeviceSubmitEvent event) {
        LogUtils.e("DeviceSubmitEvent: " + event.code);
        if (LoginManager.isLogin()) {
            if (mSubmitUpdateView != null) {
                if (event.code == 0) {
                    mSubmitUpdateView.submitSuccess(event.data);
                } else {
                    mSubmitUpdateView.submitFailure(event.code, event.message, event.data);
                }
            }
        }
    }
}
