/*
 * Holds one bound device's details, all as strings, with getters and setters that store and return
 * values unchanged and never parse or check them. Every field is null until set, so callers must
 * handle missing values. Being Serializable, an instance can be passed whole, for example in a
 * Bundle.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/**
 * 绑定结果设备;字段名与 DeviceModel 相同
 */
public class DeviceBean implements Serializable {

    /**
     * Ids are kept as text, so they must be compared with string equality, not as numbers.
     */
    private String deviceId;
    /**
     * No format is enforced; separators and letter case are whatever was set.
     */
    private String macAddress;
    private String deviceName;
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String deviceBrandId;
    private String productId;
    private String productName;
    private String productCode;
    private String productIcon;
    private String moduleType;
    /**
     * Kept as text rather than a flag, so any status test compares strings.
     */
    private String onlineStatus;
    /**
     * Also text rather than a boolean; nothing here interprets its value.
     */
    private String share;
    /**
     * Stored as given; nothing here parses it as a time or orders devices by it.
     */
    private String bindTime;
    private String userKey;
    private String authUserId;
    private String roomId;
    private String roomName;
    private String qrCodeStr; // 二维码绑定时的原始串


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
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

    public String getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(String deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }


}
