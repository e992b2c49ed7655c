/*
 * Lazily creates and caches one DownloadManager for the whole process, built on the application
 * context so that the static field holds no Activity.
 */
package com.calsalio.c_sleep.music.down;

import android.content.Context;

/**
 * Gives the one DownloadManager of the app.
 */
public class DownloadService {

    private static DownloadManager downloadManager;

    /**
     * synchronized so that two threads making the first call cannot both create a manager; later
     * calls ignore the context they pass.
     */
    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(appContext.getApplicationContext());
        }
        return downloadManager;
    }
}
