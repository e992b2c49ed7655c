/*
 * Persists one brand of a device type as an ActiveAndroid row in devicebrandbean, with its ids,
 * names, logo and timestamps as columns. The deviceTypeIdBean column links the brand to its parent
 * DeviceTypeIdBean, which is how DeviceTypeIdBean.brands finds it. The product list is not stored
 * here and is loaded on first access from DeviceProductBean rows that reference this brand.
 */
package com.calsalio.bind.logic.step.step1.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "devicebrandbean")
public class DeviceBrandBean extends Model implements Serializable {
    @Column
    private int brandId;
    @Column
    private int developerId;
    @Column
    private String fullName;
    @Column
    private String shortName;
    @Column
    private String logo;
    @Column
    private long createTime;
    @Column
    private long modifyTime;
    @Column
    private int deviceTypeId;

    /**
     * Cache for getProduct. It is not a column, so it stays null after a row is read until
     * getProduct fills it or setProduct replaces it.
     */
    private List<DeviceProductBean> product;
    @Column(name = "deviceTypeIdBean")
    private DeviceTypeIdBean deviceTypeIdBean;

    /**
     * Queries the DeviceProductBean rows whose deviceBrandBean column holds this row's id, and
     * hits the database on every call, unlike getProduct.
     */
    public List<DeviceProductBean> products() {
        return getMany(DeviceProductBean.class, "deviceBrandBean");
    }

    public DeviceTypeIdBean getDeviceTypeIdBean() {
        return deviceTypeIdBean;
    }

    public void setDeviceTypeIdBean(DeviceTypeIdBean deviceTypeIdBean) {
        this.deviceTypeIdBean = deviceTypeIdBean;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLogo() {
        return logo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public List<DeviceProductBean> getProduct() {
        // Loads only while the cache is null, so a list given to setProduct is returned as is and
        // a loaded empty list is not re-queried. Passing null to setProduct makes the next call
        // query again.
        if (product == null) {
            product = products();
        }
        return product;
    }


    @Override
    public String toString() {
        // Prints the cached product list as it stands, so it shows null before getProduct has run.
        return "DeviceBrandBean{" +
                "brandId=" + brandId +
                ", developerId=" + developerId +
                ", fullName='" + fullName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", logo='" + logo + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", deviceTypeId=" + deviceTypeId +
                ", product=" + product +
                '}';
    }
}
