package com.jieli.api;

import android.content.Context;
import android.os.Handler;

import com.cyritra.data.UpToUI;
import com.cyritra.tools.NetworkEnable;
import com.cyritra.tools.UtilsNet;

/**
 * UI-facing facade. It validates arguments and reports bad input to the handler as CONN_ERROR with
 * ERR_INPUT instead of throwing, then hands valid calls to WlanDeviceControl.
 */
public class DeviceControl {
	private NetworkEnable mNetworkEnable;
	private UpToUI toUI;
	private Context context;
	private WlanDeviceControl wlanControl;
	
	/**
	 * HeartBeatTimes is passed unchanged to WlanDeviceControl. The two-argument constructor leaves
	 * it at that class's default.
	 */
	public DeviceControl(Context c,Handler devHandler,long HeartBeatTimes){
		wlanControl = new WlanDeviceControl(c, devHandler, HeartBeatTimes);
		toUI = new UpToUI(devHandler,c);
		mNetworkEnable = new NetworkEnable(c);
		context = c;
	}
	
	public DeviceControl(Context c,Handler devHandler){
		wlanControl = new WlanDeviceControl(c,devHandler);
		toUI = new UpToUI(devHandler,c);
		mNetworkEnable = new NetworkEnable(c);
		context = c;
	}

