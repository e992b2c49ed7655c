/*
 * Cloud side of a plugin: package name, main and external version, and a url, which is the one
 * field PlugApkModel lacks. It implements Serializable but does not extend DataSupport, so it has
 * no LitePal save methods of its own.
 */
package com.calsalio.device.biz.plugin;

import java.io.Serializable;

/**
 * 云端的设备插件信息
 */
public class PlugInfoModel implements Serializable {

    private String packageName;
    private String appMainVersion;
    private String appExternalVersion;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
