/*
 * Base of a row that shows a DownloadInfo; update swaps the download and redraws the row.
 */
package com.calsalio.c_sleep.music.down;

/**
 * A list row that shows one download and redraws itself as it progresses.
 */
public abstract class BaseDownloadHolder {

    protected DownloadInfo downloadInfo;

    public BaseDownloadHolder(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /** shows another download in this row */
    public void update(DownloadInfo downloadInfo) {
        // Set the new download before refresh, since refresh reads this field.
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public abstract void refresh();
}
