/*
 * Owns the single DownloadManager, created on first use, and hands it the track lists that callers
 * put in the start intent. onStartCommand returns START_NOT_STICKY, so the system does not restart
 * the service with a null intent after killing it. onDestroy calls backupDownloadInfoList on the
 * manager before the service ends.
 */
package com.calsalio.WmBox.NewDownLoad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calsalio.WmBox.model.ximalaya.Tracks;

import java.util.List;

/**
 * Keeps the music box's downloads going while the app runs: holds the one DownloadManager, and
 * adds the tracks handed to it (extra "swifimusic.constant.music.album.download") to the downloads.
 */
public class DownloadService extends Service {
    public static final String EXTRA_DOWNLOAD_LIST = "swifimusic.constant.music.album.download";
    private static DownloadManager sDownloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            // The manager is static and outlives the service, so it is given the application
            // context, which keeps it from holding an Activity alive.
            sDownloadManager = new DownloadManager(context.getApplicationContext());
        }
        return sDownloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_DOWNLOAD_LIST)) {
            List<Tracks> list = (List<Tracks>) intent.getSerializableExtra(EXTRA_DOWNLOAD_LIST);
            if (list != null && !list.isEmpty()) {
                getDownloadManager(this).addDownList(list);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (sDownloadManager != null) {
            sDownloadManager.backupDownloadInfoList();
        }
        super.onDestroy();
    }
}
