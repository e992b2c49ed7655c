/*
 * Flat record of one scene execution log item in which the device details, execution time, action
 * details and trigger conditions are all single strings. Unlike ScenesLogModelForAdapter and
 * ScenesLogModelV12, which keep actions and conditions as lists, several entries here must be
 * packed into one string, and this class does not split them.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * 场景执行日志列表内部item的model对象
 * <p/>
 */
public class ScenesLogModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * 设备名
     */
    private String deviceName;

    /**
     * 设备子类型id
     */
    private String deviceSubTypeId;

    /**
     * 执行时间
     */
    private String executeTime;

    /**
     * 执行动作详情
     */
    private String userActionsItems;

    /**
     * 触发条件详情
     */
    private String userConditionInstances;

    /**
     * Exposes the serialization constant; it returns 1 regardless of instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public void setDeviceSubTypeId(String deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * Returns the action details as one string exactly as set, or null when never set.
     */
    public String getUserActionsItems() {
        return userActionsItems;
    }

    public void setUserActionsItems(String userActionsItems) {
        this.userActionsItems = userActionsItems;
    }

    public String getUserConditionInstances() {
        return userConditionInstances;
    }

    public void setUserConditionInstances(String userConditionInstances) {
        this.userConditionInstances = userConditionInstances;
    }
}
