/*
 * Holds one device session: its identity, keys and the channel used to reach it. The two-argument
 * constructor sets up local (WLAN) mode, where connect starts a TcpWlan and sendJData posts
 * packets; the four-argument one sets up remote mode through a TcpServer and sendNetData. Outgoing
 * payloads are built with DeviceData.combindData, wrapped with a key and ids by giveTheDataValue,
 * and stamped with a send time that heartbeat checks can read. Incoming packets go through
 * receiveJData, are decrypted with D_dekey and handed to DepartPlaintext. Key changes set D_dekey
 * first and copy it into D_enkey once a reply arrives.
 */
package com.cyritra.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.cyritra.code.AESTest;
import com.cyritra.data.DepartPlaintext;
import com.cyritra.data.DeviceData;
import com.cyritra.db.OrmLiteDbOP;
import com.cyritra.db.bean.DbDevices;
import com.cyritra.debug.utils.Jlog;
import com.cyritra.tools.BufChangeHex;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;

public class DeviceFoo {
	private DepartPlaintext departDevMsg;
	private DeviceData deviceWlandata;// 局域网(WLan)接收到的数据
	private DeviceData deviceNetData;// 远程(Net)接收到的数据
	private OrmLiteDbOP operate;
	private DbDevices devChange;
	private DbDevices srDevChange;
	/**
	 * Encryption key bytes read from the database for the last remote send.
	 */
	private byte[] TmpEnkey;
	private SendPro sendp;
	private boolean Dconned = false;
	private Context context;
	private TcpWlan dev_thread;
	private TcpServer netThread;
	private int Dversion;
	private int userid;
	private String Dname;
	private String Duuid;
	private String D_dekey;
	private String D_enkey;
	private String Dip;
	private int Dport;
	private int DdevClass;
	String outofStr;
	private byte[] keyBytes;
	private byte[] dataValue;
	/**
	 * Srid and Drid are never assigned, so every local packet carries 0 for both.
	 */
	private int Srid = 0;
	private int Drid = 0;
	private int ndrid;
	private int TmpSrid;
	/**
	 * Remote ids, reloaded from the database by setNetDridSrid before each remote send.
	 */
	private int TmpDrid;
	private byte[] heartBeatPkg;
	private long mNetHeartBeatTime;
	/**
	 * Time of the last local send, read and written only through the synchronized accessors.
	 */
	private long sendDataTime;
	private Handler deviceConnectedHandler;
	private boolean tagNet;
	private boolean tagWlan = false;
	private int codeAndType;
	private int codeAndTypeSidBao;
	private boolean DBG = false;
	private String TAG = "DeviceFoo";
	private int DdNum;
	private long sendTime;
	
	private WifiManager my_wifiManager;
	private DhcpInfo dhcpInfo;
	public int foolistID;
	
	/**
	 * <br>
	 * 功能简述: 
	 * 初始化方法
	 * <br>
	 * 功能详述: <br>
	 * 注意:
	 * 
	 * @param context
	 */
	public DeviceFoo(Context context, Handler appHandler) {
		// Only deviceWlandata is created here, so the remote methods need the four-argument
		// constructor and the local ones need this constructor; calling across modes reaches a
		// null DeviceData field.
		this.context = context;
		sendp = new SendPro();
		departDevMsg = new DepartPlaintext(context, appHandler);
		operate = new OrmLiteDbOP(context);
		deviceWlandata = new DeviceData();
	}

	/**
	 * <br>
	 * 功能简述: 
	 * 初始化方法
	 * <br>
	 * 功能详述: <br>
	 * 注意:
	 * 
	 * @param context
	 */
	public DeviceFoo(Context context, Handler appHandler,
			Handler deviceStatusHandler, TcpServer netSr) {
		this.context = context;
		sendp = new SendPro();
		departDevMsg = new DepartPlaintext(context, appHandler);
		operate = new OrmLiteDbOP(context);
		deviceNetData = new DeviceData();
		deviceConnectedHandler = deviceStatusHandler;
		this.netThread = netSr;
	}

	/**
	 * <br>
	 * 功能简述: 
	 * 设置需要添加的设备的信息
	 * <br>
	 * 功能详述: 
	 * <br>
	 * 注意:
	 * 
	 * @param versionCode
	 * @param username
	 * @param uuid
	 * @param add_ipn
	 * @param add_prot
	 */
	private void setInputAddData(int versionCode, String username,
			String uuid, String add_ipn, int add_prot) {
		devChange = this.operate.queryDevice(versionCode, uuid, username);
		setDuuid(uuid);
		setDversion(versionCode);
		setDipn(add_ipn);
		setDport(add_prot);
		setDname(username);
	}

