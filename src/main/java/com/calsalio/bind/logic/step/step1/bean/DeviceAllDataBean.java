/*
 * Persists the top-level device catalogue as a single ActiveAndroid row holding a data version,
 * and serves it through a static cache that is filled on first use. The type list is not a column.
 * It is read on demand from devicetypeidbean rows whose deviceAllDataBean column points back here,
 * so callers reach brands and products by walking DeviceTypeIdBean from getDeviceTypeVos.
 */
package com.calsalio.bind.logic.step.step1.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "bindalldata")
public class DeviceAllDataBean extends Model implements Serializable {
    private static DeviceAllDataBean data = null;
    @Column
    private int dataVersion;
    private List<DeviceTypeIdBean> deviceTypeVos;

    public static DeviceAllDataBean getData() {
        if (data == null) {
            synchronized (DeviceAllDataBean.class) {
                if (data == null) {
                    try {
                        // RANDOM() ordering returns an arbitrary row if several exist. A query
                        // failure is swallowed and leaves data null, so the next call queries
                        // again.
                        data = new Select().from(DeviceAllDataBean.class).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return data;
    }

    public List<DeviceTypeIdBean> getDeviceTypeVos() {
        if (deviceTypeVos == null) {
            deviceTypeVos = items();
        }
        return deviceTypeVos;
    }

    private List<DeviceTypeIdBean> items() {
        return getMany(DeviceTypeIdBean.class, "deviceAllDataBean");
    }

    public void setDeviceTypeVos(List<DeviceTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }


    @Override
    public String toString() {
        return "DeviceAllDataBean{" +
                "deviceTypeVos=" + deviceTypeVos +
                ", dataVersion=" + dataVersion +
                '}';
    }
}
