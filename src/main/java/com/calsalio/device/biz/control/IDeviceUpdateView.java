/*
 * Callbacks a screen implements to learn whether an update of device data succeeded or failed.
 */
package com.calsalio.device.biz.control;

/**
 * 设备数据更新的界面回调
 */
public interface IDeviceUpdateView {
    void updateSuccess(int fields, String json);

    void updateError(int code, String msg, int fields);
}
