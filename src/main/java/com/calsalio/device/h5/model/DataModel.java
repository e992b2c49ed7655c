/*
 * Wraps a payload together with an int type flag; the object serializes only if the T held in data
 * is serializable too.
 */
package com.calsalio.device.h5.model;

import java.io.Serializable;

/**
 * 推给 H5 页面的数据;type 1 运行/故障 0 配置
 */
public class DataModel<T> implements Serializable {

    private T data;
    private int type;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
