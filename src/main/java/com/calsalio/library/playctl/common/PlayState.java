package com.calsalio.library.playctl.common;

/**
 * 描述: 播放状态
 */
public enum PlayState {
    STOP,
    PLAYING,
    PAUSE,
    /**
     * This constant has the same name as its enum; refer to it as PlayState.PlayState.
     */
    PlayState,
    BUFFERING;//缓冲中
}
