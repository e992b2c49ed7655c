package com.calsalio.WmBox.MusicPlayManager;

/**
 * function:Wifi音乐远程控制接口
 *
 */
public class WifiMusicRemoteCmd {

    /**
     * 添加歌曲
     */
	public static int ADD_SONG = 0x01;

    /**
     * 查询歌单
     */
	public static int QUERY_LIST = 0x02;

    /**
     * 播放
     */
	public static int PLAY = 0x04;

    /**
     * 关机
     */
	public static int POWEROFF = 0x05;

    /**
     * 静音
     */
	public static int MUTE = 0x06;

    /**
     * 音量加
     */
	public static int VOL_ADD = 0x07;

    /**
     * 音量减
     */
	public static int VOL_SUB = 0x08;

    /**
     * 下一曲
     */
	public static int NEXT = 0x0a;

    /**
     * 上一曲
     */
	public static int LAST = 0x0b;

    /**
     * 暂停
     */
	public static int PAUSE = 0x0c;

    /**
     * 播放状态查询
     */
	public static int QUERY_PLAY_STATE = 0x0d;

    /**
     * 播放模式
     */
	public static int PLAY_MODE = 0x11;

    /**
     * 调节音量
     */
	public static int SET_VOL = 0x12;

    /**
     *  返回播放进度
     */
	public static int ACCEPT_PROGRESS = 0x13;

    /**
     *  推送歌单
     */
	public static int PUSH_LIST = 0x14;

    /**
     *  拖动进度
     */
	public static int DRAG_PROGRESS = 0x15;
}
