/*
 * Describes one product that can be bound and, during network setup, one discovered device, as a
 * single ActiveAndroid row that is also Serializable and Cloneable. Catalogue fields (product,
 * type, brand, module, bind type) sit beside discovery fields (MAC, device id, ip, port, signal,
 * bound flag). Runtime-only fields are handled differently by ActiveAndroid and by Java
 * serialization. Scan lists sort through compareTo, which reads only isBind and signal, and clone
 * gives a separate top-level copy, so one found device can be adjusted without changing another.
 */
package com.calsalio.bind.logic.step.step1.bean;

import android.net.wifi.ScanResult;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.constant.BindMode;
import java.io.Serializable;

/**
 * 可绑定的产品;配网时也用来描述发现的设备
 */
@Table(name = "deviceproductbean")
public class DeviceProductBean extends Model implements Serializable, Cloneable, Comparable<DeviceProductBean> {

    @Column
    private int productId; // 产品ID
    @Column
    private String productName;
    @Column
    private String productCode;
    @Column
    private String productIcon;
    @Column
    private int deviceTypeId; // 大类
    @Column
    private int deviceSubtypeId; // 小类
    @Column
    private int brandId;
    @Column
    private String brandName;
    @Column
    private int moduleId; // 模组ID
    @Column
    private int bindType; // 绑定方式
    @Column
    private String radioCastName; // 设备热点/蓝牙广播名
    @Column
    private int mergeComm;
    @Column
    private String remark;
    @Column
    private String deviceMacAddr;
    @Column
    private String deviceId;
    @Column
    private String ip;
    @Column
    private int port;
    @Column
    private int protocolVersion;
    /**
     * compareTo puts larger values first within the bound group and within the unbound group.
     */
    @Column
    private int signal;
    /**
     * Primary sort key in compareTo, where false sorts before true; set through setIsBind.
     */
    @Column
    private boolean isBind;
    private BindMode bindMode = BindMode.NORMAL;
    private BelDetailBean bleBean;
    @Column(name = "deviceTypeIdBean")
    private DeviceTypeIdBean deviceTypeIdBean;
    @Column(name = "deviceBrandBean")
    private DeviceBrandBean deviceBrandBean;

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

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public BindMode getBindMode() {
        return bindMode;
    }

    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }

    public BelDetailBean getBleBean() {
        return bleBean;
    }

    public void setBleBean(BelDetailBean bleBean) {
        this.bleBean = bleBean;
    }

    public DeviceTypeIdBean getDeviceTypeIdBean() {
        return deviceTypeIdBean;
    }

    public void setDeviceTypeIdBean(DeviceTypeIdBean deviceTypeIdBean) {
        this.deviceTypeIdBean = deviceTypeIdBean;
    }

    public DeviceBrandBean getDeviceBrandBean() {
        return deviceBrandBean;
    }

    public void setDeviceBrandBean(DeviceBrandBean deviceBrandBean) {
        this.deviceBrandBean = deviceBrandBean;
    }

    /** 扫描到的热点,不序列化 */
    private transient ScanResult scanResult;

    /**
     * A bean read back through Java serialization returns null here, because the field is
     * transient; it is also not a table column.
     */
    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * This and the two setters below map a null Integer to 0. An int argument picks the int
     * overload, while a boxed Integer, or a null literal, resolves to these.
     */
    public void setBrandId(Integer brandId) {
        this.brandId = brandId == null ? 0 : brandId;
    }

    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId == null ? 0 : deviceTypeId;
    }

    public void setDeviceSubtypeId(Integer deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId == null ? 0 : deviceSubtypeId;
    }

    /**
     * super.clone() copies each field as it is, so the copy shares bleBean, deviceTypeIdBean,
     * deviceBrandBean and scanResult with the original; replace those objects instead of mutating
     * them if the two must differ. Null comes back only when CloneNotSupportedException is thrown.
     */
    @Override
    public DeviceProductBean clone() {
        try {
            return (DeviceProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * 扫描列表排序:未绑定的在前,同一组内信号强的在前
     */
    @Override
    public int compareTo(DeviceProductBean other) {
        // Bound state decides first: an unbound device returns -1 against a bound one, so sorted
        // lists show unbound devices at the top.
        if (isBind != other.isBind) {
            return isBind ? 1 : -1;
        }
        // The arguments are swapped to sort by signal, largest first. With this at -40 and other
        // at -70, compare(-70, -40) gives -1, so -40 comes first. Integer.compare avoids the
        // overflow a subtraction could hit.
        return Integer.compare(other.signal, signal);
    }
}
