/*
 * A plain holder of one device data update: its kind, result code, message and raw data.
 */
package com.calsalio.device.biz.event;

/**
 * 设备数据更新;type 1 配置数据 2 运行数据 3 故障数据
 */
public class DeviceUpdateEvent {
    public int type;
    public int code;
    public String message;
    public String data;
}
