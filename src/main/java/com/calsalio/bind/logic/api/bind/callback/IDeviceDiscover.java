/*
 * Listener for a scan's lifecycle: start, devices found, failure and finish; ModuleManager passes
 * found devices one per call.
 */
package com.calsalio.bind.logic.api.bind.callback;

public interface IDeviceDiscover<T> {
    /**
     * 搜索设备成功
     *
     * @param t
     */
    void onDiscover(T... t);

    /**
     * 扫描失败
     */
    void onScanFailed(Throwable throwable);

    /**
     * 扫描结束
     */
    void onScanFinish();

    /**
     * 扫描开始
     */
    void onStartScan();
}
