/*
 * Persists one device type of the catalogue in devicetypeidbean and uses showType to decide
 * whether its children are listed as brands or directly as products. The deviceAllDataBean column
 * ties the type to its parent DeviceAllDataBean, and brands and products point back to it through
 * their own deviceTypeIdBean columns. getProduct and getBrand each cache their list after the
 * first load. isShowBrand and isMerge read the same showType values that decide which list gets
 * loaded.
 */
package com.calsalio.bind.logic.step.step1.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "devicetypeidbean")
public class DeviceTypeIdBean extends Model implements Serializable {
    /**
     * 0 (只显示产品)
     * 2 (合并显示)
     * 1 (显示品牌)
     * 3 (显示品牌，并且合并显示)
     */

    @Column
    private int showType;
    @Column
    private int deviceTypeId;
    @Column
    private String deviceTypeName;
    @Column
    private String deviceIcon;
    @Column
    private long createTime;
    @Column
    private long modifyTime;

    /**
     * Neither list is a column, so both stay null after a database read until the matching getter
     * or setter fills them.
     */
    private List<DeviceProductBean> product;

    private List<DeviceBrandBean> brand;

    /**
     * Not a column, so it is lost when the row is reloaded and starts as false.
     */
    private boolean isExpanded; //是否展开

    @Column(name = "deviceAllDataBean")
    private DeviceAllDataBean deviceAllDataBean;

    public DeviceAllDataBean getDeviceAllDataBean() {
        return deviceAllDataBean;
    }

    public void setDeviceAllDataBean(DeviceAllDataBean deviceAllDataBean) {
        this.deviceAllDataBean = deviceAllDataBean;
    }

    public List<DeviceProductBean> products() {
        return getMany(DeviceProductBean.class, "deviceTypeIdBean");
    }

    public List<DeviceBrandBean> brands() {
        return getMany(DeviceBrandBean.class, "deviceTypeIdBean");
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public List<DeviceProductBean> getProduct() {
        // Products load only when showType is neither 1 nor 3. For those two values this returns
        // null unless setProduct supplied a list: with showType 3 it returns null here, while
        // getBrand queries brands.
        if (product == null && showType != 1 && showType != 3) {
            product = products();
        }
        return product;
    }

    public List<DeviceBrandBean> getBrand() {
        if (brand == null && (showType == 1 || showType == 3)) { //只有这两种类型时才需要显示 品牌查询
            brand = brands();
        }
        return brand;
    }


    public boolean isShowBrand() {//是否显示品牌
        return showType == 1 || showType == 3;
    }

    /**
     * True for 2 and 3, so showType 3 makes both isShowBrand and isMerge true, while 0 makes both
     * false.
     */
    public boolean isMerge() {
        return showType == 2 || showType == 3;
    }

    public void setBrand(List<DeviceBrandBean> brand) {
        this.brand = brand;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    @Override
    public String toString() {
        // Leaves out the product and brand lists, so printing does not trigger or show the lazy
        // loads.
        return "DeviceTypeIdBean{" +
                "showType=" + showType +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", isExpanded=" + isExpanded +
                '}';
    }
}
