package com.calsalio.library.playctl.common;

public enum  PlayMode {
    /**
     * Each constant's behavior is decided by the concrete IPlayManager.
     */
    ONCE//单曲播放
    , ONE_LOOP//单曲循环
    , ORDER//顺序播放
    , ORDER_LOOP//顺序循环
    , RANDOM//随机播放
}
