/*
 * Turns device packets into UI messages. sendBroadcastUIMessage decrypts a UDP discovery packet,
 * parses it with RcvPro and posts the device list from DDevices through UpToUI. setAppTCPUIMessage
 * decodes a TCP packet and forwards nonzero commands. When class, number and command are all zero,
 * it compares the returned key with the stored DbDevices record, updates that record and reports a
 * key status.
 */
package com.cyritra.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cyritra.code.AESTest;
import com.cyritra.db.OrmLiteDbOP;
import com.cyritra.db.bean.DDevices;
import com.cyritra.db.bean.DbDevices;
import com.cyritra.device.DeviceFoo;
import com.cyritra.tools.BufChangeHex;
import com.cyritra.tools.RcvPro;
import com.cyritra.tools.UtilsWlan;

import java.util.Arrays;
import java.util.List;

public class DepartPlaintext {

	private boolean DBG = false;
	private String TAG = "DepartPlaintext";

	private String T_UUID = "tcp_uuid";
	private String BUF = "tcp_app_buf"; // 反馈的数据
	private String CMD = "tcp_app_cmd"; // CMD命令
	private String DEV_ClASS = "tcp_class"; // 程序类别bang定-类别
	private String DEV_NUM = "tcp_num";

	private RcvPro rcvAllPro;

	private RcvPro udpPro;

	private UpToUI toUI;
	private OrmLiteDbOP operate;
	int i = 0; // 0:不改变密钥 1：改变密钥
	int key_status = -1; // 控制UI进度，-1为初始密钥状态
	/**
	 * Reused across calls, so every broadcast goes through this same DDevices instance via
	 * addRevInList.
	 */
	private DDevices devices = new DDevices();

	public DepartPlaintext(Context c, Handler h) {
		toUI = new UpToUI(h, c);
		operate = new OrmLiteDbOP(c);
	}

