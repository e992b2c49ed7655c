/*
 * Receives the bytes written so far against the total content length.
 */
package com.calsalio.basic.data.http.okhttp.listener;

public interface UploadProgressListener {
    void onRequestProgress(long bytesWritten, long contentLength);
}
