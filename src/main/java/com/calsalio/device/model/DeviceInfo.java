/*
 * One entry in the catalog of supported devices: the type and the subtype, each as an id and a
 * display name, plus the product's id, name and icon. It is a Serializable bean with no logic, and
 * its getters and setters only copy the fields.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 支持的设备
 */
public class DeviceInfo implements Serializable {

    /**
     * Each id is stored beside its name and the two are never checked against each other, so a
     * caller that sets one of a pair should also set the other.
     */
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String deviceTypeName;
    private String deviceSubtypeName;
    private String productId;
    private String productName;
    /**
     * Kept as a plain string; how it is turned into an image is left to the caller.
     */
    private String productIcon;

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

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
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

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }


}