	public void sendBroadcastUIMessage(boolean simpleConfigure, byte[] mUdpMi) {
		// Packets shorter than the 24-byte header are dropped: the version sits at offsets 2–3, a
		// tag at 20–21, the payload length at 22–23 and the encrypted payload from 24.
		if (mUdpMi == null || mUdpMi.length < 24) {
			return;
		}
		// 获取版本号
		byte[] verByte = new byte[2];
		System.arraycopy(mUdpMi, 2, verByte, 0, 2);
		int version = byte2Int(verByte);

		byte[] plaintextTag = new byte[2];

		byte[] datLen = new byte[2];
		System.arraycopy(mUdpMi, 20, plaintextTag, 0, 2);
		System.arraycopy(mUdpMi, 22, datLen, 0, 2);

		// 数据长度
		int plaintext_len = byte2Int(datLen);
		// Example: a 40-byte packet allows at most 16 payload bytes, so a declared length of 17 is
		// rejected before copying.
		if (plaintext_len > mUdpMi.length - 24) {
			return;
		}

		byte[] plaintextValue = new byte[plaintext_len];
		System.arraycopy(mUdpMi, 24, plaintextValue, 0, plaintext_len);
		byte[] plaintext = new byte[plaintext_len];
		// If decryption throws or returns fewer than plaintext_len bytes, the exception is printed
		// and plaintext stays zero-filled.
		try {
			System.arraycopy(AESTest.decrypt(plaintextValue), 0, plaintext,
					0, plaintext_len);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 创建rcv实例

		rcvAllPro = new RcvPro();

		udpPro = RcvPro.createRcvUdpData(plaintext);

		String uuid32 = udpPro.dUUID.substring(0, 32);// 获取前32位
		List<DDevices> devUdpMsglist;
		// Without a device name, the shorter addRevInList overload is used, which takes no name or
		// ApSp.
		if (udpPro.DeviceName != null) {
			devUdpMsglist = devices.addRevInList(udpPro.dUUID, version,
					udpPro.TcpPort, udpPro.IpAddr, udpPro.EntryCount,
					udpPro.ClassdataBuf, udpPro.NumdataBuf, uuid32, simpleConfigure,
					udpPro.DeviceName, udpPro.ApSp);
		} else {
			devUdpMsglist = devices.addRevInList(udpPro.dUUID, version,
					udpPro.TcpPort, udpPro.IpAddr, udpPro.EntryCount,
					udpPro.ClassdataBuf, udpPro.NumdataBuf, uuid32, simpleConfigure);
		}
		toUI.setMsgArg(UtilsWlan.DEVS_MSG, 11,
				devUdpMsglist);
	}

	/**
	 * Reads two bytes as a big-endian unsigned value, e.g. {0x01, 0x02} gives 258 and {0xFF, 0xFF}
	 * gives 65535.
	 */
	public int byte2Int(byte[] verByte) {
		return ((verByte[0] << 8) & 0xff00) | (verByte[1] & 0xff);
	}

	public void setAppTCPUIMessage(byte[] speakData, DeviceFoo deviceFoo) {
		if (speakData != null) {// 发送所有的数据到应用层
			toUI.setMsgArg(UtilsWlan.DEBUG,
					UtilsWlan.DEBUG_DERCV,
					BufChangeHex.encodeHexStr(speakData));
		}

		RcvPro app = RcvPro.createRcvDecodeData(speakData);// 首先是KEY认证
		if (app != null) {
			byte[] dataBuf = app.SrDevBuf;
			int devClass = app.SrDevClass;
			int num = app.SrDevNum;
			short cmd = app.SrDevCMD;
			Bundle cmdBundle = new Bundle();
			cmdBundle.putByteArray(BUF, dataBuf);// 附带数据
			cmdBundle.putInt(DEV_ClASS, devClass);
			cmdBundle.putInt(DEV_NUM, num);
			cmdBundle.putShort(CMD, cmd);
			// deviceFoo must be non-null here, because its UUID is read for every decoded packet.
			cmdBundle.putString(T_UUID, deviceFoo.getDuuid());
			// 不是空命令，反馈应用层命令，执行针对应用层操作
			if (app.SrDevCMD != 0) {
				// Only nonzero commands reach the UI; a zero command with zero class and number is
				// the key reply handled next.
				toUI.setMsgArg(UtilsWlan.DEV_CMD_MSG,
						12, cmdBundle);
			}

			// 设备的类别、居号、CMD都为空-进行判断是否更改过密钥
			if (devClass == 0 && num == 0 && cmd == 0 && dataBuf != null) {
				// Outcome: key_status 1 when no key is stored and the reply matches Denkey, which
				// equals Ddekey. It is 2 when the reply equals Ddekey, differs from the stored
				// dkey, and the two stored keys agree. It is 1 when the reply equals Denkey and
				// the stored keys. It is 0 otherwise. Each success writes Ddekey into both stored
				// fields.
				byte[] devDkey = null;
				byte[] devEkey = null;
				DbDevices device = operate.queryDevice(
						deviceFoo.getDversion(), deviceFoo.getUserID(),
						deviceFoo.getDuuid()); // 所需要的设备

				// Both keys stay null unless the record has both strings, so
				// Arrays.equals(devDkey, null) below means no stored dkey.
				if (device != null && device.getDBekey() != null
						&& device.getDBdkey() != null) {
					devDkey = device.getDBdkey().getBytes(); // 新密钥--对比使用
					devEkey = device.getDBekey().getBytes(); // 数据库中的密钥
				}
				// 不存在-(密钥没有改变)
				if (device != null && Arrays.equals(deviceFoo.getDenkey().getBytes(), dataBuf)
						&& Arrays.equals(devDkey, null)
						&& Arrays.equals(deviceFoo.getDenkey().getBytes(),
								deviceFoo.getDdekey().getBytes())) {
					// This branch is only taken when a stored record exists.
					device.setDBekey(deviceFoo.getDdekey());
					device.setDBdkey(deviceFoo.getDdekey());

					operate.UpDateDevice(device); // 更新数据库
					key_status = 1; // 绑定KEY成功
				} else if (device != null && Arrays.equals(deviceFoo.getDdekey().getBytes(),
						dataBuf)
						&& !Arrays.equals(devDkey, dataBuf)
						&& Arrays.equals(devDkey, devEkey)) {
					device.setDBekey(deviceFoo.getDdekey());
					device.setDBdkey(deviceFoo.getDdekey());
					operate.UpDateDevice(device);
					// Only this branch sets i to 1; nothing in this class sets it back to 0.
					key_status = 2;
					i = 1;

				} else if (Arrays.equals(deviceFoo.getDenkey().getBytes(),
						dataBuf)
						&& Arrays.equals(devDkey, dataBuf)
						&& Arrays.equals(devDkey, devEkey)) {
					// devDkey equals the non-null dataBuf here, so a record was found and device
					// is non-null.
					device.setDBekey(deviceFoo.getDdekey());
					device.setDBdkey(deviceFoo.getDdekey());
					operate.UpDateDevice(device);
					key_status = 1;
				} else {
					// Any other combination, including no stored record, reports 0 without
					// touching the database.
					key_status = 0;
				}
				toUI.setMsgArg(UtilsWlan.KEY_STATUS_MSG, key_status,
						deviceFoo.getDuuid());// 不管是密钥刷新还是密钥更新不成功，都是通知进度条停止-设备添加成功，列表重新刷新
			}
		}
	}

}
