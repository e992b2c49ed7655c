package com.calsalio.WmBox.MusicPlayManager;

/**
 * 含有音乐的状态
 */

public enum MusicState {
    /**
     * 正在播放
     */
    PLAYING,
    /**
     * 暂停
     */
    PAUSE,

    /**
     * 停止
     */
    STOP,

    /**
     * 准备播放
     */
    PREPARE,
    /**
     * 切换
     */
    SWITCH
}
