/*
 * Keeps one app-wide front for the bound MusicService. play and play(int) start binding when no
 * binder is held yet. Every other control or query is passed to the binder, or answered with a
 * default while unbound. Once connected, the binder reports state changes back here: changeState
 * stops the MusicTimer on PAUSE and starts it otherwise, and the timer's message 256 pushes
 * progress to the registered progress listeners on the main thread. stopBindService unbinds, stops
 * the service and the timer, and drops every listener.
 */
package com.calsalio.WmBox.MusicPlayManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.calsalio.c_sleep.music.manager.IConstants;
import com.calsalio.c_sleep.music.manager.MusicTimer;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi歌曲管理，类似于Musiccontroller，播放不同的歌曲，都由此类控制
 */
public class WifiMusicManager implements IMusicControl,IConstants,OnChangeMusicStateListener{

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static WifiMusicManager musicManager;
    private Context mContext;
    /**
     * Null until onServiceConnected runs and again after stopBindService; nearly every method
     * checks it before use.
     */
    private MusicService.MusicBinderService mService;
    /** 歌曲管理Info*/
    private List<SongModel> musicInfos = new ArrayList<>();
    /** 音乐状态监听*/
    private List<OnChangeMusicStateListener> stateListenerList = new ArrayList<>();
    /** 音乐进度监听*/
    private List<OnMusicProgressListener> progressList = new ArrayList<>();
    /** 定时器*/
    private MusicTimer musicTimer;

    private boolean isplay = false;

    /**
     * play(int) stores the requested index here when it has to bind the service first.
     */
    private int playIndex = 0;

    private WifiMusicManager(Context context){
        mContext = context;
        // The timer is given this manager's handler, so its ticks arrive as messages handled
        // below.
        musicTimer = new MusicTimer(mHandler);
    }

    /**
     * Double-checked creation under the class lock; only the context passed on the first call is
     * kept, and later arguments are ignored.
     */
    public static WifiMusicManager getInstance(Context context){
        if(musicManager == null){
            synchronized (WifiMusicManager.class){
                if(musicManager == null){
                    musicManager = new WifiMusicManager(context);
                }
            }
        }
        return musicManager;
    }

    /** 必须，播放次类*/
    private Class cls;
    public void setClass(Class<?> cls){
        this.cls = cls;
    }

    public Class getCls(){
        return cls;
    }

    /**
     * Built on the main looper, so progress listeners are called on the UI thread whichever thread
     * the timer posts from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            // 256：定时器发出的进度刷新消息
            if(msg.what == 256){
                for(int i=0;i<progressList.size();i++){
                    // Each tick reads progress, current time and total time fresh from the binder
                    // and hands the same three values to every listener in the order they were
                    // added.
                    progressList.get(i).progressChange(mService.getProgress(),mService.getCurrentTime(),mService.getAllTime());
                }
            }
        }
    };

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("vincent MusicManager onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d("vincent MusicManager onServiceConnected");
            // The cast expects the service to return its MusicBinderService. Registering this
            // manager is what routes state changes into changeState and the timer.
            mService = (MusicService.MusicBinderService) service;
            mService.setOnChangeMusicStateListener(WifiMusicManager.this);
        }
    };

    /** 启动Service*/
    public void startBindService(){
        // Skips binding once a binder is held; BIND_AUTO_CREATE starts the service if it is not
        // running.
        if(mService == null){
            Intent mInService = new Intent(mContext, MusicService.class);
            mContext.bindService(mInService, mConn, Context.BIND_AUTO_CREATE);
        }
    }

    /** 销毁Service*/
    public void stopBindService(){
        // Acts only when bound. Stopping the timer ends the 256 ticks that read mService, and
        // clearing the lists means callers must register their listeners again after the next
        // bind.
        if (mService != null) {
            mContext.unbindService(mConn);
            mService = null;
            Intent mInService = new Intent(mContext, MusicService.class);
            mContext.stopService(mInService);
            musicTimer.stopTimer();
            removeAllListener();
        }
    }

    public MusicService.MusicBinderService getmService() {
        return mService;
    }

    @Override
    public void play() {
        // With no binder the call cannot play yet and only starts binding.
        if(mService!=null){
            mService.play();
        }else{
            isplay = false;
            startBindService();
        }
    }

    @Override
    public void play(int index) {
        if(mService!=null){
            mService.play(index);
        }else{
            isplay = false;
            playIndex = index;
            startBindService();
        }
    }

