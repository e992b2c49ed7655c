/*
 * Serializable bean of one user who has access to a device: id, display name, avatar, account and
 * the time access was granted, all as strings with no logic.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 有设备权限的用户
 */
public class DeviceUserModel implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    private String account;
    /**
     * Kept as a raw string; nothing in this class parses it into a date.
     */
    private String authTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuthTime() {
        return authTime;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }


}
