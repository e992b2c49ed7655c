/*
 * Keeps one shared instance holding the application Context and the MusicManager. init stores the
 * Application and wires the manager: each operate callback uploads a track record through MusicApi
 * and only logs the result. It also points the manager at MusicMainActivity and starts binding its
 * service, then initializes AccessTokenManager with the same context. Until init has run,
 * context() returns null, and getMusicManager builds the manager with that null context.
 */
package com.calsalio.c_sleep.music;

import android.app.Application;
import android.content.Context;

import com.calsalio.c_sleep.music.activity.MusicMainActivity;
import com.calsalio.c_sleep.music.api.MusicApi;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.util.AccessTokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.model.MusicInfo;

public class MusicAppContext {

    public static MusicAppContext instance;

    private Context appContext;

    public MusicManager musicManager;

    private MusicAppContext(){

    }

    /**
     * Double-checked locking: once the instance exists the unsynchronized check skips the lock,
     * and the second check inside the lock stops two racing first callers from each creating one.
     */
    public static MusicAppContext getInstance(){
        if(instance==null){
            synchronized (MusicAppContext.class){
                if(instance==null){
                    instance = new MusicAppContext();
                }
            }
        }
        return instance;
    }

    public void init(Application context){
        this.appContext = context;
        initMusicManager();
        initXMLY();
    }

    public void initMusicManager(){
        musicManager = MusicManager.getInstance(appContext);
        musicManager.setOnOperate(new MusicManager.OnOperate() {
            @Override
            public void operate(MusicInfo musicInfo) {
                // The uploaded record carries the track id followed by the track duration in both
                // of the last two argument positions.
                MusicApi.upTrackRecord(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        LogUtils.i("  上传喜马拉雅数据成功!!!");
                    }

                    @Override
                    public void onFailure(int errorId, String errorMsg, int id) {
                        LogUtils.i("  上传喜马拉雅数据失败!!!");
                    }
                }, musicInfo.getTrackId(), musicInfo.getDuration(), musicInfo.getDuration());
            }
        });
        musicManager.setClass(MusicMainActivity.class);
        musicManager.startBindService();
    }

    public void initXMLY(){
        AccessTokenManager.getInstanse().init(appContext);
    }

    public MusicManager getMusicManager(){
        if(musicManager==null){
            musicManager = MusicManager.getInstance(appContext);
        }
        return musicManager;
    }

    public Context context(){
        return appContext;
    }
}
