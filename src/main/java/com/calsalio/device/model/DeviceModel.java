/*
 * Device record as the cloud returns it. It is also kept locally as a LitePal row through
 * DataSupport and passed between screens as Serializable. It holds identity (id, MAC, name),
 * classification (type, subtype, brand, product), state (online, share, room, bind time), a user
 * key and an authorizing user id. Every field is a String. The class overrides neither equals nor
 * hashCode, so collections treat two objects with the same deviceId as different objects and do
 * not merge them.
 */
package com.calsalio.device.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 云端设备对象(设备列表、绑定结果)
 */
public class DeviceModel extends DataSupport implements Serializable {

    /**
     * Fixed at 1, so serialized copies still deserialize after changes that Java serialization
     * treats as compatible, such as added fields.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId; // 设备ID
    private String macAddress; // MAC地址
    private String deviceName; // 设备名称
    private String deviceTypeId; // 设备大类
    private String deviceSubtypeId; // 设备子类
    private String deviceSubtypeName; // 子类名称
    private String deviceBrandId; // 品牌ID
    private String deviceBrandName; // 品牌名称
    private String productId; // 产品ID
    private String productCode; // 产品编码
    private String productName; // 产品名称
    private String productIcon; // 产品图标
    private String moduleType; // 模组类型
    /**
     * Stored as a string, so checks compare text, for example "1".equals(getOnlineStatus()) for
     * online; a null value matches no state.
     */
    private String onlineStatus; // 在线状态 1在线
    /**
     * Also a string. "1" and "2" are the two values named in the comment, and null or any other
     * value means neither.
     */
    private String share; // 分享状态 1授权给别人 2他人授权
    private String bindTime; // 绑定时间
    private String roomId; // 房间ID
    private String roomName; // 房间名称
    private String userKey; // 设备key
    /**
     * Like userKey and the room fields, this is not printed by toString.
     */
    private String authUserId; // 授权用户ID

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

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public String getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(String deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public String getDeviceBrandName() {
        return deviceBrandName;
    }

    public void setDeviceBrandName(String deviceBrandName) {
        this.deviceBrandName = deviceBrandName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    @Override
    public String toString() {
        // Prints only the id, name, type, subtype and MAC, so log lines built from it never
        // include userKey, authUserId, or the room and product fields.
        return "DeviceModel{deviceId='" + deviceId + "', deviceName='" + deviceName + "', deviceTypeId='" + deviceTypeId
                + "', deviceSubtypeId='" + deviceSubtypeId + "', macAddress='" + macAddress + "'}";
    }
}