	/**
	 * <br>
	 * 功能简述:
	 * 设置需要激活的设备的信息
	 * <br>
	 * 功能详述:
	 * <br>
	 * 注意:
	 * 
	 * @param versionCode
	 * @param username
	 * @param uuid
	 * @param initenkey
	 */
	public void setInputActData(int versionCode, String username,
			String uuid, String initenkey) {
		// Both keys start as the same initial key, which actKeyFun then sends and also encrypts
		// with.
		int userID = operate.queryUserId(versionCode, username);
		setUserID(userID);
		setDuuid(uuid);
		setDversion(versionCode);
		setDname(username);
		setDdekey(initenkey);
		setDenkey(initenkey);
	}

	/**
	 * <br>
	 * 功能简述: 
	 * 在数据获取前
	 * 存在秘钥相关信息
	 * （设备秘钥改变）
	 * <br>
	 * 功能详述: 
	 * <br>
	 * 注意:
	 * 
	 * @param versionCode
	 * @param username
	 * @param uuid
	 * @param codekey
	 */
	public void setInputChangeData(int versionCode, String username,
			String uuid, String codekey) {
		// The encryption key is replaced only for a device not yet stored. A stored device keeps
		// its current D_enkey, while D_dekey takes the new key, which receiveJData then uses to
		// decrypt.
		devChange = this.operate.queryDevice(versionCode, uuid, username);
		if (null == devChange) {
			setDenkey(codekey);
		}
		int userId = operate.queryUserId(versionCode, username);
		setUserID(userId);
		setDuuid(uuid);
		setDversion(versionCode);
		setDname(username);
		setDdekey(codekey);
	}

	/**
	 * <br>
	 * 功能简述: 
	 * 获取数据后
	 * 进入秘钥相关信息
	 * （设备秘钥改变）
	 * <br>
	 * 功能详述: 
	 * <br>
	 * 注意:
	 * 
	 * @param versionCode
	 * @param username
	 * @param uuid
	 * @param new_codekey
	 */
	private void setEnkeyFromData(int versionCode, String username,
			String uuid, String new_codekey) {
		// Both keys take the same value.
		setDdekey(new_codekey);
		setDenkey(new_codekey);
	}

	private byte[] getEnKeyFromDB(int versionCode, String username, String uuid) {
		devChange = this.operate.queryDevice(versionCode, uuid, username);
		// Requires a stored record; the key text is converted to bytes with the platform default
		// charset.
		return devChange.getDBekey().getBytes();
	}

	public void setDconned(boolean conned) {
		this.Dconned = conned;
	}

	public boolean getDconned() {
		return this.Dconned;
	}

	public void setDversion(int Dversion1) {
		this.Dversion = Dversion1;
	}

	public int getDversion() {
		return this.Dversion;
	}
	
	public void setUserID(int id){
		this.userid=id;
	}

	public int getUserID(){
		return this.userid;
	}
	
	public void setDname(String Dname1) {
		this.Dname = Dname1;
	}

	public String getDname() {
		return this.Dname;
	}

	public void setDuuid(String Duuid1) {
		this.Duuid = Duuid1;
	}

	public String getDuuid() {
		return this.Duuid;
	}

	public void setDdekey(String D_dekey1) {
		this.D_dekey = D_dekey1;
	}

	public String getDdekey() {
		return this.D_dekey;
	}

	public void setDenkey(String D_enkey1) {
		this.D_enkey = D_enkey1;
	}

	public String getDenkey() {
		return this.D_enkey;
	}

	public void setDipn(String Dip1) {
		this.Dip = Dip1;
	}

	public String getDip() {
		return this.Dip;
	}

	public void setDport(int Dport1) {
		this.Dport = Dport1;
	}

	public int getDport() {
		return this.Dport;
	}
	
	public void setDdevClass(int DdevClass1){
		this.DdevClass = DdevClass1;
	}
	
	public int getDdevClass(){
		return this.DdevClass;
	}
	
	public void setDNum(int devNum){
		this.DdNum = devNum;
	}
	
	public int getDNum(){
		return this.DdNum;
	}

