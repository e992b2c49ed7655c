/*
 * Carries which device changed. Both constructors leave flag, code and message at 0 or null, so a
 * sender sets these public fields after construction.
 */
package com.calsalio.device.biz.event;

/**
 * 某个设备的信息变化;flag 为变化动作(DeviceManager 中的删除等)
 */
public class DeviceChangeEvent {
    public String deviceId;
    public boolean isNeedSendSyno;
    public int flag;
    public int code;
    public String message;

    public DeviceChangeEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Through the one-argument constructor, isNeedSendSyno stays false.
     */
    public DeviceChangeEvent(String deviceId, boolean isNeedSendSyno) {
        this.deviceId = deviceId;
        this.isNeedSendSyno = isNeedSendSyno;
    }
}
