/*
 * Discovers, connects and controls devices reached either on the local network or through a remote
 * server, and reports results to the UI handler passed in. LAN discovery, server binds and
 * heartbeats, raw server replies and heartbeat-loss callbacks all arrive as Messages on
 * deviceExistHandler, which keeps the in-memory list foosList and the local database in step.
 * Server replies are parsed by revFromServer and upToUIMsg, which read tag-length-value blocks
 * from the payload. Public send methods look a device up in foosList and pick its LAN or server
 * path from its net tag. Account commands need netConnected, set only by message 20, and the tcpSr
 * created in ipHandler.
 */
package com.jieli.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.cyritra.HeartBeat.HeartBeatCallbackListener;
import com.cyritra.HeartBeat.HeartBeatMonitor;
import com.cyritra.code.AESTest;
import com.cyritra.data.DepartPlaintext;
import com.cyritra.data.RcvServerStaticConstruct;
import com.cyritra.data.UpToUI;
import com.cyritra.db.OrmLiteDbOP;
import com.cyritra.db.bean.DDevices;
import com.cyritra.db.bean.DbDevices;
import com.cyritra.db.bean.DbUsers;
import com.cyritra.debug.utils.Jlog;
import com.cyritra.device.DeviceFoo;
import com.cyritra.device.DeviceFooList;
import com.cyritra.device.MergeFun;
import com.cyritra.device.TcpServer;
import com.cyritra.device.UdpWlanServer;
import com.cyritra.tools.ComTools;
import com.cyritra.tools.NetworkEnable;
import com.cyritra.tools.RcvPro;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;
import com.cyritra.tools.UtilsWlan;
import com.og.tracerouteping.ui.TraceWebIP;

import java.util.Arrays;
import java.util.List;

public class WlanDeviceControl {
	private String TAG = "WlanDeviceControl";
	/**
	 * Returned by addDevice when the user is unknown or the device is already in foosList.
	 */
	private int ERROR_CODE = -1;
	/**
	 * Returned by addDevice once the connection thread has been requested.
	 */
	private int DEV_ADD_SUSS = 1;
	private boolean WLAN_SERVER = false;
	private Context ctx;
	private Handler h;
	private UdpWlanServer mWlanServer;
	private Thread rcvUdp;
	private Thread sendUdp;
	private List<DeviceFoo> mOldDevList;
	private DepartPlaintext departMsg;
	private MergeFun mergeThr;
	private TcpServer tcpSr;
	/**
	 * Holds the AES-decrypted key of the latest UPDATEBIND reply; it is a field, so it outlives
	 * the call that set it.
	 */
	private byte[] decodeDeviceKey;
	private OrmLiteDbOP operate;
	private TraceWebIP mTraceWebIP;
	private NetworkEnable mNetworkEnable;
	/**
	 * Its mDevicelistLocker is also held by deviceExistHandler while a lost device is removed from
	 * foosList.
	 */
	private HeartBeatMonitor mHeartBeatMonitor;
	/**
	 * Turns heartbeat-stop callbacks into what=0 messages on deviceExistHandler, arg1 4 for a LAN
	 * device and 8 for a server device, so that removal runs wherever deviceExistHandler handles
	 * its messages.
	 */
	private HeartBeatCallbackListener mHeartBeatCallbackListener = new HeartBeatCallbackListener() {

		@Override
		public void onWlanDeviceHeartBeatStop(DeviceFoo device) {
			sendMsgToHandler(deviceExistHandler, 0, 4, device);
		}

		@Override
		public void onNetDeviceHeartBeatStop(DeviceFoo device) {
			sendMsgToHandler(deviceExistHandler, 0, 8, device);
		}
	};