	/**
	 * <br>
	 * 功能简述: 
	 * 记录设备信息并创建局域网TCP连接线程
	 * <br>
	 * 功能详述: 
	 * <br>
	 * 注意:
	 * 
	 * @param versionCode
	 * @param username
	 * @param uuid
	 * @param add_ipn
	 * @param add_prot
	 * @param allHandler
	 * @param hand
	 */
	public void connect(int versionCode, String username, String uuid,
			String add_ipn, int add_prot,
			Handler allHandler, Handler hand) {
		// Returns without doing anything when the uuid, address or either handler is missing, or
		// when the port is not positive; username is not checked.
		if (null == uuid || null == add_ipn || add_prot <= 0
				|| null == allHandler || null == hand) {
			return;
		}
		Jlog.d("XVXVXV", "  active--> 010  uuid: "+uuid);
		setInputAddData(versionCode, username, uuid, add_ipn, add_prot);
		// The new TcpWlan receives this object and replaces any earlier dev_thread reference.
		dev_thread = new TcpWlan(this, context, allHandler, hand);
	}

	public void closeWlanThread(String uuid) {
		if (dev_thread != null) {
			dev_thread.close(uuid);
		}
	}

	private byte[] getVerBytes(int devVersion) {
		// Each value becomes a two-byte field through contructIntTo2B.
		return sendp.contructIntTo2B(devVersion);
	}

	private byte[] getDevClassBytes(int devClass){
		return sendp.contructIntTo2B(devClass);
	}
	
	private byte[] getDnum(int devNum){
		return sendp.contructIntTo2B(devNum);
	}
	
	private boolean sendJData(byte[] sendDataEncode) {
		boolean tag = false;
		if (dev_thread != null) {
			// The send time is recorded before the attempt, so a failed send still counts for the
			// heartbeat. Without a TcpWlan, nothing is sent and false is returned.
			long HeartSecond=System.currentTimeMillis();
			setHeartExistTime(HeartSecond);
			tag = dev_thread.sendWlanData(sendDataEncode);
		}
		return tag;
	}

	/**
	 * <br>功能简述: 
	 * 	记录数据发送的时间,顺便当设置心跳的时间
	 * <br>功能详述:
	 * <br>注意:
	 * @param second
	 */
	public synchronized void setHeartExistTime(long second){
		sendDataTime = second;
	}
	
	/**
	 * <br>功能简述:
	 *  获取上次数据发送时间 
	 * <br>功能详述:
	 * <br>注意:
	 * @return
	 */
	public synchronized long getHeartExistTime(){
		return sendDataTime;
	}
	
