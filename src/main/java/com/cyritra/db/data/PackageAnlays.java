/*
 * Checks raw packets received from the link and routes them to Android handlers. comparePkg parses
 * the header through RcvPro and requires the expected mode, a matching declared length and a valid
 * CRC32 trailer. packageDepart then picks a Message code from the tag byte at offset 16 and posts
 * the whole packet to upHandler. A buffer longer than its declared length is cut in two, and both
 * pieces go to dataHandler with code 1, so that side can feed them back one at a time. The scratch
 * fields are overwritten on every call.
 */
package com.cyritra.db.data;

import android.os.Handler;
import android.os.Message;

import com.cyritra.tools.RcvPro;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;

import java.util.Arrays;
import java.util.Timer;

public class PackageAnlays {
	private SendPro sendpro = new SendPro();
	private static final String TAG = "PackageAnlays";
	private byte[] dataCrc32;
	private byte[] dataExceptCrc;
	private Handler upHandler;
	private Handler dataHandler;
	private Timer timer;
	private RcvPro Srpro;
	private byte[] departOnePackage;
	private byte[] departOtherPackage;

	/**
	 * The first argument becomes dataHandler, which receives split pieces, and the second becomes
	 * upHandler, which receives checked packets and errors.
	 */
	public PackageAnlays(Handler allHandler, Handler doHandler) {
		this.dataHandler = allHandler;
		this.upHandler = doHandler;
	}

	private int checkMode(short mode) {
		int messagesort;
		if (UtilsNet.MODEJIELI == mode) {
			messagesort = 13;
		} else {
			messagesort = -13;
		}
		return messagesort;
	}

	/**
	 * The last four bytes must equal the CRC32 that SendPro computes over every byte before them:
	 * for a 30-byte packet, bytes 0-25 are hashed and compared with bytes 26-29. Returns 14 on a
	 * match and -14 otherwise.
	 */
	private int checkCrc32(int baoLen, byte[] dataBao) {
		int messagesort;
		dataExceptCrc = new byte[dataBao.length - 4];
		System.arraycopy(dataBao, 0, dataExceptCrc, 0, dataBao.length - 4);
		byte[] dataCrc = sendpro.proCrc32(dataExceptCrc);
		dataCrc32 = new byte[4];
		System.arraycopy(dataBao, dataBao.length - 4, dataCrc32, 0, 4);
		if (Arrays.equals(dataCrc32, dataCrc)) {
			messagesort = 14;
		} else {
			messagesort = -14;
		}

		return messagesort;
	}

	/**
	 * <br>功能简述:
	 * 	解析数据包
	 * <br>功能详述:
	 * <br>注意:
	 * @param packg
	 */
	public void comparePkg(byte[] packg) {
		// Anything under 24 bytes, the minimum this class reads from, is reported with code -15
		// together with the original, possibly null, array.
		if (null == packg || packg.length < 24) {
			sendMsgToHandler(upHandler, -15, 0, packg);
		} else if (null != packg && packg.length >= 24) {
			this.Srpro = RcvPro.createRcvSrPro(packg);
			if (this.Srpro != null) {
				short mode = this.Srpro.SrMode; // 包模式
				int pkgMsgLen = this.Srpro.SrLen; // 包意义长度(发送方真实长度+type+length)
				// A packet whose mode and length match but whose CRC fails falls through both
				// branches and is dropped without a message, as is one shorter than its declared
				// length or one with another mode.
				if ((checkMode(mode) == 13) && (packg.length == pkgMsgLen)
						&& (checkCrc32(packg.length, packg) == 14)) {
					packageDepart(packg);
				} else if (checkMode(mode) == 13 && pkgMsgLen > 0
						&& packg.length > pkgMsgLen) {
					// 后面又有一包或一部分包
					departOnePackage = new byte[pkgMsgLen];
					departOtherPackage = new byte[packg.length - pkgMsgLen];
					System.arraycopy(packg, 0, departOnePackage, 0, pkgMsgLen);
					System.arraycopy(packg, pkgMsgLen, departOtherPackage, 0,
							packg.length - pkgMsgLen);
					// Both pieces go back with code 1 and no CRC check here; for example, a
					// declared length of 40 in a 64-byte buffer yields a 40-byte piece and a
					// 24-byte piece, and the second may itself be partial.
					sendMsgToHandler(dataHandler, 1,
							0, departOnePackage);
					sendMsgToHandler(dataHandler, 1,
							0, departOtherPackage);
				}
			}
		}
	}

	private void packageDepart(byte[] packg) {
		// Byte 16 is the tag; for tags 3, 9, 19 and 25, a value of 9 in byte 21 replaces the usual
		// code with 92. Tags not listed are dropped silently.
		byte tagPkg = packg[16];
		switch (tagPkg) {
		case 0:
			sendMsgToHandler(upHandler, 0,	0, packg);
			break;
		case 2:
			sendMsgToHandler(upHandler, 2, 0, packg);
			break;
		case 3:
			if (packg[21] == 9) {
				sendMsgToHandler(upHandler, 92, 0, packg);
			} else {
				sendMsgToHandler(upHandler, 3, 0, packg);
			}
			break;
		case 4:
			sendMsgToHandler(upHandler, 4, 0, packg);
			break;
		case 5:
			sendMsgToHandler(upHandler, 5, 0, packg);
			break;
		case 6:
			sendMsgToHandler(upHandler, 6, 0, packg);
			break;
		case 7:
			sendMsgToHandler(upHandler, 7, 0, packg);
			break;
		case 9:
			if (packg[21] == 9) {
				sendMsgToHandler(upHandler, 92, 0, packg);
			} else {
				sendMsgToHandler(upHandler, 9, 0, packg);
			}
			break;
		// Tags 19 and 25 map to codes 103 and 109 rather than to their own value.
		case 19:
			if (packg[21] == 9) {
				sendMsgToHandler(upHandler, 92, 0, packg);
			} else {
				sendMsgToHandler(upHandler, 103, 0, packg);
			}
			break;
		case 25:
			if (packg[21] == 9) {
				sendMsgToHandler(upHandler, 92, 0, packg);
			} else {
				sendMsgToHandler(upHandler, 109, 0, packg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * <br>功能简述:
	 * 	将所接收到的信息转发给handler
	 * <br>功能详述:
	 * <br>注意:
	 * @param hand
	 * @param what 标志位
	 * @param arg1
	 * @param obj
	 */
	public void sendMsgToHandler(Handler hand, int what, int arg1, Object obj) {
		// A Message is built on every call but is posted only when a handler is present; callers
		// in this class always pass 0 for arg1.
		Message ipMsg = new Message();
		ipMsg.what = what;
		ipMsg.arg1 = arg1;
		ipMsg.obj = obj;
		if (hand != null) {
			hand.sendMessage(ipMsg);
		}
	}
}
