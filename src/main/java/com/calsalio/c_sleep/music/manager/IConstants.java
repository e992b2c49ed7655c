/*
 * Shared action strings and ids. MusicService registers its receiver for the five control actions,
 * and its notification buttons send four of them: play, pause, next and previous. NOTIFICATION_ID
 * is the id passed to startForeground, so each rebuilt notification replaces the one before it.
 */
package com.calsalio.c_sleep.music.manager;

public interface IConstants {
    /**
     * 继续播放操作 广播
     */
    String PLAYING_BROADCAST_NAME = "com.calsalio.music.playing.broadcast";
    /**
     * 暂停播放操作 广播
     */
    String PAUSE_BROADCAST_NAME = "com.calsalio.music.pause.broadcast";
    /**
     * 停止播放操作 广播
     */
    String STOP_BROADCAST_NAME = "com.calsalio.music.stop.broadcast";
    /**
     * 下一首操作 广播
     */
    String NEXT_BROADCAST_NAME = "com.calsalio.music.next.broadcast";
    /**
     * 上一首操作 广播
     */
    String PRE_BROADCAST_NAME = "com.calsalio.music.pre.broadcast";
    /**
     * 服务动作
     */
    String SERVICE_NAME = "com.calsalio.musicplay.MediaService";
    /**
     * 广播动作
     */
    String BROADCAST_NAME = "com.calsalio.music.broadcast";
    /**
     * 通知ID
     */
    int NOTIFICATION_ID = 1;
    /**
     * 上一首操作 广播
     */
    String PREVIOUS_BROADCAST_NAME = "com.calsalio.music.previous.broadcast";

}
