/*
 * Runs music playback as an Android service around a single MusicPlay object that two paths share:
 * bound clients and broadcast intents. Bound clients get a Binder whose methods forward each call
 * to that player. A receiver registered in onCreate turns the named broadcast actions into the
 * same player calls. onCreate builds the player and the receiver before anything can use them, and
 * onDestroy unregisters the receiver and stops the player.
 */
package com.calsalio.WmBox.MusicPlayManager;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.calsalio.c_sleep.music.manager.IConstants;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.librebind.model.player.SongModel;

import java.util.List;

public class MusicService extends Service implements IConstants {
    /**
     * Shared by the binder and the receiver. It is created in onCreate, which the system runs
     * before onBind, so neither path sees it unset.
     */
    private MusicPlay musicPlay;
    private MusicBroadCast musicBroadCast;


    private Notification notification;
    private RemoteViews rv;


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("vincent MusicService onBind");
        // A new binder object is built on each call, but every one forwards to the same musicPlay
        // field, so all clients drive one player.
        return new MusicBinderService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("vincent MusicService onCreate");
        musicPlay = new MusicPlay();
        musicBroadCast = new MusicBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calsalio.music.pause.broadcast");
        // Both the "previous" and the "pre" actions map to the previous-track branch of the receiver.
        intentFilter.addAction("com.calsalio.music.previous.broadcast");
        intentFilter.addAction("com.calsalio.music.pre.broadcast");
        intentFilter.addAction("com.calsalio.music.next.broadcast");
        intentFilter.addAction("com.calsalio.music.stop.broadcast");
        intentFilter.addAction("com.calsalio.music.playing.broadcast");
        // The receiver lives as long as the service; onDestroy must unregister it, or the
        // registration outlives the service.
        registerReceiver(musicBroadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("vincent MusicService onDestroy");
        // These null checks cover a destroy that happens after onCreate failed to assign the
        // fields.
        if (musicBroadCast != null)
            unregisterReceiver(musicBroadCast);
        if (musicPlay != null)
            musicPlay.stop();
    }

    /**
     * An inner class, so each method reads the enclosing service's musicPlay at call time. Calls
     * are forwarded with no checks of their own, and bad positions or indexes go straight to the
     * player.
     */
    public class MusicBinderService extends Binder implements IMusicControl {

        @Override
        public void play() {
            LogUtils.d("vincent MusicBinderService play");
            musicPlay.play();
        }

        @Override
        public void play(int position) {
            LogUtils.d("vincent MusicBinderService play index");
            musicPlay.play(position);
        }

        @Override
        public void stop() {
            LogUtils.d("vincent MusicBinderService stop");
            musicPlay.stop();
        }

        @Override
        public void pause() {
            musicPlay.pause();
        }

        @Override
        public void sWitch() {
            musicPlay.sWitch();
        }

        @Override
        public void next() {
            musicPlay.next();
        }

        @Override
        public void previous() {
            musicPlay.previous();
        }

        @Override
        public void reset() {
            musicPlay.reset();
        }

        @Override
        public int getAllTime() {
            return musicPlay.getAllTime();
        }

        @Override
        public int getCurrentTime() {
            return musicPlay.getCurrentTime();
        }

        @Override
        public float getProgress() {
            return musicPlay.getProgress();
        }

        @Override
        public void seekTo(float progress) {
            musicPlay.seekTo(progress);
        }

        @Override
        public void setMusicMode(MusicMode musicMode) {
            musicPlay.setMusicMode(musicMode);
        }
        @Override
        public MusicMode getMusicMode() {
            return musicPlay.getMusicMode();
        }
        @Override
        public void setPlayIndex(int index){
            musicPlay.setPlayIndex(index);
        }
        @Override
        public int getPlayIndex(){
            return musicPlay.getPlayIndex();
        }

        /**
         * Clients that cast the returned IBinder to this class can reach this method and the ones
         * below it.
         */
        public void setMusicInfos(List<SongModel> musicInfos) {
            musicPlay.setMusicInfos(musicInfos);
        }

        public SongModel getCurrentMusicInfo() {
            return musicPlay.getCurrentMusicInfo();
        }

        public MusicState getMusicState() {
            return musicPlay.getMusicState();
        }

        public void setOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener) {
            musicPlay.setOnChangeMusicStateListener(onChangeMusicStateListener);
        }

        /**
         * Hands out the shared player itself, so callers can bypass this binder and act on the
         * same state that the receiver uses.
         */
        public MusicPlay getMusicPlay() {
            return musicPlay;
        }
    }

    /**
     * Maps each registered action string to one player call. Actions that match no branch are
     * ignored.
     */
    public class MusicBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.calsalio.music.next.broadcast".equals(action)) {
                musicPlay.next();
            } else if ("com.calsalio.music.previous.broadcast".equals(action)
                    || "com.calsalio.music.pre.broadcast".equals(action)) {
                musicPlay.previous();
            } else if ("com.calsalio.music.pause.broadcast".equals(action)) {
                musicPlay.pause();
            } else if ("com.calsalio.music.playing.broadcast".equals(action)) {
                musicPlay.play();
            } else if ("com.calsalio.music.stop.broadcast".equals(action)) {
                // The stop action does not touch musicPlay here. Instead it asks WifiMusicManager,
                // built from the application object, to stop its service binding.
                WifiMusicManager.getInstance(getApplication()).stopBindService();
            }
        }
    }
}
