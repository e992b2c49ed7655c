package com.calsalio.WmBox.MusicPlayManager;

/**
 * Common playback contract implemented by the player, the service binder and the manager, so
 * callers can use any of them.
 */
public interface IMusicControl {
    /**
     * 播放
     */
    void play();

    /**
     * 播放
     * @param index
     */
    void play(int index);

    /**
     * 停止
     */
    void stop();

    /**
     * 暂停
     */
    void pause();

    /**
     * Pauses when playing, else plays.
     */
    void sWitch();

    /**
     * 下一首
     */
    void next();

    /**
     * 上一首
     */
    void previous();

    /**
     * 重置
     */
    void reset();

    /**
     * 获取总时间
     *
     * @return
     */
    int getAllTime();

    /**
     * 获取当前播放时间
     *
     * @return
     */
    int getCurrentTime();

    /**
     * 当前播放进度
     *
     * @return
     */
    float getProgress();

    /**
     * 设置播放进度
     *
     * @param progress
     */
    void seekTo(float progress);

    /**
     * 设置当前播放模式  随机 or 顺序
     *
     * @param musicMode
     */
    void setMusicMode(MusicMode musicMode);

    /**
     * 得到当前播放模式
     *
     * @return
     */
    MusicMode getMusicMode();

    /**
     * 设置当前播放下标
     *
     * @param index
     */
    void setPlayIndex(int index);

    /**
     * 得到当前播放歌曲所在整个列表的下标
     *
     * @return
     */
    int getPlayIndex();

}
