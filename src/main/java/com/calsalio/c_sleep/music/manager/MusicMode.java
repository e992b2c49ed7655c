package com.calsalio.c_sleep.music.manager;

public enum MusicMode {
    ORDER, // 顺序播放
    RANDOM; // 随机播放
}
