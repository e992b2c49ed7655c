/*
 * Drives a per-device update handler from HandlerDeviceControl through the screen lifecycle and
 * passes its results to a required view callback. The constructor calls init, which checks the
 * parser, the view and the id and fetches the handler, so a built instance has one. start, resume,
 * pause and stop forward to the handler and manage EventBus registration. destory drops the
 * handler and removes it from the shared control. Logout events clear the device list and tear
 * this proxy down.
 */
package com.calsalio.device.ui.base;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.HandlerDeviceControl;
import com.calsalio.device.biz.controlhandler.HandlerDeviceUpdate;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * 设备更新逻辑代理
 */
public class DeviceUpdateProxy {
    private IUdpModelParser mParse;

    protected IDeviceUpdateView mDeviceUpdateView;
    public HandlerDeviceUpdate mDeviceUpdate;

    /**
     * 设备唯一ID
     */
    public String mDeviceId;

    /**
     * 设备唯一字段
     */
    public final static String INTENT_DEVICE_ID = "device_id";

    public DeviceUpdateProxy(String deviceId, IUdpModelParser parse, IDeviceUpdateView deviceUpdateView) {
        this.mParse = parse;
        this.mDeviceUpdateView = deviceUpdateView;
        init(deviceId);
    }

    /**
     * 手动调用服务器的最新设备数据
     */
    public void execServerUpdate() {
        // There is no null check here, so this must be called after init and before destory.
        mDeviceUpdate.execServerUpdate();
    }

    /**
     * 是否更新错误数据
     *
     * @param isUpdateErrorData 是否调用更新错误数据的方法
     */
    public void setUpdateErrorDataFlag(boolean isUpdateErrorData) {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.setUpdateErrorDataFlag(isUpdateErrorData);
        } else {
            LogUtils.e("must call init first");
        }
    }

    /**
     * 设置时间运行轮循
     *
     * @param looperSeconds 轮询时间
     */
    public void setLooperSeconds(int looperSeconds) {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.setLooperSeconds(looperSeconds);
        } else {
            LogUtils.e("must call init first");
        }
    }

    public void setDeviceUpdateView(IDeviceUpdateView deviceUpdateView) {
        mDeviceUpdateView = deviceUpdateView;
    }

    /**
     * The view is checked here because onEventMainThread calls it without a null check.
     */
    public void init(String deviceId) {
        if (this.mParse == null) {
            throw new IllegalArgumentException("IUdpModelParser(mParse) must not be null");
        }
        if (this.mDeviceUpdateView == null) {
            throw new IllegalArgumentException("IDeviceUpdateView(mDeviceUpdateView) must not be null");

        }
        this.mDeviceId = deviceId;
        if (mDeviceId == null) {
            throw new IllegalArgumentException("mDeviceId must not be null");
        }
        mDeviceUpdate = HandlerDeviceControl.getInstance().getDeviceUpdate(mDeviceId, mParse);
    }

    public void start() {
        if (mDeviceUpdate == null) {
            mDeviceUpdate = HandlerDeviceControl.getInstance().getDeviceUpdate(mDeviceId, mParse);
        }
        // Starts polling before registering, so results posted before registration are not
        // delivered here.
        mDeviceUpdate.startUpdate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void resume() {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.resumeUpdate();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            // After destory, resume falls back to start, which fetches a new handler and registers
            // again.
            start();
        }
    }

    public void pause() {
        if (mDeviceUpdate != null)
            mDeviceUpdate.pauseUpdate();
    }

    public void stop() {
        // The handler is stopped but kept, so a later start or resume on the same proxy can use it
        // again.
        if (mDeviceUpdate != null)
            mDeviceUpdate.stopUpdate();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void destory() {
        mDeviceUpdate = null;
        HandlerDeviceControl.getInstance().removeDeviceUpdate(mDeviceId);
    }

    public void onEvent(DeviceChangeEvent event) {
        // Reacts only to changes for this proxy's device, restarting updates for it. Events with a
        // null id are ignored.
        if (event.deviceId != null && event.deviceId.equals(this.mDeviceId)) {
            LogUtils.e("onEvent DeviceChangeEvent DeviceId" + mDeviceId);
            if (mDeviceUpdate != null) {
                mDeviceUpdate.startUpdate();
            }
        }
    }

    public void onEvent(DeviceListChangeEvent event) {
    }

    public void onEventMainThread(DeviceUpdateEvent event) {
        LogUtils.e("DeviceUpdateEvent: " + event.code);
        if (LoginManager.isLogin()) {
            if (event.code == 0) {
                // Code 0 means success, and the event type is passed through with its data; any
                // other code is reported as an error.
                mDeviceUpdateView.updateSuccess(event.type, event.data);
            } else {
                mDeviceUpdateView.updateError(event.code, event.message, -1);
            }
        }
    }

    /**
     * 退出登陆
     *
     * @param event
     */
    public void onEvent(LogoutEvent event) {
        // Following the EventBus onEvent convention, this runs on the posting thread and clears
        // the device list. The main-thread handler below tears this proxy down.
        DeviceManager.getInstance().disInitDeviceList();
    }

    /**
     * 退出登陆
     *
     * @param event
     */
    public void onEventMainThread(LogoutEvent event) {
        // stop comes before destory so the handler is stopped and events unregistered before the
        // handler reference is dropped.
        stop();
        destory();
    }
}
