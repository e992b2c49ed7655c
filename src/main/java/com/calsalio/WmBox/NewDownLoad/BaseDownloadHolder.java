/*
 * Holds the download record that a list row displays. update swaps in a new record and then calls
 * the subclass's refresh, so the row redraws at once. setDownloadInfo only swaps the record and
 * leaves the redraw to the caller.
 */
package com.calsalio.WmBox.NewDownLoad;

/**
 * function:乐福管新的下载管理ViewHolder
 *
 */
public abstract class BaseDownloadHolder {
    protected WmBoxDownloadInfo downloadInfo;

    public BaseDownloadHolder() {
    }

    public BaseDownloadHolder(WmBoxDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void update(WmBoxDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public WmBoxDownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public void setDownloadInfo(WmBoxDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void refresh();
}
