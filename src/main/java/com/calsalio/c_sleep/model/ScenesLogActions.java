/*
 * Describes one device's part of a scene execution log entry: which device ran, its picture and
 * subtype, and a list of text lines for the actions it carried out. ScenesLogModelV12 holds a list
 * of these for each execution.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景执行日志列表里action组合的model对象
 * <p/>
 */
public class ScenesLogActions implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the same constant used for serialization; it says nothing about the instance's data.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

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

    /**
     * Returns the very list given to setUserActionsItems, with no copy, or null if none was set,
     * so callers iterating it should check for null first.
     */
    public List<String> getUserActionsItems() {
        return userActionsItems;
    }

    public void setUserActionsItems(List<String> userActionsItems) {
        this.userActionsItems = userActionsItems;
    }
}
