/*
 * Serializable bean of a device paired with a user id and name: the device's id, name, type,
 * subtype and product icon. Unlike DeviceModel it has no MAC, online status or room, and it does
 * not extend DataSupport, so it is not a LitePal row.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 好友授权给我的设备
 */
public class AuthDeviceModel implements Serializable {

    private String deviceId;
    private String deviceName;
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String productIcon;
    /**
     * Whoever builds the object fills userId and userName; nothing in this class ties them to
     * deviceId.
     */
    private String userId;
    private String userName;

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

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(String deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
