/*
 * Result of a firmware version check: the version record id, the BLE firmware id, the installed
 * and offered versions, the file location, release notes and a status. VersionManager puts the
 * whole object into an Intent as the "deviceVersion" extra, which is why it must stay
 * Serializable.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 固件版本检查结果
 */
public class DeviceVersionUpgradeModel implements Serializable {

    private String deviceVersionId;
    private String deviceBleFirmId; // 蓝牙固件ID
    /**
     * Both versions are strings; this class neither compares them nor checks that the new one is
     * higher.
     */
    private String oldDeviceVersion;
    private String newDeviceVersion;
    private String filePath; // 固件下载地址
    private String releaseNote;
    /**
     * A free string. VersionManager opens the upgrade screen whatever this holds.
     */
    private String status;

    public String getDeviceVersionId() {
        return deviceVersionId;
    }

    public void setDeviceVersionId(String deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public String getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public void setDeviceBleFirmId(String deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
