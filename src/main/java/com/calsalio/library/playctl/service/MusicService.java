/*
 * Bound Android service that holds the currently chosen playback engine and a registry of
 * externally supplied engines keyed by tag. A client binds, receives a MusicBinderService, and
 * through it registers engines, selects a built-in or registered one, and reads back the current
 * engine. The binder is an inner class, so every binder returned by onBind reads and writes the
 * same service fields. onCreate registers a broadcast receiver for the playback control actions,
 * and onDestroy unregisters it and stops whichever engine is current at that moment.
 */
package com.calsalio.library.playctl.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.inner.android.AndroidPlayManager;
import com.calsalio.library.playctl.inner.d27s3.D27S3PlayManager;
import com.calsalio.library.playctl.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 音乐服务（可选）
 *     绑定服务后，通过 MusicBinderService 选择或添加播放引擎
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";

    public static final String BROADCAST_NAME = "com.calsalio.music.broadcast";
    public static final String PRE_BROADCAST_NAME = "com.calsalio.music.pre.broadcast";
    public static final String NEXT_BROADCAST_NAME = "com.calsalio.music.next.broadcast";
    public static final String PLAYING_BROADCAST_NAME = "com.calsalio.music.playing.broadcast";
    public static final String PAUSE_BROADCAST_NAME = "com.calsalio.music.pause.broadcast";
    public static final String STOP_BROADCAST_NAME = "com.calsalio.music.stop.broadcast";
    public static final String PREVIOUS_BROADCAST_NAME = "com.calsalio.music.previous.broadcast";
    public static final String SERVICE_NAME = "com.calsalio.musicplay.MediaService";
    public static final int NOTIFICATION_ID = 1;

    /**
     * Null until a usePlayManager call finds an engine, and set back to null by any selection that
     * finds none.
     */
    IPlayManager mPlayManager;//当前使用的播放引擎
    Map<String, IPlayManager> mCustomManagers = new HashMap<>();//外接播放引擎

    private MusicEventReceiver musicBroadCast;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "MusicService onCreate");

        musicBroadCast = new MusicEventReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAUSE_BROADCAST_NAME);
        intentFilter.addAction(PRE_BROADCAST_NAME);
        intentFilter.addAction(NEXT_BROADCAST_NAME);
        intentFilter.addAction(STOP_BROADCAST_NAME);
        intentFilter.addAction(PLAYING_BROADCAST_NAME);
        registerReceiver(musicBroadCast, intentFilter);

    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("vincent MusicService onBind");
        return new MusicBinderService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("vincent MusicService onDestroy");
        if (musicBroadCast != null) {
            unregisterReceiver(musicBroadCast);
        }
        // Only the engine current at destroy time is stopped; an engine replaced earlier by
        // usePlayManager is not stopped here.
        if (mPlayManager != null) {
            mPlayManager.stop();
        }
    }


    public class MusicEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class MusicBinderService extends Binder {
        /**
         * @param playMngType 使用内置的播放引擎
         */
        public IPlayManager usePlayManager(PlayCtlCore.PlayMngType playMngType) {
            // Cleared first, so a type other than ANDROID_PLAYER or DEV27_3 returns null and
            // leaves no engine selected; DEV27_3 builds a new D27S3PlayManager on every call.
            mPlayManager = null;
            if (playMngType == PlayCtlCore.PlayMngType.ANDROID_PLAYER) {
                mPlayManager = AndroidPlayManager.manager();
            } else if (playMngType == PlayCtlCore.PlayMngType.DEV27_3) {
                mPlayManager = new D27S3PlayManager();
            }
            return mPlayManager;
        }

        /**
         * 使用外接的播放引擎
         */
        public void usePlayManager(String tag) {
            // A tag never passed to addPlayManager leaves the current engine null rather than
            // keeping the previous one.
            mPlayManager = null;
            if (mCustomManagers.containsKey(tag))
                mPlayManager = mCustomManagers.get(tag);
        }

        /**
         * 添加外接播放引擎
         */
        public void addPlayManager(String tag, IPlayManager playManager) {
            // Adding under an existing tag replaces the earlier engine in the map but does not
            // change mPlayManager until usePlayManager(tag) is called again.
            mCustomManagers.put(tag, playManager);
        }

        public IPlayManager getCurPlayManager() {
            return mPlayManager;
        }
    }
}
