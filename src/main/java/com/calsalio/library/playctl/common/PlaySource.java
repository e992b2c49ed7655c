package com.calsalio.library.playctl.common;

public enum  PlaySource {
    /**
     * NOT_SUPPORT_COLLECT marks a capability, not a location, although it sits alongside LOCAL and
     * NET.
     */
    LOCAL    // 歌曲地址设置为本地
    ,NET        //歌曲地址设置为网络
    ,NOT_SUPPORT_COLLECT//不支持收藏
}
