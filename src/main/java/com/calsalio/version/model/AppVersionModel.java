/*
 * Plain bean holding the cloud's newest-version record. Extending DataSupport lets LitePal store
 * it as a table row, and Serializable lets it travel in an Intent extra.
 */
package com.calsalio.version.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * Newest app version on the cloud: mainVersion is the version code, externalVersion the name shown, url the apk.
 */
public class AppVersionModel extends DataSupport implements Serializable {
    /**
     * Fixed, so serialized copies stay readable by this class as long as the set of fields stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String productId;
    private String appSign;
    /**
     * Kept as a String, so it must be parsed before it is compared with an installed version code;
     * compared as text, "10" sorts before "9".
     */
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String localUrl;
    private String releaseNote;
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
