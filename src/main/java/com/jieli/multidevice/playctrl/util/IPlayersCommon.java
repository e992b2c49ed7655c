/*
 * Holds the shared protocol constants for controlling networked players: UDP ports, the discovery
 * broadcast address, ASCII command strings sent and received, integer action codes and the
 * PlayStatus states. DISCOVER_IP is read from the system property speakers.broadcast.ip and falls
 * back to the limited broadcast address 255.255.255.255.
 */
package com.jieli.multidevice.playctrl.util;

/**
 * 播放控制相关指令
 */

public interface IPlayersCommon {
    //---------发现设备&应答----------
    String DISCOVER_IP = System.getProperty("speakers.broadcast.ip", "255.255.255.255");
    /**
     * DATA_PORT, DISCOVER_PORT, CMD_PORT and CONTROL_PORT are four different port numbers.
     */
    int DATA_PORT = 5678;
    String DISCOVER_DATA_PORT = ",DATA PORT:";
    int DISCOVER_PORT = 1990;
    //接收的指令端口
    int CMD_PORT = 1234;
    String DISCOVER_CMD_PORT = "MSSDP:CMD PORT:";
    String DISCOVER_SEARCH = "MSSDP:SEARCH";
    String DISCOVER_ACTIVE_DEVICE = ",ACTION:ACTIVE\0";
    String DISCOVER_ACK_DEVICE = ",ACTION:REPLY\0";
    //---------发现设备&应答----------

    //---------发送命令----------
    String CMD_PAUSE = "ACTION:PAUSE\0";
    /**
     * Strings ending in \0 carry a NUL character as part of the sent text. SyncThread appends its
     * number directly after the colon of CMD_SYNC.
     */
    String CMD_PLAY = "ACTION:PLAY\0";
    String CMD_STOP = "ACTION:STOP\0";
    String CMD_RESTART = "ACTION:RESTART";
    String CMD_SET_PLAYER_VOL = "ACTION:SYS_SET VOL:";
    String CMD_AUDIO_PROGRESS_SEEK = "ACTION:SEEK:";
    String CMD_GET_PLAYER_VOL = "ACTION:SYS_GET\0";
    String CMD_KEEP_ALIVE = "ACTION:HEART\0";
    String CMD_START_CACHE = "ACTION:START CACHE:";
    String CMD_SLOW = "slow ";
    String CMD_START_OK = "ACTION:START_OK";
    String CMD_CACHE_OK = "ACTION:CACHE_OK";
    String CMD_SYNC = "CLK SYNC:";
    //---------发送命令----------

    //---------上行命令----------
    String CMD_RCV_KEEP_ALIVE = "ACTION:HEART";
    /**
     * The upstream strings have no trailing NUL; CMD_RCV_KEEP_ALIVE is CMD_KEEP_ALIVE without it.
     */
    String CMD_RECEIVE_NEXT = "ACTION:NEXT";
    String CMD_RECEIVE_PRE = "ACTION:PRE";
    String CMD_RECEIVE_PP = "ACTION:PP";
    //---------上行命令----------

    int CONTROL_PORT = 1900;

    /**
     * Action codes run from 0 to 16 with no gaps or repeats, so each value names exactly one
     * event.
     */
    int ACTION_START_CACHE = 0;
    int ACTION_START_OK = 1;
    int ACTION_CACHE_OK = 2;
    int ACTION_NEW_DATA_SOCKET = 3;

    int ACTION_PAUSE = 4;
    int ACTION_STOP = 5;
    int ACTION_HEART_BEAT_TIME_OUT = 6;
    int ACTION_PLAY_COMPLETE = 7;
    int ACTION_TIME_POSITION = 8;
    int ACTION_SEEK_POSITION = 9;
    int ACTION_RESTART = 10;
    int ACTION_FOUND_PLAY_DEVICE = 11;
    int ACTION_PLAYER_AUDIO_INFO_CHANGED = 12;
    int ACTION_SOCKET_IS_CLOSED = 13;
    int ACTION_RECEIVE_PREV = 14;
    int ACTION_RECEIVE_NEXT = 15;
    int ACTION_RECEIVE_PP = 16;

    enum PlayStatus{
        Idle,
        Playing,
        Paused,
        Stoped
    }
}
