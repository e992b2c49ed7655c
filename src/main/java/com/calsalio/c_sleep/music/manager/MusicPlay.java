/*
 * Wraps one MediaPlayer around a playlist of MusicInfo and an index into it. It keeps its own
 * MusicState and pushes each setMusicState to a single listener. A track loads through playUrl,
 * which stops and resets the player, sets the source, prepares asynchronously and sets PREPARE.
 * onPrepared then sets PLAYING and starts, and onCompletion moves on through next, which follows
 * musicMode in order or at random. The time and progress getters read the player only in PLAYING
 * or PAUSE.
 */
package com.calsalio.c_sleep.music.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;

import com.calsalio.csleepbase.model.MusicInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlay implements IMusicControl, OnBufferingUpdateListener,
        OnCompletionListener, OnPreparedListener,OnErrorListener {

    public MediaPlayer mediaPlayer;
    private List<MusicInfo> musicInfos = new ArrayList<>();
    /**
     * Only PLAYING and PAUSE mean a source is prepared; the getters and seekTo check for those two
     * before touching mediaPlayer.
     */
    private MusicState musicState = MusicState.PREPARE;
    private MusicInfo currentMusicInfo;
    private OnChangeMusicStateListener onChangeMusicStateListener;
    private int bufferProgress = 0;

    private int currentIndex = 0;
    private MusicMode musicMode = MusicMode.ORDER;//默认顺序模式

    /**
     * Registers itself for four callbacks: prepare, completion, error and buffering events all
     * arrive on this object.
     */
    public MusicPlay() {

        try {
            mediaPlayer = new MediaPlayer();
            // 设置音频流的类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        // Resume path: a paused player restarts without reloading. Any other state reloads the
        // track at currentIndex, and List.get throws if the list is empty or the index is out of
        // range.
        if (musicState == MusicState.PAUSE) {
            mediaPlayer.start();
            setMusicState(MusicState.PLAYING);
        } else {
            playUrl(musicInfos.get(currentIndex).getUrl());
        }
    }

    @Override
    public void play(int index) {
        // Forcing PREPARE first makes play() take the reload path even while paused, so the chosen
        // index is the one loaded.
        setMusicState(MusicState.PREPARE);
        currentIndex = index;
        play();
    }


    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Releases the native player and drops the reference; the state is assigned directly,
            // so the listener is not told.
            mediaPlayer.release();
            mediaPlayer = null;
            musicState=MusicState.PREPARE;
        }
    }

    @Override
    public void pause() {
        // Only a PLAYING player is paused; in PREPARE the call does nothing, and the track still
        // starts when onPrepared fires.
        if (musicState == MusicState.PLAYING) {
            mediaPlayer.pause();
            setMusicState(MusicState.PAUSE);
        }

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // reset returns the player to idle. Returning true marks the error as handled, so
        // MediaPlayer does not also call onCompletion.
        mediaPlayer.reset();
        setMusicState(MusicState.PREPARE);
        return true;
    }




    @Override
    public void next() {
        if (musicInfos.size() > 0) {
            if (MusicMode.RANDOM == musicMode) {
              randomIndex();
            } else {
                // Order mode wraps forward: with 3 tracks, index 2 becomes 3, which equals the
                // size, so it resets to 0.
                currentIndex++;
                if (currentIndex == musicInfos.size()) {
                    currentIndex = 0;
                }

            }
            // Loads through playUrl rather than play(), so a paused track is replaced instead of
            // resumed.
            playUrl(musicInfos.get(currentIndex).getUrl());
        }
    }

    @Override
    public void previous() {
        if (musicInfos.size() > 0) {
            if (MusicMode.RANDOM == musicMode) {
                randomIndex();

            } else {
                // Wraps backward: with 3 tracks, index 0 becomes -1 and is set to 2.
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = musicInfos.size() - 1;
                }
            }
            playUrl(musicInfos.get(currentIndex).getUrl());
        }
    }

    @Override
    public void reset() {

    }

    public List<MusicInfo> getMusicInfos() {
        return musicInfos;
    }

    public void setMusicInfos(List<MusicInfo> musicInfos) {
        this.musicInfos = musicInfos;
    }

    public int getBufferProgress() {
        return bufferProgress;
    }


    @Override
    public int getAllTime() {
        // Milliseconds are truncated to whole seconds: 185400 ms gives 185.
        return musicState == MusicState.PAUSE || musicState == MusicState.PLAYING ? mediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public int getCurrentTime() {
        return musicState == MusicState.PAUSE || musicState == MusicState.PLAYING ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public float getProgress() {
        // Adding 0.0f forces float division: 30000 ms of 120000 ms gives 0.25.
        return musicState == MusicState.PAUSE || musicState == MusicState.PLAYING ? (mediaPlayer.getCurrentPosition() + 0.0f) / mediaPlayer.getDuration() : 0;
    }


    @Override
    public void seekTo(float progress) {
        if (musicState == MusicState.PAUSE || musicState == MusicState.PLAYING) {
            // Progress is a fraction of the duration: 0.5 of 120000 ms seeks to 60000 ms.
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * progress));
        }
    }



    public MusicState getMusicState() {
        return musicState;
    }

    /**
     * State changes go through here except in stop(), which sets the field directly.
     */
    public void setMusicState(MusicState musicState) {
        this.musicState = musicState;
        if (onChangeMusicStateListener != null) {
            onChangeMusicStateListener.changeState(musicState);
        }
    }

    public MusicInfo getCurrentMusicInfo() {
        // Returns null for an empty list or an out-of-range index; the service's next and previous
        // check for that before building the notification.
        return currentIndex <= musicInfos.size() - 1 && currentIndex >= 0 ? musicInfos.get(currentIndex) : null;
    }

    public void setCurrentMusicInfo(MusicInfo currentMusicInfo) {
        this.currentMusicInfo = currentMusicInfo;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PLAYING is set before start, so listeners such as MusicManager start the progress timer
        // as playback begins.
        setMusicState(MusicState.PLAYING);
        mp.start();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion passes through PREPARE, then next(); in order mode the last track wraps to
        // the first, so the list loops.
        setMusicState(MusicState.PREPARE);
        next();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferProgress = percent;
    }

    public void playUrl(String url) {
        try {
            // stop and reset bring the player to idle, the state in which setDataSource is
            // allowed.
            mediaPlayer.stop();
            mediaPlayer.reset();
            // With an empty url no source is set; prepareAsync then throws IllegalStateException,
            // which is caught below, and the state field is left as it was.
            if (!TextUtils.isEmpty(url)) {
                mediaPlayer.setDataSource(url);
            }

            // Returns at once; the outcome arrives later as onPrepared or onError.
            mediaPlayer.prepareAsync();// 采用异步回调
            setMusicState(MusicState.PREPARE);
            bufferProgress = 0;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 随机获取下标，校验是否和当前下标重复
     */
    private void randomIndex() {
        int index = 0;

        index = (int) (Math.random() * musicInfos.size());
        // Redraws while the pick equals the current index, but only with two or more tracks; one
        // track keeps 0. Math.random() * size floors to 0..size-1, so size 4 gives 0 to 3.
        while (index == currentIndex && musicInfos.size() > 1) {
            index = (int) (Math.random() * musicInfos.size());
        }

        currentIndex = index;
    }

    @Override
    public MusicMode getMusicMode() {
        return musicMode;
    }

    @Override
    public void setPlayIndex(int index) {
        this.currentIndex = index;
    }

    @Override
    public int getPlayIndex() {
        return currentIndex;
    }

    @Override
    public void setMusicMode(MusicMode musicMode) {
        this.musicMode = musicMode;
    }

    public OnChangeMusicStateListener getOnChangeMusicStateListener() {
        return onChangeMusicStateListener;
    }

    public void setOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener) {
        this.onChangeMusicStateListener = onChangeMusicStateListener;
    }
}
