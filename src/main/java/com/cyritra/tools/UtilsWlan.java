/*
 * Holds constants for local-network discovery and device commands: the broadcast address and port,
 * int message kinds, debug tags, a device class and command numbers. The address comes from the
 * system property speakers.broadcast.ip when it is set, and otherwise from the built-in default.
 */
package com.cyritra.tools;

/**
 * 公共变量，以及传递数据结构变量
 *
 */


public class UtilsWlan{
	
	public static final String SERVER_IP = System.getProperty("speakers.broadcast.ip", "255.255.255.255");//服务器接收广播ip地址
	public static final int SERVER_PORT = 1920;//服务器接收进程端口
	public static final byte U_TAG_FTP = 0x00;//视频服务器ftp标志
	
	public static final int UDP_REV_MSG = 0;//服务器发来的于问题信息
	public static final int DEVICE_REV_SOCKET_MSG = 0x100;//收的设备端发来的信息
	/**
	 * DeviceControl.sendCmdBuf rejects any devClass of 0 or below; this value, 65534, passes that
	 * check.
	 */
	public static final int DevClass_FtpSever = 0x0000fffe;//FTP视频服务器标识
	
	public static final int DEVS_MSG = 0x1002;//服务器发来设备列表
	public static final int DEV_CMD_MSG = 0x1003;//发指令
	public static final int CONN_STATUS_MSG = 0x1004;//服务器返回所连接设备的状态
	public static final int KEY_STATUS_MSG = 0x1005;//服务器返回所连接设备的密钥状态
	
	public static final int DEBUG_NET_RCV = 2222;//设备端发来的信息
	public static final int DEBUG_WLAN_RCV = 1111;//设备端发来的信息
	public static final int DEBUG_UDP_RCV = 4444;//设备端发来的信息
	public static final int DEBUG_DERCV = 3333;//设备端发来的信息
	public static final int DEBUG = 0x9999;//测试信息
	
	public static final short C_CMD = 12;
	public static final short LIGHT_ON = 1;//亮灯
	public static final short LIGHT_OFF = 2;//灭灯
	
	public static final short COOK_CMD = 3;
	
	public static final short INIT_SHORT = 0;//初始短整型
	
	public static final int INIT_VERSION = 0x100;//初始密钥打开版本
}
