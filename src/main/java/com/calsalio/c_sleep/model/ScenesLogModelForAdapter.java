/*
 * Display-ready record for a scene execution log: it merges one device's fields, as in
 * ScenesLogActions, with the execution time and trigger condition list, as in ScenesLogModelV12,
 * plus a flag saying whether the time and conditions should be shown. Because each record carries
 * both the execution-wide values and one device's values, the flag lets a record hold the time and
 * conditions without displaying them.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景执行日志列表内部item的model对象
 * <p/>
 */
public class ScenesLogModelForAdapter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 执行时间
     */
    private String executeTime;

    /**
     * 触发条件为时间的List
     */
    private List<String> userConditionInstances;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * 设备名
     */
    private String deviceName;

    /**
     * 图片地址
     */
    private String pictureUrl;

    /**
     * 设备子类型id
     */
    private String deviceSubTypeId;

    /**
     * 每个action的详情
     */
    private List<String> userActionsItems;

    /**
     * 是否显示时间和触发条件
     */
    private boolean showTimeAndCondition;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * A boolean field starts false, so a newly built record hides the time and conditions until
     * setShowTimeAndCondition(true) is called.
     */
    public boolean isShowTimeAndCondition() {
        return showTimeAndCondition;
    }

    public void setShowTimeAndCondition(boolean showTimeAndCondition) {
        this.showTimeAndCondition = showTimeAndCondition;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * Conditions here are a list of strings, whereas ScenesLogModel keeps them as one string; the
     * list returned is the one last set, or null.
     */
    public List<String> getUserConditionInstances() {
        return userConditionInstances;
    }

    public void setUserConditionInstances(List<String> userConditionInstances) {
        this.userConditionInstances = userConditionInstances;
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public void setDeviceSubTypeId(String deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public List<String> getUserActionsItems() {
        return userActionsItems;
    }

    public void setUserActionsItems(List<String> userActionsItems) {
        this.userActionsItems = userActionsItems;
    }
}
