/*
 * A plain holder of a control submit's code, message and data.
 */
package com.calsalio.device.biz.event;

/**
 * 设备控制提交结果;code 0 为成功
 */
public class DeviceSubmitEvent {
    public int code;
    public String message;
    public String data;
}
