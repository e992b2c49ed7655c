/*
 * Declares how a module binds a device through the device's access point. init hands it the
 * device, a discovery callback, an Android context and the router's SSID details. switchRouter
 * then asks the device to move to the router and reports through a bind callback, and release ends
 * the work. startConfig and stopConfig come in through BaseFactory.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindTypeCallBack;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.bean.SSidInfoBean;

public interface ApModuleFactory<T> extends BaseFactory{

    /**
     *  modular method
     * @param device 设备
     * @param onDiscovercallback 回调连接
     */
    boolean init(T device, IDeviceDiscover<T> onDiscovercallback, Context context,SSidInfoBean sSidInfoBean) throws Exception;

    /**
     *  request switch router
     */
    void switchRouter(IBindTypeCallBack<T> deviceBindCallBack, T device);

    /**
     * In ApModuleImpl this delegates to the WiFiTools that init creates, so it must follow init.
     */
    void release();
}
