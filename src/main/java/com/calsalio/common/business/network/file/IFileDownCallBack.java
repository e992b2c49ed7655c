/*
 * Receives progress, completion and error-code notifications for a polled download.
 */
package com.calsalio.common.business.network.file;

public interface IFileDownCallBack {
    void onDownloading(int downloaded, int total);

    void onDownSuccess(int count);

    void onDownError(long code);
}