	/**
	 * On what 1 or 2 it forwards the IP and port to iportHandler, which sendMsgToHandler drops if
	 * null, then builds and starts a TcpServer to that address. Apart from the what value it
	 * forwards, both cases do the same thing.
	 */
	private Handler ipHandler = new Handler() {
		private boolean DBG = false;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendMsgToHandler(iportHandler, 1, msg.arg1, msg.obj);
				if (DBG)
					Jlog.d(TAG, "iHandler Ip" + " = " + msg.obj + ":" + msg.arg1);
				// tcpSr is the object every server send method and clearProgress use, so a message
				// here must come before those calls.
				tcpSr = new TcpServer(h, deviceExistHandler, ctx,
						(String) msg.obj, msg.arg1);
				tcpSr.start();

				break;

			case 2:
				sendMsgToHandler(iportHandler, 2, msg.arg1, msg.obj);
				if (DBG)
					Jlog.d(TAG, "iHandler 2" + " Ip = " + msg.obj + ":"
							+ msg.arg1);

				tcpSr = new TcpServer(h, deviceExistHandler, ctx,
						(String) msg.obj, msg.arg1);
				tcpSr.start();

				break;
			}
		}
	};
	/**
	 * Guards every server command; only message 20 sets it, and nothing in this class sets it back
	 * to false.
	 */
	private boolean netConnected = false;

	/**
	 * Single place where foosList changes in response to outside events. Handlers, heartbeat
	 * callbacks and revFromServer post here instead of changing the list directly.
	 */
	private Handler deviceExistHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DeviceFoo wlanDisConnectDevice;
			DeviceFoo netDisConnectDevice;
			switch (msg.what) {
			case 10:
				// device found on the LAN
				DeviceFoo wlanDevice = (DeviceFoo) msg.obj;
				// The false net tag makes sendCmdBuf and the key commands take the LAN path for
				// this device.
				wlanDevice.setTagNet(false);
				foosList.addDevFoo(wlanDevice);
				// Writes a database row only when no row with the same version, name and uuid
				// exists, so repeated discovery does not duplicate rows.
				if (!isExistDB(wlanDevice)) {
					operate.addDeviceWlan(wlanDevice.getDname(),
							wlanDevice.getDuuid(), wlanDevice.getDversion());
				}

				break;
			case 0:
				// device lost: arg1 is 8 for a server device, 4 for a LAN device
				synchronized (mHeartBeatMonitor.mDevicelistLocker) {

					if (msg.arg1 == 8) {
						netDisConnectDevice = (DeviceFoo) msg.obj;
						if (netDisConnectDevice != null) {
							toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, 8,
									netDisConnectDevice.getDuuid());

						}
						foosList.removeDevFoo(netDisConnectDevice);
					} else if (msg.arg1 == 4) {
						wlanDisConnectDevice = (DeviceFoo) msg.obj;

						toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, 4,
								wlanDisConnectDevice.getDuuid());

						// LAN loss goes through disConnectDevice, which closes the device thread
						// and removes it only if version, name and uuid match an entry.
						disConnectDevice(wlanDisConnectDevice.getDversion(),
								wlanDisConnectDevice.getDname(),
								wlanDisConnectDevice.getDuuid());
					}

				}
				break;

			case 12:
				// device bound through the server
				DeviceFoo netDevice = (DeviceFoo) msg.obj;
				// A true net tag routes later commands for this device through the server path.
				netDevice.setTagNet(true);
				foosList.addDevFoo(netDevice);

				break;
			case 24:
				// server heartbeat for a device
				DDevices mNetDevice = (DDevices) msg.obj;
				// Refreshes the server heartbeat time of every entry whose name, version and uuid
				// all match; if none matches, the message has no effect.
				for (DeviceFoo netRefreshTimeDev : foosList.deviceFoosList()) {
					if (netRefreshTimeDev.getDname().equals(
							mNetDevice.getDBname())) {
						if (netRefreshTimeDev.getDversion() == mNetDevice
								.getDBversion()) {
							if (netRefreshTimeDev.getDuuid().equals(
									mNetDevice.getDBuuid())) {
								netRefreshTimeDev
										.setNetHeartBeatTime(System
												.currentTimeMillis());
							}
						}

					}
				}

				break;
			case 26:
				// data received from the server
				revFromServer((DDevices) msg.obj);

				break;
			case 20:
				netConnected = true;
				break;
			case 23:
				// device data relayed by the server
				if (msg.arg1 == 7) {
					new RcvPro();
					RcvPro mTranData = RcvPro.createRcvSrPro((byte[]) msg.obj);

					srToUIMsg(mTranData.SrVersion, mTranData.SrDrid,
							mTranData.SrSrid, mTranData.SrCharterBuf,
							(short) 7);

				}

				break;
			default:
				break;
			}
		}

		// True when any stored row for this version and name has the same uuid. A null list or
		// null rows yield false.
		private boolean isExistDB(DeviceFoo wlanDevice) {
			boolean DB = false;
			List<DbDevices> devlist = operate.queryDevices(
					wlanDevice.getDversion(), wlanDevice.getDname());
			if (devlist != null) {
				for (DbDevices dev : devlist) {
					if (dev != null) {
						if (dev.getDBuuid().equals(wlanDevice.getDuuid())) {
							DB = true;
						}
					}
				}
			}
			return DB;

		}
	};

	/**
	 * The heartbeat monitor is built, given its listener and started before foosList, because
	 * DeviceFooList is constructed around that monitor. The broadcast address comes from the
	 * system property speakers.broadcast.ip and defaults to the limited broadcast address
	 * 255.255.255.255.
	 */
	public WlanDeviceControl(Context c, Handler handler) {

		ctx = c;
		h = handler;
		tools = new ComTools();
		mNetworkEnable = new NetworkEnable(ctx);
		departMsg = new DepartPlaintext(ctx, h);
		mWlanServer = new UdpWlanServer(c, h, System.getProperty("speakers.broadcast.ip", "255.255.255.255"), UtilsWlan.SERVER_PORT);
		toUI = new UpToUI(h, c);
		operate = new OrmLiteDbOP(ctx);
		mergeThr = new MergeFun(ctx);
		mHeartBeatMonitor = new HeartBeatMonitor();
		mHeartBeatMonitor.registerListener(mHeartBeatCallbackListener);
		mHeartBeatMonitor.start();

		foosList = new DeviceFooList(mHeartBeatMonitor);

	}

	/**
	 * Same as the two-argument constructor except that mHeartBeatTimes goes to the monitor, so a
	 * change to one constructor should be copied to the other.
	 */
	public WlanDeviceControl(Context c, Handler handler, long mHeartBeatTimes) {

		ctx = c;
		h = handler;
		tools = new ComTools();
		mNetworkEnable = new NetworkEnable(ctx);
		departMsg = new DepartPlaintext(ctx, h);
		mWlanServer = new UdpWlanServer(c, h, System.getProperty("speakers.broadcast.ip", "255.255.255.255"), UtilsWlan.SERVER_PORT);
		toUI = new UpToUI(h, c);
		operate = new OrmLiteDbOP(ctx);
		mergeThr = new MergeFun(ctx);
		mHeartBeatMonitor = new HeartBeatMonitor(mHeartBeatTimes);
		mHeartBeatMonitor.registerListener(mHeartBeatCallbackListener);
		mHeartBeatMonitor.start();

		foosList = new DeviceFooList(mHeartBeatMonitor);

	}

	
	
	/**
	 * Calls setWifiEnabled only when the requested state differs from the current one.
	 */
	public void toggleWiFi(boolean status) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		if (status == true && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		} else if (status == false && wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	

	/**
	 * The checks run in order. First, if the static deviceTag read right after
	 * createNetSrCharterBuf is 9, error 22 is sent. Next comes a command matching the DDevices
	 * command, then raw command 7, which is reposted as what 23 and reaches srToUIMsg, then
	 * INFORM. Example: SrCmd 7 with a different device command takes the third branch.
	 */
	public void revFromServer(DDevices netDevice) {
		RcvPro ser = RcvPro.createRcvSrPro(netDevice.getDeviceData());
		RcvServerStaticConstruct charterSer = RcvServerStaticConstruct
				.createNetSrCharterBuf(ser.SrCharterBuf);
		if (RcvServerStaticConstruct.deviceTag == 9) {
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 22,
					charterSer.valueData);
		} else if (tools.checkSrCMD(ser.SrCmd, netDevice.getDevCMD())) {
			upToUIMsg(ser.SrVersion, ser.SrDrid, ser.SrSrid,
					netDevice.getDevCMD(), ser.SrCharterBuf, netDevice);
		} else if (7 == ser.SrCmd) {
			sendMsgToHandler(deviceExistHandler, 23,
					7, netDevice.getDeviceData());
		} else if (tools.checkSrCMD(ser.SrCmd, UtilsNet.INFORM)) {
			upToUIMsg(ser.SrVersion, ser.SrDrid, ser.SrSrid,
					UtilsNet.INFORM, ser.SrCharterBuf, netDevice);
		}

	}

	/**
	 * strUUID, bindsDrid and bindKey are scratch values reused by every loop iteration in
	 * upToUIMsg.
	 */
	private String strUUID;
	/**
	 * Set only by a LOGIN reply, and read by BIND_DEV, UPDATEBIND and DOWNFILE; until a LOGIN
	 * reply has been handled it is null.
	 */
	private String loginName;
	private byte[] bindsDrid;
	private String bindKey;
	private byte[] valuedecode;
	private Handler iportHandler;
	private int loginSrid;

	/**
	 * Each case reads a 2-byte tag, a 2-byte length and then the value. Any block that hasBytes
	 * rejects ends the case with a silent break, so a short payload changes nothing.
	 */
	private void upToUIMsg(int version, int srid, int drid, short cmd,
			byte[] charterData, DDevices netDevice) {
		switch (cmd) {
		case UtilsNet.BIND_DEV:
			// bound device list: 24-byte uuid followed by 4-byte drid per entry
			String charterbindStr;
			

			// At least the 4 header bytes must be present before the tag and length are copied.
			if (!hasBytes(charterData, 0, 4)) {
				break;
			}
			byte[] bindtag = new byte[2];
			System.arraycopy(charterData, 0, bindtag, 0,
					2);
			byte[] bindLen = new byte[2];
			System.arraycopy(charterData, 2, bindLen, 0,
					2);
			int bindforlen = SendPro.bytesToInt(bindLen);
			if (!hasBytes(charterData, 4, bindforlen)) {
				break;
			}

			byte[] charterAllUUID = new byte[bindforlen];

			System.arraycopy(charterData, 2
					+ 2, charterAllUUID, 0,
					bindforlen);

			// Entries are 28 bytes each. Example: length 56 gives 2 entries, with uuids at 0 and
			// 28 and drids at 24 and 52. A tail shorter than 28 is ignored, so length 60 also
			// gives 2.
			int nUUID = bindforlen / 28;

			for (int i = 0; i < nUUID; i++) {

				strUUID = tools.calcuUUID(charterAllUUID, i
						* 28);
				bindsDrid = tools
						.calcuDrid(
								charterAllUUID,
								i
										* 28
										+ 24);

				byte[] errorDridBytes = new byte[4];
				errorDridBytes[0] = (byte) 255;
				errorDridBytes[1] = (byte) 255;
				errorDridBytes[2] = (byte) 255;
				errorDridBytes[3] = (byte) 255;

				// Arrays.equals compares contents. A drid of four 0xFF bytes makes the UI get
				// error 23 for this entry, and no device is created for it.
				if (Arrays.equals(bindsDrid, errorDridBytes)) {
					charterbindStr = "not exist this devices on server!";
					toUI.setMsgArg(UtilsNet.CONN_ERROR,
							23, charterbindStr);
				} else {

					DeviceFoo deviceNet = new DeviceFoo(ctx, h,
							deviceExistHandler, netDevice.getTser());

					DeviceFoo tmpDev = getTmpDevice(version,
							netDevice.getDBname(), strUUID);
					// Only devices not already in foosList, matched by version, server name and
					// uuid, are posted as what 12 and get their drid stored. Status 7 goes to the
					// UI for every entry that is not an error, whether new or already present.
					if (deviceNet != null && tmpDev == null) {
						deviceNet.setNetDevice(version, loginName, strUUID,
								SendPro.bytesToInt(bindsDrid));
						// add to devices list;
						sendMsgToHandler(deviceExistHandler,
								12,
								7, deviceNet);
						operate.UpDateDeviceDRID(version,
								netDevice.getDBname(), strUUID,
								SendPro.bytesToInt(bindsDrid));
					}

					toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG,
							7, strUUID);

				}
			}
			break;

		case UtilsNet.LOGIN:
			// login reply

			new RcvPro();

			// Stores the user with the password carried in netDevice, records the server srid in
			// the database and passes it to the TcpServer, then tells the UI the login name.
			RcvPro mRcv2 = RcvPro.createRcvSr2Values(charterData);
			loginName = mRcv2.NetloginName;
			loginSrid = mRcv2.NetValues_srid;
			Jlog.d(TAG, loginName + ":" + loginSrid);
			operate.addUserInform(loginName, netDevice.getDBpwd(), version);
			operate.UpDateUserRID(version, loginName, loginSrid);
			netDevice.getTser().setTmpSrid(loginSrid);
			netDevice.getTser().setNetPwd(loginName);

			toUI.setMsgArg(UtilsNet.LOGIN_USER, 12,
					loginName);

			break;
		case UtilsNet.UPDATEBIND:
			// updated device: uuid block followed by an encrypted key block

			if (!hasBytes(charterData, 0, 4)) {
				break;
			}
			byte[] updateltag = new byte[2];
			System.arraycopy(charterData, 0, updateltag, 0,
					2);
			byte[] updateLen = new byte[2];
			System.arraycopy(charterData, 2, updateLen,
					0, 2);
			int updateforlen = SendPro.bytesToInt(updateLen);
			// Checks the uuid block plus the 4-byte header of the key block that follows it.
			// Example: updateforlen 24 puts the uuid at 4 to 27, the key tag at 28, the key length
			// at 30 and the key from 32.
			if (updateforlen < 0 || !hasBytes(charterData, 4, updateforlen + 4)) {
				break;
			}

			byte[] charterUpdateUUID = new byte[updateforlen];

			System.arraycopy(charterData, 2
					+ 2, charterUpdateUUID, 0,
					updateforlen);
			String update_net_uuid = RcvPro.byteToHexString(charterUpdateUUID);
			String update_key;
			byte[] updateCodeltag = new byte[2];
			System.arraycopy(charterData, updateforlen
					+ 4, updateCodeltag, 0,
					2);

			byte[] updateCodeLen = new byte[2];
			System.arraycopy(charterData, updateforlen
					+ 4 + 2,
					updateCodeLen, 0, 2);
			int updateCodeforlen = SendPro.bytesToInt(updateCodeLen);
			// The key value starts updateforlen + 8 bytes in, after both headers.
			if (!hasBytes(charterData, updateforlen + 8, updateCodeforlen)) {
				break;
			}

			byte[] charterUpdateKey = new byte[updateCodeforlen];

			System.arraycopy(charterData, updateforlen + 4
					+ 2 + 2,
					charterUpdateKey, 0, updateCodeforlen);

			try {
				decodeDeviceKey = AESTest.decrypt(charterUpdateKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The decrypted key bytes are turned into uppercase hex and passed through hex2Str to
			// give the stored key string.
			update_key = ComTools.hex2Str(RcvPro
					.byteToHexString(decodeDeviceKey).toUpperCase());
			// Deleting before adding replaces any existing row for this user and uuid rather than
			// adding a second one.
			operate.delDevices(version, loginName, update_net_uuid);
			operate.addDownloadDevice(version, loginName, update_net_uuid,
					update_key);

			toUI.setMsgArg(UtilsNet.BIND_DEVICE, 2,
					update_net_uuid);
			break;
		case UtilsNet.DELETEBIND:
			// device deleted on the server

			if (!hasBytes(charterData, 0, 4)) {
				break;
			}
			byte[] deltag = new byte[2];
			System.arraycopy(charterData, 0, deltag, 0,
					2);
			byte[] delLen = new byte[2];
			System.arraycopy(charterData, 2, delLen, 0,
					2);
			int delforlen = SendPro.bytesToInt(delLen);
			if (!hasBytes(charterData, 4, delforlen)) {
				break;
			}

			byte[] charterDelUUID = new byte[delforlen];

			System.arraycopy(charterData, 2
					+ 2, charterDelUUID, 0,
					delforlen);

			String off_net_uuid = RcvPro.byteToHexString(charterDelUUID);
			DbDevices dev = operate.queryDevice(version, off_net_uuid,
					netDevice.getDBname());
			// If the device is stored, it is treated as lost through what 0 with arg1 8, which
			// sends status 8 to the UI and drops it from foosList.
			if (dev == null) {
				toUI.setMsgArg(UtilsNet.CONN_ERROR,
						23, " no exist device !");
			} else {
				DeviceFoo device = getTmpDevice(version,
						netDevice.getDBname(), off_net_uuid);
				sendMsgToHandler(deviceExistHandler,
						0, 8,
						device);
			}
			break;

		case UtilsNet.DOWNFILE:
			// downloaded device list: 24-byte uuid followed by a 16-byte key per entry

			if (!hasBytes(charterData, 0, 4)) {
				break;
			}
			byte[] downtag = new byte[2];
			System.arraycopy(charterData, 0, downtag, 0,
					2);
			byte[] downLen = new byte[2];
			System.arraycopy(charterData, 2, downLen, 0,
					2);
			int downforlen = SendPro.bytesToInt(downLen);
			if (!hasBytes(charterData, 4, downforlen)) {
				break;
			}

			byte[] charterAllUUIDKeys = new byte[downforlen];

			System.arraycopy(charterData, 2
					+ 2, charterAllUUIDKeys, 0,
					downforlen);

			// Entries are 40 bytes each, for example 80 bytes gives 2 entries with keys at 24 and
			// 64.
			int nUUIDkey = downforlen / 40;

			// All of the user's stored devices are deleted first, so the downloaded list replaces
			// them, even when it holds zero entries.
			operate.delDevsOfUser(version, loginName);
			for (int i = 0; i < nUUIDkey; i++) {

				strUUID = tools.calcuUUID(charterAllUUIDKeys, i
						* 40);
				bindKey = tools
						.calcuKey(
								charterAllUUIDKeys,
								i
										* 40
										+ 24);

				operate.addDownloadDevice(version, loginName, strUUID, bindKey);

			}

			toUI.setMsgArg(UtilsNet.DOWN_FINISH, 1,
					"download ok");
			break;

		case UtilsNet.INFORM:
			// device online state reported by the server

			if (!hasBytes(charterData, 0, 12)) {
				break;
			}
			byte[] inform_tag = new byte[2];
			System.arraycopy(charterData, 0, inform_tag, 0,
					2);

			byte[] inform_Len = new byte[2];
			System.arraycopy(charterData, 2, inform_Len, 0, 2);
			SendPro.bytesToInt(inform_Len);

			byte[] inform_value = new byte[4];

			System.arraycopy(charterData, 2
					+ 2, inform_value, 0, 4);

			int inform_drid = SendPro.bytesToInt(inform_value);

			byte[] status_value = new byte[4];

			System.arraycopy(charterData, 2
					+ 2 + 4, status_value, 0, 4);

			int inform_status = SendPro.bytesToInt(status_value);

			// Status 1 only informs the UI. Any other status looks the device up by drid and sends
			// it through the what 0, arg1 8 loss path.
			if (1 == inform_status) {
				toUI.setMsgArg(UtilsNet.Sr_INFORM, 7,
						"device online");
			} else {
				DbDevices dev2 = operate.queryDevice(version,
						netDevice.getDBname(), inform_drid);
				if (dev2 == null) {
					toUI.setMsgArg(UtilsNet.CONN_ERROR,
							23,
							" no exist device !");
				} else {

					String uuid = dev2.getDBuuid();
					int sSrid = operate
							.queryUserSrid(version, netDevice.getDBname());
					new DDevices(version,
							netDevice.getDBname(), uuid, sSrid, inform_drid);
					DeviceFoo deviceNet = getTmpDevice(version,
							netDevice.getDBname(), uuid);

					sendMsgToHandler(deviceExistHandler,
							0,
							8, deviceNet);
				}
			}
			break;

		case UtilsNet.REGISTER:
			// value string from the server
			new RcvPro();
			RcvPro mRcv1 = RcvPro.createRcvSrValues(charterData);
			// createRcvSrValues can return null, in which case no UI message is sent.
			if (mRcv1 != null) {
				String charterStr = mRcv1.NetValuesString;
				toUI.setMsgArg(UtilsNet.REGISTER_USER, 11, charterStr);
			}

			break;
		}
	}

	/**
	 * Acts only on command 7 with more than 4 bytes. The value block is decrypted with the key of
	 * the in-memory device, found through the database row for this version, srid and drid, and
	 * the plaintext goes to departMsg.
	 */
	private void srToUIMsg(int srVersion, int srSrid, int srDrid,
			byte[] charterData, short cmd) {

		if (7 == cmd && charterData != null
				&& charterData.length > 4) {

			byte[] rcvdata = new byte[2];
			System.arraycopy(charterData, 0, rcvdata, 0, 2);

			byte[] rcvdataLen = new byte[2];
			System.arraycopy(charterData, 2, rcvdataLen, 0, 2);
			int rcvdataforlen = SendPro.bytesToInt(rcvdataLen);
			if (!hasBytes(charterData, 4, rcvdataforlen)) {
				return;
			}

			byte[] rcvdatavalue = new byte[rcvdataforlen];

			System.arraycopy(charterData,
					2 + 2, rcvdatavalue,
					0, rcvdataforlen);

			DbDevices onlineDev = operate.queryDevice(srVersion, srSrid,
					srDrid);
			// Without a stored row there is no user id and uuid to find the in-memory device with,
			// so the data is dropped.
			if (onlineDev == null) {
				return;
			}
			DeviceFoo devFoo = getTmpDevice(srVersion, onlineDev.getUserid(),
					onlineDev.getDBuuid());

			// If devFoo is null, getDdekey throws inside this try and is caught, and the null
			// check below then skips delivery.
			try {
				valuedecode = AESTest.decryptTCP(rcvdatavalue, devFoo
						.getDdekey().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (devFoo != null) {
				departMsg.setAppTCPUIMessage(valuedecode, devFoo);
			}

		}

	}

	/**
	 * True when data holds len bytes from offset. Writing the test as len <= length - offset keeps
	 * it from overflowing int. Example: length 10 with offset 4 allows len 6 but not 7, and a
	 * negative len from a length field gives false.
	 */
	private static boolean hasBytes(byte[] data, int offset, int len) {
		return data != null && offset >= 0 && len >= 0
				&& offset <= data.length && len <= data.length - offset;
	}

	/**
	 * Builds a plain Message. A null handler drops it with no error.
	 */
	private void sendMsgToHandler(Handler hand, int w, int arg1, Object o) {
		Message ipMsg = new Message();
		ipMsg.what = w;
		ipMsg.arg1 = arg1;
		ipMsg.obj = o;
		if (hand != null)
			hand.sendMessage(ipMsg);
	}

	private ComTools tools;

	int i = 0;
	/**
	 * Text sent to the UI with error -3 when addDevice finds no stored user.
	 */
	String strUname = "please login !";
	private DeviceFooList foosList;

	/**
	 * Linear search that returns the first entry matching version, name and uuid, or null. The
	 * size check only exits early for an empty list.
	 */
	private DeviceFoo getTmpDevice(int version, String username, String uuid) {

		if (foosList.deviceFoosList().size() > 0) {
			for (DeviceFoo d : foosList.deviceFoosList()) {
				if (version == d.getDversion()) {
					if (username.equals(d.getDname())) {
						if (uuid.equals(d.getDuuid())) {
							return d;
						}

					}
				}

			}
		}
		return null;

	}

	/**
	 * Same match as getTmpDevice but reports only whether an entry exists.
	 */
	private boolean getTmplistDevice(int version, String username, String uuid) {

		if (foosList.deviceFoosList().size() > 0) {
			for (DeviceFoo d : foosList.deviceFoosList()) {
				if (version == d.getDversion()) {
					if (username.equals(d.getDname())) {
						if (uuid.equals(d.getDuuid())) {
							return true;
						}

					}
				}

			}
		}
		return false;

	}

	/**
	 * Matches on the numeric user id instead of the name, for server data that carries ids.
	 */
	private DeviceFoo getTmpDevice(int srVersion, int userid, String uuid) {

		if (foosList.deviceFoosList().size() > 0) {
			for (DeviceFoo d : foosList.deviceFoosList()) {
				if (srVersion == d.getDversion()) {
					if (userid == d.getUserID()) {
						if (uuid.equals(d.getDuuid())) {
							return d;
						}

					}
				}

			}
		}
		return null;

	}

	private UpToUI toUI;
	/**
	 * Closes every device thread, then removes all entries. It returns true only when the list had
	 * entries and is empty afterwards, so an empty list gives false.
	 */
	private boolean disConnectAllTmpDevices() {

		boolean dis = false;
		if (foosList.deviceFoosList().size() > 0) {
			for (DeviceFoo d : foosList.deviceFoosList()) {

				d.closeWlanThread(d.getDuuid());

			}
			foosList.removeDevFooList(foosList.deviceFoosList());
			if (foosList.deviceFoosList().size() == 0) {
				dis = true;
			}
		}

		return dis;

	}

	public void queryDeviceUser() {

		// Runs the queries for all devices and users; nothing is returned to the caller.
		operate.queryallTBDevice();
		operate.queryallUser();

	}

	private boolean closeUdp() {
		// Always reports true, whatever udpClose does.
		mWlanServer.udpClose();
		return true;

	}

	public void startSearchDevices() {

		// Delegates discovery to the UDP server, whose results reach the handler given to it in
		// the constructor.
		mWlanServer.startSearchThread();

	}

	public void stopSearchDevices() {

		mWlanServer.stopSearchThread();

	}

	/**
	 * @return 1成功，其它失败
	 */
	public int addDevice(String username, int version, String uuid, String ip,
			int port) {

		// A stored user row is required. The guest user is created on demand with the guest
		// password, while any other unknown user gets error -3 and ERROR_CODE.
		DbUsers duser = operate.queryUser(version, username);

		if (duser == null) {
			if (username.compareTo(UtilsNet.GUESTUSER) == 0) {
				Jlog.d("XVXVXV", "  active--> 005  uuid: " + uuid);
				operate.addUserInform(username, UtilsNet.GUESTPWD
						, version);
			} else {
				Jlog.d("XVXVXV", "  active--> 006  uuid: " + uuid);
				toUI.setMsgArg(UtilsNet.CONN_ERROR,
						-3, strUname);
				return ERROR_CODE;
			}
		}

		// The break limits the loop to one pass, but getTmplistDevice scans the whole list. A
		// duplicate version, user and uuid gives status 3 and ERROR_CODE.
		if (foosList.deviceFoosList().size() > 0) {
			for (DeviceFoo foo : foosList.deviceFoosList()) {
				if (getTmplistDevice(version, username, uuid)) {
					toUI.setMsgArg(UtilsWlan.CONN_STATUS_MSG, 3,
							uuid);
					return ERROR_CODE;
				}
				break;
			}
		}

		// MergeFun starts the connection, and success is returned right after the request, before
		// any device is confirmed.
		mergeThr.setNewDeviceThread(version, username, uuid, ip, port, h,
				deviceExistHandler);

		return DEV_ADD_SUSS;

	}

	public boolean deleteDevice(int version, String username, String uuid) {
		boolean result = false;

		// Only a device present in foosList is disconnected and its row deleted; otherwise the
		// database is left as is and false is returned.
		DeviceFoo d = getTmpDevice(version, username, uuid);
		if (d != null) {
			disConnectDevice(version, username, uuid);
			operate.delDevices(version, username, uuid);

			result = true;

		}
		return result;

	}

	public void deleteAllDevices(int version, String username) {
		// In-memory devices are closed first, then the device tables are cleared, followed by the
		// rows for this user.
		disConnectAllTmpDevices();
		operate.delallDevices();
		foosList.removeDevFooList(foosList.deviceFoosList());
		operate.delDevsOfUser(version, username);

	}

	public boolean disConnectDevice(int version, String username, String uuid) {
		boolean result = false;

		// Returns false when no entry matches, and then no thread is closed.
		DeviceFoo d = getTmpDevice(version, username, uuid);
		if (d != null) {
			d.closeWlanThread(uuid);
			foosList.removeDevFoo(d);
			result = true;
		}
		return result;

	}

	public void disConnectAllDevices() {

		// Closes and removes every in-memory device, and does not touch the database.
		disConnectAllTmpDevices();
		foosList.removeDevFooList(foosList.deviceFoosList());
	}

	public void sendActKeyCmd(int version, String username, String uuid,
			String init_codekey) {

		// The input is stored on the device first, then sent by LAN or by server according to its
		// net tag. An unknown device gets CONN_ERROR 0.
		DeviceFoo dev = getTmpDevice(version, username, uuid);
		if (dev != null) {
			dev.setInputActData(version, username, uuid, init_codekey);
			if (dev.getTagNet() == false) {
				dev.actKeyFun(uuid);
			} else {
				dev.actSrKeyFun(version, username, uuid, init_codekey);
			}
		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 0);
		}
	}

	public void sendChangeKeyCmd(int version, String username, String uuid,
			String new_codekey) {

		// Follows the same pattern as sendActKeyCmd, with the change-key calls.
		DeviceFoo dev = getTmpDevice(version, username, uuid);
		if (dev != null) {
			dev.setInputChangeData(version, username, uuid, new_codekey);
			if (dev.getTagNet() == false) {
				dev.changeKeyFun(uuid);
			} else {
				dev.changeSrKeyFun(version, username, uuid, new_codekey);

			}
		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 0);
		}
	}

	public void sendCmdBuf(int version, String username, String uuid,
			int devClass, int num, short devCmd, byte[] data, boolean pkgCode,
			boolean bigDataCode) {

		DeviceFoo dev = getTmpDevice(version, username, uuid);

		if (dev != null) {
			// bigDataCode is passed only on the LAN path; the server path takes pkgCode alone.
			if (dev.getTagNet() == false) {
				dev.listenJData(version, username, uuid, devClass, num, devCmd,
						data, pkgCode, bigDataCode);
			} else {
				dev.listenNetData(version, username, uuid, devClass, num,
						devCmd, data, pkgCode);
			}
		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR, 0);
		}
	}

	public void sendBindCmd(int version, String username, String uuid) {
		DbDevices dev = operate.queryDevice(version, uuid, username);
		// Needs a live server connection and a stored row, whose stored key is sent with the bind
		// command.
		if (netConnected == true && dev != null) {

			tcpSr.sendBindKeyCmd(version, uuid, dev.getDBekey());
		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR,
					-3);
		}
	}

	public void sendBindUpdateCmd(int version, String username, String uuid) {
		DbDevices device = operate.queryDevice(version, uuid, username);
		// Also requires the stored uuid to equal the one requested.
		if (netConnected == true && device != null
				&& uuid.equals(device.getDBuuid())) {
			tcpSr.sendBindKeyCmd(version, uuid, device.getDBekey());
		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR,
					-3);
		}
	}

	public void sendBindDelCmd(int version, String username, String uuid) {
		DbDevices device = operate.queryDevice(version, uuid, username);
		DeviceFoo tmpNetDev = getTmpDevice(version, username, uuid);
		// Also requires the device to be in foosList before the delete is sent to the server.
		if (netConnected == true && device != null
				&& uuid.equals(device.getDBuuid()) && tmpNetDev != null) {
			tcpSr.sendBindDelCmd(version, username, uuid);

		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR,
					-3);
		}
	}

	public void sendLoginCmd(int version, String username, String pwd) {
		// The stored srid and drid are cleared before the connection check, so they are cleared
		// even when the login is refused with error -3.
		operate.clearSridDrid();
		if (netConnected == true) {
			tcpSr.setDataFromUI(version, username, pwd);
			tcpSr.sendLoginCmd(version, username, pwd);

		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR,
					-3);
		}

	}

	public void sendRegisterCmd(int version, String username, String pwd) {
		// Register and download both need netConnected, and report error -3 otherwise.
		if (netConnected == true) {

			tcpSr.sendRegisterCmd(version, username, pwd);

		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR,
					-3);
		}
	}

	public void sendDownloadCmd(int version, String username, String pwd) {
		if (netConnected == true) {

			tcpSr.sendDownloadCmd(version, username, pwd);

		} else {
			toUI.setMsgArg(UtilsNet.CONN_ERROR,
					-3);
		}
	}

	/**
	 * Closes the UDP server and the current tcpSr and drops the thread references. The heartbeat
	 * monitor and foosList are left untouched.
	 */
	public void clearProgress() {
		if (mWlanServer != null) {

			mWlanServer.udpClose();
		}

		if (rcvUdp != null)
			rcvUdp = null;
		if (sendUdp != null)
			sendUdp = null;

		if (tcpSr != null) {
			tcpSr.close();
		}

	}

}
