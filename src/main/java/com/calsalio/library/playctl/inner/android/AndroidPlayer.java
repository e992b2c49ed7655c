/*
 * Wraps an Android MediaPlayer as a BasePlayer, posting control calls and player callbacks onto
 * the handler from BasePlayer so that player access and state changes run one at a time on that
 * handler's thread. play resets the player, sets the URL and prepares asynchronously. The prepared
 * listener then starts playback, records the duration in seconds and starts a one-second progress
 * timer. pause, resume, stop and completion keep PlayState in step with the MediaPlayer and notify
 * each non-null registered IPlayEvent. release tears the player down and quits the handler's
 * looper, so no task posted after it runs.
 */
package com.calsalio.library.playctl.inner.android;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.inner.BasePlayer;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.LogUtils;
import com.calsalio.library.playctl.util.TimerTask;

import java.io.IOException;
import java.util.List;

public class AndroidPlayer extends BasePlayer {
    private static final String TAG = "AndroidPlayer";


    /**
     * Registered so buffering updates reach this object, but the percentage is discarded.
     */
    MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    };

    /**
     * The work is reposted to the handler so it is ordered with the control tasks. State becomes
     * PLAYING here, which is what lets pause, seek and the progress timer act on the player.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            LogUtils.d(TAG, "onPrepared");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setPlayState(PlayState.PLAYING);
                    mp.start();
                    // Duration is kept in whole seconds, truncated: a 215300 ms track gives 215.
                    setDuration(mediaPlayer.getDuration() / 1000);
                    mProgressTimer.start();
                    // Listeners receive a fresh, empty snapshot rather than data read from the
                    // player.
                    PlaySnapshoot info = new PlaySnapshoot();
                    for (IPlayEvent e : getListeners().values()) {
                        if (e != null) {
                            e.callUpdatePlayInfo(info);
                        }
                    }
                }
            });

        }
    };

    /**
     * Natural end of playback ends the same way as stop: the state becomes STOP and callStop is
     * sent. Here the timer is stopped rather than paused.
     */
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtils.d(TAG, "onCompletion");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setPlayState(PlayState.STOP);
                    mProgressTimer.stop();
                    PlaySnapshoot info = new PlaySnapshoot();
                    for (IPlayEvent e : getListeners().values()) {
                        if (e != null) {
                            e.callStop(info);
                        }
                    }
                }
            });

        }
    };

    /**
     * Returning false marks the error as unhandled, which makes MediaPlayer invoke the completion
     * listener, so errors also end in STOP with callStop.
     */
    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.e(TAG, String.format("onError : what[%d], extra[%d]", what, extra));
            return false;
        }
    };

    /**
     * Info events are only logged; returning false leaves MediaPlayer's own handling unchanged.
     */
    MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtils.i(TAG, String.format("onInfo : what[%d], extra[%d]", what, extra));
            return false;
        }
    };

    /**
     * Stays null if construction threw and is set to null by release, so every posted task checks
     * it before use.
     */
    MediaPlayer mediaPlayer;

    /**
     * Any exception while configuring the player is logged and swallowed. The progress timer is
     * built here but only started once a track is prepared.
     */
    public AndroidPlayer() {
        super();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnInfoListener(mInfoListener);
        } catch (Exception e) {
            LogUtils.e(TAG, "MusicPlay error:" + e.getMessage());
            e.printStackTrace();
        }

        //定时更新播放进度
        mProgressTimer = new TimerTask(TAG).setLoopTime(1000).setEvent(new TimerTask.TimerEvent() {
            @Override
            public boolean onTimeOut(TimerTask t) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The position is read only while a track is loaded; in any other state it
                        // reports 0. For example, 61500 ms becomes 61 seconds.
                        if (getPlayState() == PlayState.PAUSE ||
                                getPlayState() == PlayState.PLAYING) {
                            setCurTime(mediaPlayer.getCurrentPosition() / 1000);
                        } else {
                            setCurTime(0l);
                        }

                        for (IPlayEvent e : getListeners().values()) {
                            if (e != null) {
                                e.callProgress(getCurTime(), getDuration());
                            }
                        }
                    }
                });

                return true;
            }
        });
    }

    /**
     * Started on prepare and resume, paused on pause and stop, and stopped on completion and
     * release.
     */
    TimerTask mProgressTimer;

    @Override
    public void release() {
        LogUtils.e(TAG, "release.");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    setPlayState(PlayState.STOP);
                    mProgressTimer.stop();
                    getHandler().getLooper().quit();
                }
            }
        });
    }

    @Override
    public void play(final PlayMediaInfo playMediaInfo) {
        LogUtils.d(TAG, String.format("playUrl: %s[%s]", playMediaInfo.getTitle(), playMediaInfo.getUrl()));
        setDuration(0L);
        setCurTime(0L);
        if (!TextUtils.isEmpty(playMediaInfo.getUrl())) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        try {
                            //2.这里需要重置一下
                            setPlayMediaInfo(playMediaInfo);
                            // reset returns the player to its idle state, which setDataSource
                            // requires, whatever track was loaded before.
                            mediaPlayer.reset();
                            // The state stays STOP until onPrepared, so pause, resume and seek are
                            // ignored while preparing.
                            setPlayState(PlayState.STOP);
                            String url = getPlayMediaInfo().getUrl();
                            //3.设置我们要播放的音乐资源路径
                            mediaPlayer.setDataSource(url);
                            // 4.异步准备
                            mediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            LogUtils.e(TAG, "IllegalArgumentException:" + e.getMessage());
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            LogUtils.e(TAG, "SecurityException:" + e.getMessage());
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            LogUtils.e(TAG, "IllegalStateException:" + e.getMessage());
                            e.printStackTrace();
                        } catch (IOException e) {
                            LogUtils.e(TAG, "IOException:" + e.getMessage());
                            e.printStackTrace();
                            // Only an I/O failure notifies listeners; the other exceptions are
                            // only logged.
                            for (IPlayEvent l : getListeners().values()) {
                                if (l != null) {
                                    l.callStop(new PlaySnapshoot());
                                }
                            }
                        }
                    }
                }
            });

        }

    }

    /**
     * The list form has an empty body, so calling it changes nothing.
     */
    @Override
    public void play(final List<PlayMediaInfo> playMediaInfo, int playIndex) {
    }

    @Override
    public void resume() {
        LogUtils.e(TAG, "resume=====>");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && getPlayState() == PlayState.PAUSE) {
                    mediaPlayer.start();
                    mProgressTimer.start();
                    setPlayState(PlayState.PLAYING);
                    for (IPlayEvent e : getListeners().values()) {
                        if (e != null) {
                            e.callResume();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void pause() {
        LogUtils.e(TAG, "pause=====>");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && getPlayState() == PlayState.PLAYING) {
                    mediaPlayer.pause();
                    mProgressTimer.pause();
                    setPlayState(PlayState.PAUSE);
                    for (IPlayEvent e : getListeners().values()) {
                        if (e != null) {
                            e.callPause();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        LogUtils.e(TAG, "stop=====>");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mProgressTimer.pause();
                    setPlayState(PlayState.STOP);
                    for (IPlayEvent e : getListeners().values()) {
                        if (e != null) {
                            e.callStop(new PlaySnapshoot());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void seek(final long progress) {
        LogUtils.e(TAG, "seek : " + progress);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if ((mediaPlayer != null &&
                        getPlayState() == PlayState.PAUSE) || getPlayState() == PlayState.PLAYING) {
                    mediaPlayer.seekTo((int) progress * 1000);
                }
            }
        });

    }
}
