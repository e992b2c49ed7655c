/*
 * Holds one device's state as a mutable Serializable bean, combining product and module details,
 * identity and network data, protocol bytes, binding status and a Wi-Fi scan result. Many fields
 * are public and also have getters and setters that only assign or return, so direct field writes
 * and setter calls are interchangeable. The only behaviour beyond plain access is the request
 * counter raised by autoMatic and the toString dump.
 */
package com.calsalio.device.zzz;

import android.net.wifi.ScanResult;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 链接设备对象
 */
public class DeviceModel implements Serializable {

    /**
     * A fixed value keeps streams readable across builds while field types stay compatible: fields
     * in the stream but not in the class are skipped, and class fields missing from the stream get
     * Java defaults (0, false, null). Deserialization does not run this class's field
     * initializers, so a stream without bindStatus yields 0 there, not 1.
     */
    private static final long serialVersionUID = 1L;

    private String productName; // 产品名称

    private String productCode; // 产品编码

    private String productIcon; // 产品图标
    private int moduleId; // 模组ID

    private int moduleType; // 模组类型

    private String moduleName; // 模组名称

    private String remark; // 说明

    private String deviceSsisName;

    /**
     * 设备Id
     */
    public String deviceId;
    /**
     * 公有设备key
     */
    private String userKey;
    public String deviceType;
    public String deviceSubType;
    public String ramark;
    public String deviceMac;
    public String deviceIcon;
    private int productId; // 产品id

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String imgUril;

    public String deviceName;

    public int defaultId;
    public int deviceMode;
    public int deviceState;
    public String bindTime;
    private int signal;

    private int deviceBindStatus;

    public int getDeviceBindStatus() {
        return deviceBindStatus;
    }

    public void setDeviceBindStatus(int deviceBindStatus) {
        this.deviceBindStatus = deviceBindStatus;
    }

    /**
     * Raises reqCount by one per call, and nothing here resets it. A fresh object returns 0 from
     * getReqCount and 3 after three calls. Because the counter is serialized, a deserialized copy
     * continues from the stored count, and past Integer.MAX_VALUE the int wraps to a negative
     * value.
     */
    public void autoMatic() {
        reqCount++;
    }

    public int getReqCount() {
        return reqCount;
    }

    private int deviceBrandId;
    private int bindType;

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    /**
     * The getter returns and the setter stores the same array reference without copying, so bytes
     * a caller changes through either path change this object too. toString prints the contents
     * through Arrays.toString, for example [1, 2], or null when unset.
     */
    public byte[] deviceType_v42;

    public byte[] getDeviceType_v42() {
        return deviceType_v42;
    }

    public void setDeviceType_v42(byte[] deviceType_v42) {
        this.deviceType_v42 = deviceType_v42;
    }

    /**
     * 设备IP地址
     */
    public String ip;

    public boolean isbCheck() {
        return bCheck;
    }

    public void setbCheck(boolean bCheck) {
        this.bCheck = bCheck;
    }

    private boolean bCheck = false;

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * protocolVersion and protocolType are Java bytes and therefore signed, from -128 to 127; a
     * wire value 0xFF is returned as -1, and masking with 0xFF gives 255 back.
     */
    private byte protocolVersion;// 协议版本号

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getRamark() {
        return ramark;
    }

    public void setRamark(String ramark) {
        this.ramark = ramark;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getImgUril() {
        return imgUril;
    }

    public void setImgUril(String imgUril) {
        this.imgUril = imgUril;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public byte getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(byte protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Starts at 1, unlike deviceBindStatus, which starts at 0; the two fields have separate
     * accessors, and setting one never changes the other.
     */
    private int bindStatus = 1;

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    private byte protocolType;
    private String radiocastName;

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    private int reqCount;

    public int getQrCodeSrc() {
        return qrCodeSrc;
    }

    public void setQrCodeSrc(int qrCodeSrc) {
        this.qrCodeSrc = qrCodeSrc;
    }

    private int qrCodeSrc;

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

    /**
     * Typed as Object, so writing this model with Java serialization throws
     * NotSerializableException when the stored value does not implement Serializable.
     */
    private Object json;

    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // Prints every instance field except qrCodeSrc, with Strings and json inside single
        // quotes, so a null value appears as 'null'.
        return "DeviceModel{" +
                "productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", moduleId=" + moduleId +
                ", moduleType=" + moduleType +
                ", moduleName='" + moduleName + '\'' +
                ", remark='" + remark + '\'' +
                ", deviceSsisName='" + deviceSsisName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userKey='" + userKey + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                ", ramark='" + ramark + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", imgUril='" + imgUril + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", defaultId=" + defaultId +
                ", deviceMode=" + deviceMode +
                ", deviceState=" + deviceState +
                ", bindTime='" + bindTime + '\'' +
                ", signal=" + signal +
                ", deviceType_v42=" + Arrays.toString(deviceType_v42) +
                ", ip='" + ip + '\'' +
                ", deviceBrandId=" + deviceBrandId +
                ", protocolVersion=" + protocolVersion +
                ", protocolType=" + protocolType +
                ", bCheck=" + bCheck +
                ", reqCount=" + reqCount +
                ", deviceBindStatus=" + deviceBindStatus +
                ", bindType=" + bindType +
                ", productId=" + productId +
                ", bindStatus=" + bindStatus +
                ", isOpenPlatform=" + isOpenPlatform +
                ", scanResult=" + scanResult +
                ", radiocastName='" + radiocastName + '\'' +
                ", json='" + json + '\'' +
                '}';
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    /**
     * Both setIsOpenPlatform and setOpenPlatform write the same field. The getter isOpenPlatform
     * pairs with setOpenPlatform as the JavaBeans property openPlatform, while introspection
     * treats setIsOpenPlatform as a separate write-only property isOpenPlatform.
     */
    public void setIsOpenPlatform(boolean isOpenPlatform) {
        this.isOpenPlatform = isOpenPlatform;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * 是否为开放平台设备
     **/
    private boolean isOpenPlatform = false;

    public boolean isOpenPlatform() {
        return isOpenPlatform;
    }

    public void setOpenPlatform(boolean openPlatform) {
        isOpenPlatform = openPlatform;
    }

    /**
     * android.net.wifi.ScanResult is Parcelable but not Serializable. This field is transient, so
     * Java serialization skips it and a deserialized copy holds null.
     */
    private transient ScanResult scanResult;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getDeviceSsisName() {
        return deviceSsisName;
    }

    public void setDeviceSsisName(String deviceSsisName) {
        this.deviceSsisName = deviceSsisName;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
