/*
 * Base proxy for device screens: when a logout event arrives, it clears the device list held by
 * the DeviceManager singleton.
 */
package com.calsalio.device.ui.base;

import android.content.Context;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.common.base.BaseProxy;
import com.calsalio.device.biz.DeviceManager;

/**
 * 设备逻辑基类
 */
public class BaseDeviceProxy extends BaseProxy {

    public BaseDeviceProxy(Context context) {
        super(context);
    }

    /**
     * 退出登陆
     *
     * @param event
     */
    public void onEvent(LogoutEvent event) {
        DeviceManager.getInstance().disInitDeviceList();
    }
}