	/** 接收数据的处理流程执行步骤
	 * 1.接收数据
	 * 2.取data
	 * 3.解密
	 * 4.分离信息
	 */
	public void receiveJData(byte[] revData, String senderip, boolean isError) {
		byte[] d_Plaintext = null;
		// Header layout read here: bytes 20-21 hold a status short, bytes 22-23 hold the payload
		// length, and the payload starts at byte 24.
		if (revData == null || revData.length < 24) {
			return;
		}
		byte[] data1 = new byte[2];
		System.arraycopy(revData, 20, data1, 0, 2);
		short no = sendp.byteTOshort(data1);

		byte[] dataLen = new byte[2];
		System.arraycopy(revData, 22, dataLen, 0, 2);
		// The masks stop sign extension: bytes 0x01 0x10 give 272, and 0x80 0x00 give 32768 rather
		// than a negative value. A length of 272 needs at least 296 bytes; otherwise the packet is
		// ignored.
		int dataforLEN = (((int) dataLen[0]) << 8) & 0xFF00
				| (((int) dataLen[1]) & 0x00FF);
		if (dataforLEN > revData.length - 24) {
			return;
		}

		byte[] dataValue = new byte[dataforLEN];
		System.arraycopy(revData, 24, dataValue, 0, dataforLEN);
		if (isError) {// 不解密,直接使用原数据
			d_Plaintext = dataValue;
		} else {
			try {
				
				// If decryption throws, the trace is printed and a null plaintext is still passed
				// on.
				d_Plaintext = AESTest.decryptTCP(dataValue,D_dekey.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Packets whose status equals UtilsNet.ERROR are only logged as hex and are not delivered.
		if (UtilsNet.ERROR != no) {
			speakJData(d_Plaintext);
		}else{
			Jlog.d(TAG, "error "+" = "+BufChangeHex.encodeHexStr(d_Plaintext));
		}
	}

	public void actKeyFun(String originalkey) {
		// The payload is the fixed prefix bytes followed by the current D_enkey, encrypted with
		// that same key, so setInputActData must have set it first.
		outofStr = "00000000000000000010";
		byte[] outofDATA = sendp.hexStr2Bytes(outofStr);
		this.dataValue = deviceWlandata.combindData(outofDATA,
				this.D_enkey.getBytes());
		sendJData(deviceWlandata.giveTheDataValue(this.dataValue, originalkey,
				this.D_enkey.getBytes(), this.tagWlan, this.Dversion, this.Srid,
				this.Drid, false, false));
	}

	public void changeKeyFun(String originalkey) {
		// The new key held in D_dekey is the payload, encrypted with the old key still stored in
		// the database, so setInputChangeData must run first.
		String outofStr = "00000000000000000010";
		byte[] outofDATA = sendp.hexStr2Bytes(outofStr);
		byte[] keyBytes = operate.queryDeviceEnkey(this.Dversion, this.Dname,
				this.Duuid).getBytes();
		byte[] dataValue = deviceWlandata.combindData(outofDATA,
				this.D_dekey.getBytes());
		sendJData(deviceWlandata.giveTheDataValue(dataValue, originalkey,
				keyBytes, this.tagWlan, this.Dversion, this.Srid, this.Drid,
				false, false));
	}

	/**
	 * <br>功能简述: 
	 * 利用设备版本号设置心跳包
	 * <br>功能详述:
	 * <br>注意:
	 */
	public boolean sendHeartBeatPackage() {
		boolean tag=false;
		// Without deviceWlandata, heartBeatPkg keeps its earlier value, which is null until a
		// first heartbeat is built, and false is returned.
		if (deviceWlandata != null) {
			heartBeatPkg = deviceWlandata.heartBeatPackage(false,
					this.Dversion, 0, 0);
		}
		if(heartBeatPkg != null){
			tag = sendJData(heartBeatPkg);
		}
		return tag;
	}

	/**
	 * <br> 功能简述:
	 * 嵌入WLan设备数据（即是向实际局域网设备发送数据），
	 * 获取aes加密key，
	 * 组装数据包进行发送
	 * <br> 功能详述:
	 * <br> 注意:
	 * @param versiontag 
	 * @param username 
	 * @param uuid
	 * @param type 
	 * @param sid 
	 * @param rid
	 * @param value
	 * @param isTemp
	 * @param bigdata
	 */
	public void listenJData(int versiontag, String username, String uuid,
			int type, int sid, short rid, byte[] value, boolean isTemp, boolean bigdata) {
		//如果为临时加密,则不用加密该数据包
		if(isTemp){
			keyBytes = null;
		} else {
			// Local sends use the stored decryption key, while remote sends use the stored
			// encryption key; a temporary packet gets a null key instead.
			keyBytes = operate.queryDeviceDekey(versiontag, username, uuid)
				.getBytes();
		}
		
		// type and sid become two-byte fields placed ahead of rid and value; a null result sends
		// nothing.
		byte[] dataValueforListen = deviceWlandata.combindData(getDevClassBytes(type), getDnum(sid), rid, value);
		if(dataValueforListen != null){
			sendJData(deviceWlandata.giveTheDataValue(dataValueforListen, uuid,
					keyBytes, this.tagWlan, this.Dversion, this.Srid, this.Drid, isTemp, bigdata));
		}
		
	}

	/**
	 * <br>
	 * 功能简述: 
	 * 将数据送给UI
	 * <br>
	 * 功能详述: 
	 * <br>
	 * 注意:
	 * 
	 * @param revData
	 */
	private void speakJData(byte[] revData) {
		// D_dekey is copied into D_enkey, so after any delivered reply the key set by a change
		// request becomes the encryption key too.
		if(D_enkey!=null&&D_dekey!=null){
			setEnkeyFromData(Dversion, Dname, Duuid, D_dekey);
		}else{
			setEnkeyFromData(Dversion, Dname, Duuid, D_dekey);
		}
		departDevMsg.setAppTCPUIMessage(revData, this);
	}
	
	private boolean sendNetData(int verS, byte[] Netdata) {
		boolean tag = false;
		if(netThread != null){
			// The remote heartbeat time is also recorded before the send, and every remote packet
			// goes out with type 6.
			setNetHeartBeatTime(System.currentTimeMillis());
			tag = netThread.ServerSend(Netdata, (short) 6);
		}
		return tag;
	}
	
	public void setTagNet(boolean ischeck){
		this.tagNet =ischeck;
	}
	
	public boolean getTagNet(){
		return this.tagNet;
	}
	
			/**
			 * <br>功能简述: 
			 * 激活Sr设备前要更新的信息
			 * <br>功能详述:
			 * <br>注意:
			 * @param versionCode
			 * @param username
			 * @param uuid
			 * @param initKey
			 */
			public void actSrKeyFun(int versionCode, String username,
					String uuid, String initKey) {
				// Nothing happens for a device with no stored record. The payload is the fixed
				// prefix plus the initial key, encrypted with that same key and sent with ids
				// freshly read from the database.
				this.srDevChange = this.operate.queryDevice(versionCode, uuid, username);
				if(this.srDevChange != null){
					this.setDenkey(initKey);
					this.setDdekey(initKey);
					setNetDridSrid(versionCode, username, uuid);
					outofStr = "00000000000000000010";
					byte[] outofDATA = sendp.hexStr2Bytes(outofStr);//操作数
					byte[] dataValue = deviceNetData.combindData(outofDATA, initKey.getBytes());//组装数据
					this.sendNetData(versionCode, deviceNetData.giveTheDataValue(dataValue, uuid,
							initKey.getBytes(), this.tagNet, versionCode, this.TmpSrid, this.TmpDrid, false, false));
				}
			}
	
			/**
			 * <br>功能简述: 
			 * 改变Sr设备密钥前,更新信息
			 * <br>功能详述:
			 * <br>注意:
			 * @param versionCode
			 * @param username
			 * @param uuid
			 * @param new_codekey
			 */
			public void changeSrKeyFun(int versionCode, String username,
					String uuid, String new_codekey) {
				srDevChange = this.operate.queryDevice(versionCode, uuid, username);
				if(this.srDevChange != null){
					setNetDridSrid(versionCode, username, uuid);
					// The old encryption key is read from the database before D_dekey takes the
					// new one. The new key is the payload and the old key encrypts it, while
					// D_enkey stays unchanged until a reply arrives.
					TmpEnkey = operate.queryDeviceEnkey(versionCode, username, uuid).getBytes();
					this.setDdekey(new_codekey);
					String outofStr = "00000000000000000010";
					byte[] outofDATA = sendp.hexStr2Bytes(outofStr);//操作数
					byte[] dataValue = deviceNetData.combindData(outofDATA, new_codekey.getBytes());//存放操作数
					this.sendNetData(versionCode, deviceNetData.giveTheDataValue(dataValue, uuid, this.TmpEnkey,
							this.tagNet, versionCode, this.TmpSrid, this.TmpDrid, false, false));
				}
			}
	
	public void listenNetData(int versionCode, String username, String uuid,
			int type, int sid, short rid, byte[] value, boolean isTemp) {
		byte[] builddata= deviceNetData.combindData(this.sendp.contructIntTo2B(type), 
				this.sendp.contructIntTo2B(sid), rid, value);
		// isTemp is passed on, but the stored encryption key is still queried and handed over.
		this.TmpEnkey = operate.queryDeviceEnkey(
				versionCode, username, uuid).getBytes();
		setNetDridSrid(versionCode, username, uuid);
		this.sendNetData(versionCode, deviceNetData.giveTheDataValue(
				builddata, uuid, this.TmpEnkey, this.tagNet, versionCode, this.TmpSrid, this.TmpDrid, isTemp, false));
	}
	
	public void setNetHeartBeatTime(long heartTime) {
		this.mNetHeartBeatTime = heartTime;
	}

	public long getNetHeartBeatTime() {
		return this.mNetHeartBeatTime;
	}
	
	public boolean sendNetHeartBeatPackage(int versionCode, String username,
			String uuid) {//包头 发送数据
		// Ids are reloaded first, so the heartbeat carries the current database values.
		this.setNetDridSrid(versionCode, username, uuid);
		return this.sendNetData(versionCode, this.deviceNetData.heartBeatPackage(this.getTagNet(), versionCode, this.TmpSrid, this.TmpDrid));
	}
	
	private void setNetDridSrid(int versionCode, String username,String uuid){
			this.TmpSrid = operate.queryUserSrid(versionCode, username);
			this.TmpDrid = operate.queryDeviceDrid(versionCode, uuid, username);
	}
	
	public void setDdrid(int rtid1){
		this.ndrid = rtid1;
	}
	
	public int getDdrid(){
		return this.ndrid;
	}

	/**
	 * <br>功能简述: 
	 * 设置net设备基本信息
	 * <br>功能详述: 
	 * <br>注意:
	 * @param userVersion
	 * @param userName
	 * @param strUUID
	 * @param ndrid
	 */
	public void setNetDevice(int userVersion, String userName,
			String strUUID, int ndrid) {
		this.setDversion(userVersion);
		this.setDname(userName);
		this.setDuuid(strUUID);
		// The drid given here is stored apart from TmpDrid; remote sends always use TmpDrid from
		// the database.
		this.setDdrid(ndrid);
	}
}
