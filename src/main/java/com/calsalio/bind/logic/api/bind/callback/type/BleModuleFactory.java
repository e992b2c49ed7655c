/*
 * Declares the Bluetooth counterpart of the access-point contract. initBle takes the device, a
 * discovery callback and a context, and connect starts a bind whose progress goes to the given
 * callback.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindTypeCallBack;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

public interface BleModuleFactory<T>  extends BaseFactory {

    /**
     *  modular method
     * @param device 设备
     * @param onDiscovercallback 回调连接
     */
    boolean initBle(T device, IDeviceDiscover<T> onDiscovercallback, Context context) throws Exception;

    void connect(IBindTypeCallBack<T> binderCallBack, T device);
}
