/*
 * Holds one device record as a flat, serializable set of strings, ints and one boolean, covering
 * product, module, device type, subtype, brand, room, binding and network details. Each private
 * field has one getter and one setter that store and return the value unchanged with no checks. So
 * ints start at 0, strings at null and the open-platform flag at false until they are set.
 * toString renders most fields on one line.
 */
package com.calsalio.bindlibrary.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape;
 * adding or removing a field changes it, and earlier serialized instances then fail to load.
 */
public class DeviceInfoModel implements Serializable {
    /**
     * Numeric ids are ints that default to 0, so an unset id reads the same as a real 0.
     */
    private int productId;
    private String productName;
    private String productCode;
    private String productIcon;
    private int moduleId;
    private int moduleType;
    private String moduleName;
    private String remark;
    /**
     * Explicitly false, which matches the boolean default. Its accessors are isOpenPlatrom and
     * setOpenPlatrom, which bean-style tools read as a property named openPlatrom.
     */
    private boolean isOpenPlatrom = false;
    private int deviceTypeId;
    private String deviceIcon;
    private String deviceTypeIcon;
    private int deviceBrandId;
    /**
     * onlineStatus, bindType, share and qrCodeSrc are raw ints; no allowed values are defined or
     * checked here.
     */
    private int onlineStatus;
    private int bindType;
    private String deviceTypeName;
    /**
     * deviceId is a String, while deviceTypeId, deviceBrandId, deviceSubtypeId and roomId are
     * ints.
     */
    private String deviceId;
    private String deviceName;
    private int roomId;
    private String roomName;
    private int deviceSubtypeId;
    private String macAddress;
    private String deviceSubtypeName;
    /**
     * Kept as plain text, and nothing here parses or checks its format.
     */
    private String bindTime;
    private String deviceBrandName;
    private String deviceModel;
    private int share;
    /**
     * Held as a plain String like the other text fields and printed as-is by toString.
     */
    private String routerPass;
    private int qrCodeSrc;
    /**
     * deviceCode is one of the two fields left out of toString.
     */
    private String deviceCode;

    public int getProductId() {
        return productId;
    }

    /**
     * Every setter here takes any value, including null or negative numbers, and overwrites the
     * field.
     */
    public void setProductId(int productId) {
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

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isOpenPlatrom() {
        return isOpenPlatrom;
    }

    public void setOpenPlatrom(boolean openPlatrom) {
        isOpenPlatrom = openPlatrom;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public int getQrCodeSrc() {
        return qrCodeSrc;
    }

    public void setQrCodeSrc(int qrCodeSrc) {
        this.qrCodeSrc = qrCodeSrc;
    }

    public String getRouterPass() {
        return routerPass;
    }

    public void setRouterPass(String routerPass) {
        this.routerPass = routerPass;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getDeviceBrandName() {
        return deviceBrandName;
    }

    public void setDeviceBrandName(String deviceBrandName) {
        this.deviceBrandName = deviceBrandName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * Prints 29 of the 31 fields, skipping deviceCode and radiocastName, in an order that differs
     * from the declarations. Unset strings show as 'null', so a fresh instance begins
     * DeviceInfoModel{productId=0, productName='null', and so on.
     */
    @Override
    public String toString() {
        return "DeviceInfoModel{" +
                "productId=" + productId +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", moduleId=" + moduleId +
                ", moduleType=" + moduleType +
                ", moduleName='" + moduleName + '\'' +
                ", remark='" + remark + '\'' +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", deviceTypeIcon='" + deviceTypeIcon + '\'' +
                ", deviceBrandId=" + deviceBrandId +
                ", onlineStatus=" + onlineStatus +
                ", bindType=" + bindType +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", macAddress='" + macAddress + '\'' +
                ", deviceSubtypeName='" + deviceSubtypeName + '\'' +
                ", bindTime='" + bindTime + '\'' +
                ", deviceBrandName='" + deviceBrandName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", share=" + share +
                ", routerPass='" + routerPass + '\'' +
                ", qrCodeSrc=" + qrCodeSrc +
                ", isOpenPlatrom=" + isOpenPlatrom +
                '}';
    }

    /**
     * Declared after toString and absent from its output; like the other non-transient fields, it
     * is still written by default serialization.
     */
    private String radiocastName ;

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }
    /**
     * Returns null until setRadiocastName is called.
     */
    public String getRadiocastName(){
        return this.radiocastName ;
    }
}
