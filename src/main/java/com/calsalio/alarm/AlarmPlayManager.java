/*
 * Plays an alarm ringtone on the alarm audio stream, looping, from either the app's assets or a
 * URI, through one shared MediaPlayer held by a process-wide singleton. Before starting, it pauses
 * MusicManager if music was playing and records this in playFlag, so stop can resume the music.
 * Each start also arms a timer that stops playback 30 seconds later and sends message 0 to the
 * Handler given through setHandler.
 */
package com.calsalio.alarm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.common.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述 静音状态播放闹钟 :
 */
public class AlarmPlayManager implements MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * volatile is what lets the double-checked locking in getInstance hand a fully built instance
     * to other threads.
     */
    private static volatile AlarmPlayManager alarmPlayManager;
    private static Context mContext;
    private int playFlag = -1;
    //播放状态
    private int PLAYING=1;
    private MusicManager musicManager;
    private Timer           timer;
    private Task            task;
    private AlarmPlayManager() {
        mediaPlayer = new MediaPlayer();

    }

    public void setHandler(Handler handler1){
        this.handler=handler1;
    }

    public static AlarmPlayManager getInstance(Context context) {
        // Overwritten on every call, so assets, toasts and MusicManager all use the context from
        // the most recent getInstance call.
        mContext = context;
        if (alarmPlayManager == null) {
            synchronized (AlarmPlayManager.class) {
                if (alarmPlayManager == null) {
                    alarmPlayManager = new AlarmPlayManager();
                }
            }
        }

        return alarmPlayManager;
    }
    //
    //  播放资产目录下的文件
    //
    public void playAssetFile(String name) {

        musicManager = MusicManager.getInstance(mContext);
        if (musicManager != null) {
            //如果没有暂停播放
            if (musicManager.getMusicState() == MusicState.PLAYING) {
                playFlag = PLAYING;
                musicManager.pause();
            }
        }
        if (mediaPlayer != null) {
            // reset returns the player to the Idle state, the only state in which setDataSource is
            // allowed, so a player that has already played can be reused.
            mediaPlayer.reset();
            AssetManager assets = mContext.getAssets();
            try {
                AssetFileDescriptor descriptor = assets.openFd(name);
                //真正读取音频文件的方法
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);  //设置播放类型
                //循环播放
                mediaPlayer.setLooping(true);
                // prepare is synchronous and blocks until the source is ready to play.
                mediaPlayer.prepare();
                mediaPlayer.start();
                setTime();
            } catch (IOException e) {
                // A failure here is only printed; unlike in playUrl, no toast is shown.
                e.printStackTrace();
            }
        }
    }

    public void play(String alarmTone) {
        LogUtils.d("play tone:"+alarmTone);
        // A null or empty tone plays nothing and arms no timer.
        if (alarmTone != null && !alarmTone.equals("")) {
            LogUtils.d("play 3333333333");
            // Tones whose name contains "clifeRings" are read as asset paths, and everything else
            // is parsed as a URI.
            if (alarmTone.contains("clifeRings")) {
                playAssetFile(alarmTone);
            } else {
                playUrl(alarmTone);
            }
        }
    }

    //
    //  播放指定的url文件
    //

    public void playUrl(String url) {
        musicManager = MusicManager.getInstance(mContext);
        if (musicManager != null) {
            //如果没有暂停播放
            if (musicManager.getMusicState() == MusicState.PLAYING) {
                playFlag = PLAYING;
                musicManager.pause();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    //设置数据
                    mediaPlayer.setDataSource(mContext, uri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);  //设置播放类型
                    //循环播放
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    setTime();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Called directly so that a source which cannot be opened still shows the
                    // error toast.
                    onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }


    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            musicManager = MusicManager.getInstance(mContext);

            if (musicManager != null) {
                //之前是播放状态
                if (playFlag==PLAYING) {
                    playFlag = -1;
                    musicManager.play();
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(mContext,mContext.getString(R.string.alarm_ring_err_format), Toast.LENGTH_SHORT).show();
        return false;
    }
    /**
     * Cancels any earlier task so that only the newest play is timed, and creates a fresh daemon
     * Timer on each call.
     */
    private void setTime(){
        if(task!=null){
            task.cancel();
        }
        task = new Task();
        timer = new Timer(true);
        //30s后执行播放等待时间
        long delay = 30000;
        //循环间隔时间
        long period = 1000;
        //从现在开始延迟30s，以后没个一秒1次
        timer.schedule(task, delay, period);
    }
    //删除定时器
    public void removeTimer(){
        // Cancels the pending task so playback is not cut off after 30 seconds; the Timer object
        // itself is not cancelled here.
        if(task!=null){
            task.cancel();
        }
    }
    class Task extends TimerTask {
        @Override
        public void run() {
            //超过播放时间，停止播放
            if(mediaPlayer!=null){
                mediaPlayer.stop();
            }
            if(handler!=null){
                handler.sendEmptyMessage(0);
            }
            // Because the timer is cancelled on the first run, the one-second period never
            // produces a second run, and the task fires at most once.
            timer.cancel(); //退出计时器
        }
    }
}
