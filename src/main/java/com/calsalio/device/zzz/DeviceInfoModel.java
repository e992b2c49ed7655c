/*
 * Holds one device record as a flat, mutable JavaBean that other code fills through its setters
 * and reads through its getters, with no logic beyond assignment and a toString for logging. Each
 * field is independent: no setter validates, converts or touches another field, so any combination
 * of values, including nulls and zeros, can be stored. The class implements Serializable without
 * declaring a serialVersionUID, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field then makes instances serialized before the change fail to read
 * back.
 */
package com.calsalio.device.zzz;

import java.io.Serializable;

public class DeviceInfoModel implements Serializable {

    /**
     * Numeric ids are primitive ints, so a record whose id was never set reads 0, which cannot be
     * told apart from a real id of 0; the String fields read null instead.
     */
    private int productId;
    private String productName;
    private String productCode;
    private String productIcon;
    private int moduleId;
    private int moduleType;
    private String moduleName;
    private String remark;
    private int deviceTypeId;//设备类型id
    private String deviceIcon;
    private String deviceTypeIcon;
    private int deviceBrandId;
    /**
     * onlineStatus and bindType are plain ints that this class never checks, so any value,
     * including a negative one, is stored and returned unchanged.
     */
    private int onlineStatus;
    private int bindType;
    /**
     * deviceTypeName : 类型名称
     * deviceId : 设备id
     * deviceName : 设备名称
     * roomId : 房间id
     * roomName : 房间名称
     * deviceSubtypeId : 设备子类型id
     * macAddress : mac地址
     * deviceSubtypeName : 设备子类型名称
     * bindTime : 绑定时间
     * deviceBrandName : 设备品牌名称
     * deviceModel : 设备型号
     * share : 共享状态
     */

    private String deviceTypeName;
    private String deviceId;
    private String deviceName;
    private int roomId;
    private String roomName;
    private int deviceSubtypeId;
    private String macAddress;
    private String deviceSubtypeName;
    /**
     * bindTime is kept as a String, so no date parsing or format check happens here; whatever text
     * the caller sets is returned as is.
     */
    private String bindTime;
    private String deviceBrandName;
    private String deviceModel;
    private int share;
    private String routerPass;
    private int qrCodeSrc;
    /**
     * radiocastName is left out of toString, so a logged record never shows it even when it is
     * set.
     */
    private String radiocastName;

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    /**
     * The explicit false matches the boolean default, so a fresh record reports false until
     * setOpenPlatrom(true) is called.
     */
    private boolean isOpenPlatrom = false;

    public int getProductId() {
        return productId;
    }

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

    /**
     * Declared after its getter and setter, which Java allows because a field is visible
     * throughout the class body; like radiocastName, it is absent from toString.
     */
    private String deviceCode;//设备Code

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

    /**
     * The getter isOpenPlatrom and the setter setOpenPlatrom form the JavaBeans property
     * openPlatrom, while the field itself is named isOpenPlatrom, so tools that bind by accessor
     * and tools that bind by field see different names for the same value.
     */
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

    @Override
    public String toString() {
        // Builds a one-line dump in which String fields are wrapped in single quotes and numbers
        // are not, so a null productName prints as productName='null', the same as the
        // four-character string "null". For example, productId 12 with no name set gives
        // DeviceInfoModel{productId=12, productName='null', ...}.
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
}
