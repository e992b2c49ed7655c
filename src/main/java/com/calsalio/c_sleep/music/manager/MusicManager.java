/*
 * Process-wide entry point for playback. A singleton binds MusicService, forwards IMusicControl
 * calls to the binder it receives, and keeps the playlist and a requested index until the binding
 * completes. It registers itself as the player's only state listener. On each state change it
 * starts or stops the progress timer, may report the previous track to onOperate, and passes the
 * state on to its own listeners. Timer ticks arrive on a main-thread handler, which pushes
 * progress to the progress listeners. Before connection, the play paths start the bind, other
 * commands do nothing, and getters return defaults.
 */
package com.calsalio.c_sleep.music.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.calsalio.csleepbase.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicManager implements IMusicControl, IConstants, OnChangeMusicStateListener {
    private static MusicManager musicManager;
    private Context mContext;
    private MusicService.MusicBinderService mService;
    /**
     * The same list object is handed to the player on connection, and the player keeps it by
     * reference.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();

    private List<OnChangeMusicStateListener> stateListenerList = new ArrayList<>();
    private List<OnMusicProgressListener> progressList = new ArrayList<>();
    private boolean isplay = false;
    private int playIndex = 0;

    private OnOperate onOperate;

    /**
     * Activity class that the service's notification opens when tapped.
     */
    private Class cls;
    private MusicTimer musicTimer;
    /**
     * Previous state seen by changeState, used to tell a resume after PAUSE from a fresh start.
     */
    private MusicState lastMusicState;

    /**
     * Track recorded at the last PLAYING transition; it is reported to onOperate when a later
     * PLAYING arrives that is not a resume.
     */
    private MusicInfo statisticInfo;

    private MusicManager(Context context) {
        this.mContext = context;
        // The timer is built with mHandler, whose REFRESH_PROGRESS_EVENT messages drive the
        // progress listeners.
        musicTimer = new MusicTimer(mHandler);
    }

    public void setOnOperate(OnOperate onOperate) {
        this.onOperate = onOperate;
    }

    /**
     * The first caller's context is kept for the life of the instance, and later calls ignore
     * their context; the service itself passes getApplication().
     */
    public static MusicManager getInstance(Context context) {
        if (musicManager == null) {
            synchronized (MusicManager.class) {
                if (musicManager == null) {
                    musicManager = new MusicManager(context);
                }
            }
        }
        return musicManager;
    }

    public void setClass(Class<?> cls) {
        this.cls = cls;
    }

    public Class getCls() {
        return cls;
    }


    /**
     * Bound to the main looper, so progress listeners run on the UI thread; dispatchMessage is
     * overridden, so a Message callback is not run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // 256: progress update tick from MusicTimer
            if (msg.what == MusicTimer.REFRESH_PROGRESS_EVENT) {

                for (int i = 0; i < progressList.size(); i++) {

                    // Values are read from the binder on each tick: progress from 0 to 1, and
                    // times in whole seconds as MusicPlay computes them.
                    progressList.get(i).progressChange(mService.getProgress(),
                            mService.getCurrentTime(), mService.getAllTime());
                }
            }
        }
    };
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the service runs in this process. The list and index stored
            // while unbound are pushed now, and no play call is made here.
            mService = (MusicService.MusicBinderService) service;
            mService.setOnChangeMusicStateListener(MusicManager.this);
            mService.setMusicInfos(musicInfos);
            mService.setPlayIndex(playIndex);
        }
    };


    public void startBindService() {
        if (mService == null && mContext != null) {
            Intent intent = new Intent(mContext, MusicService.class);
            // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
            // onServiceConnected.
            mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopBindService() {
        if (mService != null) {
            mContext.unbindService(mConn);
            // Clearing mService sends later calls back to the bind path and makes the getters
            // return their defaults.
            mService = null;
            Intent intent = new Intent(mContext, MusicService.class);
            mContext.stopService(intent);
            musicTimer.stopTimer();
            // All listeners are dropped, so screens must register again after the next bind.
            removeAllListener();
        }
    }

    @Override
    public void play() {
        if (mService != null) {
            mService.play();
        } else {
            // Without a binder this only starts the bind; no playback starts from this call.
            isplay = false;
            startBindService();

        }
    }

    @Override
    public void play(int index) {
        if (mService != null) {
            mService.play(index);
        } else {
            isplay = false;
            // The requested index is kept here and handed to the service after it connects.
            playIndex = index;
            startBindService();

        }
    }

    @Override
    public void stop() {
        if (mService != null) {
            mService.stop();
        }
    }

    @Override
    public void pause() {
        if (mService != null) {
            mService.pause();
        }
    }

    @Override
    public void next() {
        if (mService != null) {

            mService.next();
        }
    }

    @Override
    public void previous() {
        if (mService != null) {
            mService.previous();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public int getAllTime() {
        // Unbound defaults across the getters: 0 for times and progress, null for the mode,
        // PREPARE for the state and -1 for the index.
        return mService != null ? mService.getAllTime() : 0;
    }

    @Override
    public int getCurrentTime() {
        return mService != null ? mService.getCurrentTime() : 0;
    }

    @Override
    public float getProgress() {
        return mService != null ? mService.getProgress() : 0;
    }

    @Override
    public void setMusicMode(MusicMode musicMode) {
        if (mService != null) {
            mService.setMusicMode(musicMode);
        }
    }

    @Override
    public MusicMode getMusicMode() {
        return mService == null ? null : mService.getMusicMode();
    }

    @Override
    public void seekTo(float progress) {
        if (mService != null) {
            mService.seekTo(progress);
        }
    }

    public List<MusicInfo> getMusicInfos() {
        return musicInfos;
    }

    /**
     * The list is always stored locally, and it reaches the player now if the binder is already
     * connected, or when the bind completes.
     */
    public void setMusicInfos(List<MusicInfo> musicInfos) {
        this.musicInfos = musicInfos;
        if (mService != null) {
            mService.setMusicInfos(musicInfos);
        }
    }

    public MusicInfo getCurrentMusicInfo() {
        return mService != null ? mService.getCurrentMusicInfo() : null;
    }

    public MusicState getMusicState() {
        return mService != null ? mService.getMusicState() : MusicState.PREPARE;
    }

    @Override
    public int getPlayIndex() {
        return mService == null ? -1 : mService.getPlayIndex();
    }

    @Override
    public void setPlayIndex(int index) {
        // Unlike play(int), the index is dropped when unbound rather than kept for the connection.
        if (mService != null) {
            mService.setPlayIndex(index);
        }
    }

    public void addOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener) {
        stateListenerList.add(onChangeMusicStateListener);
    }

    public void removeOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener) {
        for (int i = 0; i < stateListenerList.size(); i++) {
            // Listeners are matched by identity, not by equals.
            if (stateListenerList.get(i) == onChangeMusicStateListener) {
                stateListenerList.remove(onChangeMusicStateListener);
            }

        }
    }

    public void addOnMusicProgressListener(OnMusicProgressListener onMusicProgressListener) {
        progressList.add(onMusicProgressListener);
    }

    public void removeOnMusicProgressListener(OnMusicProgressListener onMusicProgressListener) {
        for (int i = 0; i < progressList.size(); i++) {
            if (progressList.get(i) == onMusicProgressListener) {
                progressList.remove(onMusicProgressListener);
            }

        }
    }


    @Override
    public void changeState(MusicState musicState) {
        // Called by MusicPlay on each setMusicState, so it runs whenever the player changes state
        // through that method.
        if (musicTimer == null) {
            musicTimer = new MusicTimer(mHandler);
        }
        // The progress timer runs in every state but PAUSE, PREPARE included.
        if (musicState == MusicState.PAUSE) {
            musicTimer.stopTimer();
        } else {
            musicTimer.startTimer();
        }

        // Reports the previously recorded track when a new PLAYING arrives that is not a resume.
        // Trace: A reaches PLAYING, statisticInfo becomes A, and nothing is reported. A completes,
        // B passes through PREPARE to PLAYING, operate(A) runs, then statisticInfo becomes B.
        // Pausing and resuming B reports nothing.
        if (onOperate != null && statisticInfo != null && MusicState.PLAYING == musicState && lastMusicState != MusicState.PAUSE) {
            onOperate.operate(statisticInfo);
        }
        // This must follow the report so the report sees the prior track; the service is connected
        // because it is the caller.
        if (MusicState.PLAYING == musicState) {
            statisticInfo = getCurrentMusicInfo();
        }

        // Listeners are told only after the timer and the report have been handled.
        lastMusicState = musicState;
        for (int i = 0; i < stateListenerList.size(); i++) {
            stateListenerList.get(i).changeState(musicState);
        }
    }


    private void removeAllListener() {
        progressList.clear();
        stateListenerList.clear();
    }

    public interface OnOperate {
        void operate(MusicInfo info);
    }

}
