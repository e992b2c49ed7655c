/*
 * Record of one H5 package version for a product: where the package is downloaded from and where
 * it was unpacked locally. Extending LitePal's DataSupport lets instances be saved and queried as
 * table rows, with the fields as columns. Implementing Serializable lets the same object travel in
 * an Intent or a Bundle.
 */
package com.calsalio.device.biz.manager;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 设备 H5 包版本;本地记录下载后的位置
 */
public class AppVersionModel2 extends DataSupport implements Serializable {

    private String productId;
    private String appSign;
    /**
     * Both version parts are plain strings, so the class imposes no order on versions; any
     * comparison between them is up to the caller.
     */
    private String mainVersion;
    private String externalVersion;
    private String url; // 下载地址
    private String localUrl; // 解压后的本地目录
    private String releaseNote;
    /**
     * A free string; no value of it is checked here.
     */
    private String status;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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
