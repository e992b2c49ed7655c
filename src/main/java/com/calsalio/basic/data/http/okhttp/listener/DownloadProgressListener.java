/*
 * Callbacks reporting a download's start, byte progress, failure and saved path.
 */
package com.calsalio.basic.data.http.okhttp.listener;

public interface DownloadProgressListener {
    void onStart();
    void update(long bytesRead, long contentLength, boolean done);
    void onFailed(Throwable e);
    void onComplete(String path);
}
