/*
 * Serializable progress report for one firmware upgrade, with every value kept as text.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 固件升级进度;upgradeStatus 1 升级中 2 成功 3 失败
 */
public class DeviceUpdateModel implements Serializable {

    private String deviceId;
    /**
     * A string, so a caller needs Integer.parseInt to get a number, and that call throws on null
     * or non-numeric text.
     */
    private String progress; // 0-100
    /**
     * Compared as text, for example "2" for a successful upgrade.
     */
    private String upgradeStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }


}
