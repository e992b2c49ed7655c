/*
 * Holds a device id and a user key as strings, with getters and setters that store and return them
 * unchanged. Both are null until set.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/**
 * 绑定接口返回
 */
public class BindSucessBean implements Serializable {

    private String deviceId;
    private String userKey;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }


}
