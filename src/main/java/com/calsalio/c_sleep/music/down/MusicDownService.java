/*
 * Bound service that lazily creates one shared DownloadManager on the first bind and hands it out
 * through a static getter rather than through its binder. On unbind it stops all downloads and
 * backs up the download info list, and any exception there is only logged so unbinding still
 * completes.
 */
package com.calsalio.c_sleep.music.down;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calsalio.common.utils.LogUtils;

public class MusicDownService extends Service{

    public static final String TAG="musicService";

    class MusicBinder extends Binder{

    }

    /**
     * Static, so it outlives this service instance; getDownLoadManager returns null until onBind
     * has run at least once.
     */
    private static DownloadManager downloadManager;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(TAG,"onBind---------->>>>");
        if(downloadManager == null){
            downloadManager = new DownloadManager(getApplicationContext());
        }
        // The binder has no methods, so clients reach the manager only via the static getter.
        return new MusicBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(TAG,"onCreate----------->>>>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG,"onDestroy----------->>>>");

    }

    public static DownloadManager getDownLoadManager(){
        return downloadManager;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.i(TAG,"onunbind--------------->>>>");
        try {
            if(downloadManager!= null) {
                downloadManager.stopAllDownload();
                downloadManager.backupDownloadInfoList();
            }
        } catch (Exception e) {
            LogUtils.i(TAG,e.getMessage());
        }
        return super.onUnbind(intent);
    }
}
