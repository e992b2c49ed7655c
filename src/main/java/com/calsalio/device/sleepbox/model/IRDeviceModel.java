/*
 * Serializable bean for one device entry: its id, a type id and name, a brand id and name, a model
 * string and a data string. All seven fields are Strings, null until set, and stored and returned
 * as given. Nothing checks that an id and its name match, and toString lists every field in
 * declaration order.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class IRDeviceModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * typeId here is a String, unlike the int type field in IRBindInfoModel.
     */
    private String typeId;
    private String typeName;
    private String brandId;
    private String brandName;
    private String model;
    /**
     * data is a String held as given; nothing here reads or converts it.
     */
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "IRDeviceModel{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", typeName=" + typeName +
                ", brandId=" + brandId +
                ", brandName=" + brandName +
                ", model=" + model +
                ", data=" + data +
                "}";
    }
}
