/*
 * Local LitePal row for a device plugin apk: device type and subtype, package name, two version
 * strings and three int flags. The package and version fields have the same names as
 * PlugInfoModel's, so a local record and a cloud record can be compared field by field.
 */
package com.calsalio.device.biz.plugin;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 本地记录的设备插件 apk
 */
public class PlugApkModel extends DataSupport implements Serializable {

    private String deviceTypeId;
    private String deviceSubtypeId;
    private String packageName;
    private String appMainVersion;
    private String appExternalVersion;
    /**
     * Only the value 1 has a meaning given in the comments for these three flags. A new object
     * starts with all three at 0, which reads as no new version, no forced upgrade and not
     * ignored.
     */
    private int hasNew; // 1 有新版本
    private int isForceUpdate; // 1 强制升级
    private int isIgnore; // 1 已忽略

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(String deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppMainVersion() {
        return appMainVersion;
    }

    public void setAppMainVersion(String appMainVersion) {
        this.appMainVersion = appMainVersion;
    }

    public String getAppExternalVersion() {
        return appExternalVersion;
    }

    public void setAppExternalVersion(String appExternalVersion) {
        this.appExternalVersion = appExternalVersion;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public int getIsIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(int isIgnore) {
        this.isIgnore = isIgnore;
    }

}
