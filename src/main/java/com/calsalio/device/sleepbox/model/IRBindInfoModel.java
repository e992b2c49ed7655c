/*
 * Serializable bean describing one binding: a device id and a minor device id, then type, brand
 * and model each paired with a matching name field, plus fuzzyType and fuzzyBrand strings. Only
 * type is an int; every other field is a String and may be null. The getters and setters store and
 * return values unchanged, with no validation, and toString prints all ten fields in declaration
 * order.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class IRBindInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String deviceId;
    private String minorDeviceId;
    /**
     * As a primitive int, type defaults to 0 when never set, while the String fields default to
     * null.
     */
    private int type;
    private String typeName;
    /**
     * brand and brandName are separate fields, and setting one never updates the other.
     */
    private String brand;
    private String brandName;
    private String model;
    private String modelName;
    /**
     * fuzzyType and fuzzyBrand are Strings with no link to type or brand in this class.
     */
    private String fuzzyType;
    private String fuzzyBrand;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMinorDeviceId() {
        return minorDeviceId;
    }

    public void setMinorDeviceId(String minorDeviceId) {
        this.minorDeviceId = minorDeviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getFuzzyType() {
        return fuzzyType;
    }

    public void setFuzzyType(String fuzzyType) {
        this.fuzzyType = fuzzyType;
    }

    public String getFuzzyBrand() {
        return fuzzyBrand;
    }

    public void setFuzzyBrand(String fuzzyBrand) {
        this.fuzzyBrand = fuzzyBrand;
    }

    @Override
    public String toString() {
        return "IRBindInfoModel{" +
                "deviceId=" + deviceId +
                ", minorDeviceId=" + minorDeviceId +
                ", type=" + type +
                ", typeName=" + typeName +
                ", brand=" + brand +
                ", brandName=" + brandName +
                ", model=" + model +
                ", modelName=" + modelName +
                ", fuzzyType=" + fuzzyType +
                ", fuzzyBrand=" + fuzzyBrand +
                "}";
    }
}