    @Override
    public void stop() {
        if(mService!=null){
            mService.stop();
        }
    }

    @Override
    public void pause() {
        if(mService!=null){
            mService.pause();
        }
    }

    @Override
    public void next() {
        if(mService!=null){
            mService.next();
        }
    }

    @Override
    public void sWitch() {
        if(mService!=null){
            mService.sWitch();
        }
    }

    @Override
    public void previous() {
        if(mService!=null){
            mService.previous();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public int getAllTime() {
        // While unbound, the time and progress queries answer 0.
        if(mService!=null){
            return mService.getAllTime();
        }
        return 0;
    }

    @Override
    public int getCurrentTime() {
        if(mService!=null){
            return mService.getCurrentTime();
        }
        return 0;
    }

    @Override
    public float getProgress() {
        if(mService!=null){
            return mService.getProgress();
        }
        return 0;
    }

    @Override
    public void setMusicMode(MusicMode musicMode) {
        if(mService!=null){
            mService.setMusicMode(musicMode);
        }
    }

    @Override
    public MusicMode getMusicMode() {
        // The unbound fallbacks differ per query: null for the mode here, PREPARE for the state
        // and -1 for the index further down.
        if(mService==null){
            return null;
        }else{
            return mService.getMusicMode();
        }
    }

    @Override
    public void seekTo(float progress) {
        if(mService!=null){
            mService.seekTo(progress);
        }
    }

    public List<SongModel> getMusicInfos() {

        return musicInfos;
    }

    public void setMusicInfos(List<SongModel> musicInfos) {
        // The caller's list object is kept as given and is also pushed to the service when one is
        // bound.
        this.musicInfos = musicInfos;


        if(mService!=null){
            mService.setMusicInfos(musicInfos);
        }
    }

    public SongModel getCurrentMusicInfo(){
        if(mService == null){
            return null;
        }
        return mService.getCurrentMusicInfo();
    }

    public MusicState getMusicState(){
        if(mService == null){
            return MusicState.PREPARE;
        }else{
            return mService.getMusicState();
        }
    }

    @Override
    public int getPlayIndex() {
        if(mService == null){
            return -1;
        }else{
            return mService.getPlayIndex();
        }
    }

    @Override
    public void setPlayIndex(int index) {
        if(mService != null) {
            mService.setPlayIndex(index);
        }
    }

    /** 添加音乐播放状态监听*/
    public void addOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener){
        stateListenerList.add(onChangeMusicStateListener);
    }

    /** 移除音乐播放状态监听*/
    public void removeOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener){
        // Matches by reference, then removes through List.remove(Object), which drops the first
        // element equal to the argument.
        for(int i=0;i<stateListenerList.size();i++){
            if(stateListenerList.get(i) == onChangeMusicStateListener){
                stateListenerList.remove(onChangeMusicStateListener);
            }
        }
    }

    /** 添加进度监听*/
    public void addOnMusicProgressListener(OnMusicProgressListener onMusicProgressListener){
        progressList.add(onMusicProgressListener);
    }

    /** 移除进度监听*/
    public void removeOnMusicProgressListener(OnMusicProgressListener onMusicProgressListener){
        for(int i=0;i<progressList.size();i++){
            if(progressList.get(i) == onMusicProgressListener){
                progressList.remove(onMusicProgressListener);
            }
        }
    }

    /** 状态改变
     * 用于定时器开启关闭*/
    @Override
    public void changeState(MusicState musicState) {
        // Recreates the timer if it is missing before switching it.
        if(musicTimer == null) musicTimer = new MusicTimer(mHandler);  //空指针保护

        // Only PAUSE stops the timer; any other state, for example PREPARE, starts it, so progress
        // ticks flow again.
        if(musicState == MusicState.PAUSE){
            musicTimer.stopTimer();
        }else{
            musicTimer.startTimer();
        }

        /** 转发状态*/
        for (int i= 0;i<stateListenerList.size();i++){
            stateListenerList.get(i).changeState(musicState);
        }

    }


    @Override
    public void playOnComplete(int finishIndex) {
        // The end of a track is passed on with the finished index unchanged.
        for( int i = 0; i <stateListenerList.size(); i++ ){
            stateListenerList.get(i).playOnComplete( finishIndex );
        }
    }

    /** 取消所有的进度状态监听*/
    private void removeAllListener(){
        progressList.clear();
        stateListenerList.clear();
    }

}