	/**
	 * 开始搜索设备
	 */
	public void startSearchDevices(){
		wlanControl.startSearchDevices();
	}
	/**
	 * 停止搜索设备
	 */
	public void stopSearchDevices(){
		// After clearProgress sets wlanControl to null, this is the only method that checks for
		// null first.
		if(wlanControl!=null){
			wlanControl.stopSearchDevices();
		}
	}
	/**
	 * 服务器用户注册
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param pwd 密码
	 */
	public void sendRegisterCmd(int verScode,String user,String pwd){
		
		// The guest account may not register. It is reported with error argument 24 before any
		// other checks run.
		if(UtilsNet.GUESTUSER.compareTo(user)==0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 24);
		}
		else if(verScode<=0||user==null||user.length()<=0||user.length()>=255||pwd.length()<=0||pwd.length()>=255){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendRegisterCmd(verScode, user, pwd);
		}
	}
	/**
	 * 服务器用户登陆
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param pwd 密码
	 */
	public void sendLoginCmd(int verScode,String user,String pwd){
		// Here user is dereferenced before the null check below, so the caller must pass a
		// non-null name.
		if(user.compareTo(UtilsNet.GUESTUSER)==0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 24);
		}
		else if(verScode<=0||user==null||user.length()<=0||user.length()>=255||pwd.length()<=0||pwd.length()>=255){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendLoginCmd(verScode, user, pwd);
		}
	}
	/**
	 * 服务器用户下载帐号内容
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param pwd 密码
	 */
	public void sendDownloadCmd(int verScode,String user,String pwd){
		if(user.compareTo(UtilsNet.GUESTUSER)==0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 24);
		}
		else if(verScode<=0||user==null||user.length()<=0||user.length()>=255||pwd.length()<=0||pwd.length()>=255){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendDownloadCmd(verScode, user, pwd);
		}
	}
	/**
	 * 服务器用户更新所有绑定设备（待实现）
	 * @param verScode 协议版本
	 * @param userName 用户名
	 */
	public void bindDevices(int verScode,String userName){
		
	}
	/**
	 * 服务器用户绑定设备
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param uuid 设备UUID
	 */
	public void sendBindCmd(int verScode,String user,String uuid){
		if(user.compareTo(UtilsNet.GUESTUSER)==0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 24);
		}
		else if(verScode<=0||user==null||user.length()<=0||user.length()>=255||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendBindCmd(verScode, user, uuid);
		}
	}
	/**
	 * 服务器用户绑定设备更新
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param uuid 设备UUID
	 */
	public void sendBindUpdateCmd(int verScode,String user,String uuid){
		if(user.compareTo(UtilsNet.GUESTUSER)==0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 24);
		}
		else if(verScode<=0||user==null||user.length()<=0||user.length()>=255||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendBindUpdateCmd(verScode, user, uuid);
		}
	}
	/**
	 * 服务器用户绑定设备删除
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param uuid 设备UUID
	 */
	public void sendBindDelCmd(int verScode,String user,String uuid){
		if(user.compareTo(UtilsNet.GUESTUSER)==0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 24);
		}
		else if(verScode<=0||user==null||user.length()<=0||user.length()>=255||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendBindDelCmd(verScode, user, uuid);
		}
	}
	/**
	 * 绑定设备
	 * @param verScode 协议版本
	 * @param user 用户名
	 * @param uuid 设备UUID
	 * @param ip 设备IP地址
	 * @param port 设备端口
	 */
	public void addDevice(int verScode,String user,String uuid,String ip,int port){
		// Unlike the commands above, this path does not reject the guest account.
		if(user.length()<=0||user==null||user.length()>=255||verScode<=0||ip==null||port<=0||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.addDevice(user, verScode, uuid, ip, port);
		}
	}
	/**
	 * 断开设备
	 * @param verScode 协议版本
	 * @param username 用户名
	 * @param uuid 设备UUID
	 */	
	public void disconnDevice(int verScode,String username,String uuid){
		// Here username has no upper length bound, only a non-empty check.
		if(verScode<=0||username.length()<=0||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.disConnectDevice(verScode, username, uuid);
		}
	}
	/**
	 * 断开所有设备连接
	 */	
	public void disconnAllDevices(){
		wlanControl.disConnectAllDevices();
	}
	/**
	 * 从服务器删除所有设备
	 * @param verScode 协议版本
	 * @param username 用户名
	 */	
	public void deleteAllDevices(int verScode,String username){
		if(verScode<=0||username.length()<=0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.deleteAllDevices(verScode, username);
		}
	}
	/**
	 * 从服务器删除指定设备
	 * @param verScode 协议版本
	 * @param username 用户名
	 * @param uuid 设备UUID
	 */	
	public void deleteDevice(int verScode,String username,String uuid){
		if(uuid==null||verScode<=0||username.length()<=0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.deleteDevice(verScode, username, uuid);
		}
	}
	/**
	 * 激活设备
	 * @param verScode 协议版本
	 * @param username 用户名
	 * @param uuid 设备UUID
	 * @param init_codekey 激活密钥(4字节32位)
	 */	
	public void sendActKeyCmd(int verScode,String username,String uuid,String init_codekey){
		// The key is the given code followed by eight zeros and must total 16 characters. Only an
		// 8-character code passes, e.g. "1A2B3C4D" gives "1A2B3C4D00000000". verScode is not
		// validated here.
		String key = init_codekey+"00000000";
		if(username.length()<=0||username.length()>=255||key.length()<=0||key.length()!=16||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendActKeyCmd(verScode, username, uuid, key);
		}
	}
		
	/**
	 * 更新密钥
	 * @param verScode 协议版本
	 * @param username 用户名
	 * @param uuid 设备UUID
	 * @param new_codekey 更换密钥(4字节32位)
	 */	
	public void sendChangeKeyCmd(int verScode,String username,String uuid,String new_codekey){
		// Uses the same padding rule as sendActKeyCmd: new_codekey must be exactly 8 characters.
		String key = new_codekey+"00000000";
		if(username.length()<=0||username.length()>=255||key.length()<=0||key.length()!=16||uuid==null){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendChangeKeyCmd(verScode, username, uuid, key);
		}
	}
	/**
	 * 给设备发缓冲区命令
	 * @param verScode 协议版本
	 * @param username 用户名
	 * @param uuid 设备UUID（不能为空）
	 * @param devClass 设备类型，视频服务器:DevClass_FtpSever
	 * @param devNum 设备端网络编号
	 * @param devCmd 命令
	 * @param cmdBuf 数据
	 */	
	public void sendCmdBuf(int verScode,String username,String uuid,int devClass,int devNum,short devCmd,byte cmdBuf[]){
		// cmdBuf and devNum are not validated; they go through as given. This overload sends with
		// bufNoEncode and bigDataCode both false.
		if(username.length()<=0||username.length()>=255||uuid==null||devClass<=0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendCmdBuf(verScode, username, uuid,devClass,devNum,  devCmd, cmdBuf,false,false);
		}
	}
	/**
	 * bigDataCode defaults to false here.
	 */
	public void sendCmdBuf(int verScode,String username,String uuid,int devClass,int devNum,short devCmd,byte cmdBuf[],boolean bufNoEncode){
		if(username.length()<=0||username.length()>=255||uuid==null||devClass<=0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendCmdBuf(verScode, username, uuid,devClass,devNum,  devCmd, cmdBuf,bufNoEncode,false);
		}
	}
	
	/**
	 * Full form of the call. Both flags are forwarded to WlanDeviceControl as given.
	 */
	public void sendCmdBuf(int verScode,String username,String uuid,int devClass,int devNum,short devCmd,byte cmdBuf[],boolean bufNoEncode,boolean bigDataCode){
		if(username.length()<=0||username.length()>=255||uuid==null||devClass<=0){
			toUI.setMsgArg(UtilsNet.CONN_ERROR, UtilsNet.ERR_INPUT);
		}else{
			wlanControl.sendCmdBuf(verScode, username, uuid,devClass,devNum,  devCmd, cmdBuf,bufNoEncode,bigDataCode);
		}
	}
	/**
	 * 查询数据库
	 */	
	public void queryDB(){
		wlanControl.queryDeviceUser();
	}
	/**
	 * 清除临时数据
	 */	
	public void clearProgress(){
		// Drops the controller. Afterwards every method except stopSearchDevices dereferences
		// null, so create a new DeviceControl to continue.
		wlanControl.clearProgress();
		wlanControl = null;
	}
	
}
