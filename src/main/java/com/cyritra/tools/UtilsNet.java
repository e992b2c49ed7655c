/*
 * Holds the shared constants for the client's exchange with a STUN-style server: the server
 * address and port, int message kinds passed to the UI, one-byte packet type codes, short command
 * numbers, attribute tags and error codes. Every member is static, and the only runtime lookup is
 * the system property read for the server address. DeviceControl reads GUESTUSER, CONN_ERROR and
 * ERR_INPUT to reject bad input before it forwards a call.
 */
package com.cyritra.tools;

/**
 * 公共变量，以及传递数据结构变量
 */


public class UtilsNet{
	
	/**
	 * STUN server address: the fixed default, unless the setting speakers.stun.ip names another.
	 */
	public static final String NET_SERVER_IP = System.getProperty("speakers.stun.ip", "192.168.25.100");//stun服务器ip地址
	/**
	 * 3478 is the well-known default STUN port; unlike the address, no system property can
	 * override it.
	 */
	public static final int NET_SERVER_PORT = 3478;//stun服务器端口
	public static final int SEND_ANSWER = 100;//单个命令重发次数
	/**
	 * Codes 0x2000 to 0x2007 are int message kinds; DeviceControl posts CONN_ERROR through
	 * UpToUI.setMsgArg together with an int reason argument.
	 */
	public static final int CAN_CONN_TAG = 0x2000;//服务器发来数据包，标识该帐号是否可以连接
	public static final int LOGIN_USER = 0x2001;//登陆服务器
	public static final int REGISTER_USER = 0x2002;//注册帐号
	public static final int BIND_DEVICE = 0x2003;//绑定设备
	public static final int Sr_DATA = 0x2004;//普通数据
	
	public static final int Sr_INFORM = 0x2006;//数据包通用回复
	public static final int DOWN_FINISH = 0x2007;
	/**
	 * DeviceControl posts this kind with argument 24 when the user name equals GUESTUSER, and with
	 * ERR_INPUT when its other input checks fail.
	 */
	public static final int CONN_ERROR = 0x2005;//提供服务器连接的错误信息
	
	public static byte CODE_BROADCAST_UDP = 0x01;//不需要答复
	public static byte CODE_COMFIRM_REPLY = 0x02;//收到回复
	public static byte CODE_INITATIVE_SEND = 0x03;//主动发送的数据不需要答复
	
	public static byte CODE_NET_HEARTBEAT_TAG = 0x04;//设备和服务器之间发送的心跳包
	public static byte CODE_COMFIRM_HEARTBEAT_TAG = 0x05;//设备间应答心跳包
	
	public static byte CODE_BIGDATA_SEND = 0x09;//主动发送的数据不需要答复，但是超过256字节的大包数据
	
	/**
	 * DeviceControl's register, login, download and bind methods compare the user name to this
	 * with compareTo and stop on an exact match, so those paths never forward the guest account.
	 */
	public static String GUESTUSER = "guest";
	public static String GUESTPWD = "12345678";//游客账号
	
	/**
	 * Each NOCO_ code equals its CODE_ twin plus 0x10, e.g. 0x04 becomes 0x14; 0x05 has no NOCO_
	 * twin.
	 */
	public static byte NOCO_BROADCAST_UDP = 0x11;//不需要答复
	public static byte NOCO_COMFIRM_REPLY = 0x12;//收到回复
	public static byte NOCO_INITATIVE_SEND = 0x13;//主动发送的数据不需要答复
	
	public static byte NOCO_NET_HEARTBEAT_TAG = 0x14;//设备和服务器之间发送的心跳包
	public static byte NOCO_BIGDATA_SEND = 0x19;//主动发送的数据不需要答复，但是超过256字节的大包数据
	
	public static final short LOGIN = 1;//登陆服务器
	public static final short REGISTER = 15;//注册帐号
	public static final short BIND_DEV = 9;//绑定设备
	public static final short DELETEBIND = 17;//删除绑定设备
	public static final short UPDATEBIND = 16;//更新绑定设备
	public static final short DOWNFILE = 18;//下载文档数据
	public static final short DATA = 19;//普通数据包
	public static final short ERROR = 9;//出错
	public static final short INFORM = 8;//服务器收到有UUID发来的数据时回复
	
	/**
	 * Values at or above 0x8000 do not fit a positive short, so the cast wraps them negative:
	 * 0x8001 becomes -32767 and 0x8005 becomes -32763.
	 */
	public static final short UUID = (short) 0x8001;//设备的UUID
	
	public static final short MUUID = (short) 0x8004;//服务器摄像头UUID
	
	public static final short RUUID = (short) 0x8002;//服务器录像UUID
	
	public static final short MRUUID = (short) 0x8005;//服务器mp3录音UUID
	
	public static final short SOCKET_STATE = (short) 0x8003;//服务器tcp连接状态
	
	/**
	 * The failure codes from here to ERR_LOGIN are 0 or negative, while ERR_INPUT and ERR_CONNTED
	 * below are positive.
	 */
	public static final int ERR_SENDBUFCMD = 0;//给设备发缓冲区命令出错
	
	public static final int ERR_PACKAGE = -1;//设备绑定没有回复
	public static final int ERR_SEND = -2;//发送失败
	public static final int ERR_REGISTER = -3;//注册用户失败
	public static final int ERR_BIND = -4;//绑定失败
	public static final int ERR_LOGIN = -5;//登陆失败
	
	/**
	 * DeviceControl posts this with CONN_ERROR when, for example, verScode is 0, or a user name or
	 * password has length 0 or at least 255.
	 */
	public static final int ERR_INPUT = 16;//输入不全
	public static final int ERR_CONNTED = 12;
	
	/**
	 * 0x0400 | 0x0002 evaluates to 0x0402, which places this code between ERR_UNKOWN_ATTR (0x0401)
	 * and ERR_UNKOWN_CMD (0x0403) in the 0x04xx error range.
	 */
	public static final short ERR_HEAD = (short) (0x0400 | 0x0002);//数据包头部CRC校验错误
	
	public static final short ERR_UNKOWN_ATTR = (short) 0x0401;//未知attribute头部
	public static final short ERR_CERTIFICATE_NOT_OK = (short) 0x0406;//令牌登记错误
	public static final short ERR_DEVICE_OFFLINE = (short) 0x0407;//设备端下线
	public static final short ERR_FORMAT_ATTR = (short) 0x0408;//attribute格式错误
	public static final short ERR_KEY_ATTR = (short) 0x0409;//attribute中密钥错误
	
	public static final short ERR_UNKOWN_CMD = (short) 0x0403;//未知的命令
	
	public static final short ERR_UNKOWN_DATA_PACKAGE = (short) 0x0404;//未知的数据包
	
	public static final short ERR_USERNAME_EXISTED= (short) 0x0405;//新增用户，用户名已存在
	
	public static final short USERNAME= (short) 0x0006;//用户名信息
	
	public static final short PWD= (short) 0x0008;//密码字符串
	
	public static final short SEND_USER_DATA= (short) 0x0006;//主动向用户端发送数据
	public static final short SEND_DEV_DATA= (short) 0x0007;//主动向设备端发送数据
	
	public static final short REFRESH_TIME= (short) 0x0004;//会话刷新时间，404请求认证
	
	public static final short LIFETIME= (short) 0x000d;//会话刷新接收包内容，404请求认证
	
	public static int CRC32TOTAG = (int)0x5354554E;
	public static short MODEJIELI = (short)0x4a4c;
	
}
