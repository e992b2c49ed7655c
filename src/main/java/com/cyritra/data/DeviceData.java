/*
 * Builds outgoing packet byte arrays for a device link. Each packet is a 20-byte header from
 * SendPro, an optional body and a 4-byte CRC32 over header plus body, so the declared total length
 * is body + 24. tagNet picks the header form: proNetSrSendHead for network mode, proTCPHead for
 * LAN mode. giveTheDataValue wraps and optionally encrypts application data, combindData builds
 * inner records, and the other methods produce confirmation, heartbeat and caller-sequenced
 * packets. The SidNumbers counter and the last header are instance fields shared by these calls.
 */
package com.cyritra.data;

import com.cyritra.code.AESTest;
import com.cyritra.tools.SendPro;
import com.cyritra.tools.UtilsNet;

public class DeviceData {

	/**
	 * Starts at 1; giveTheDataValue advances it after each packet, while heartBeatPackage only
	 * reads it.
	 */
	int SidNumbers = 1;// 序列编号
	
	private byte codeAndType;
	
	byte [] valueEncode = null;
	
	byte [] head = null;
	
	private String TAG = "DeviceData";
	
	private SendPro sendp = new SendPro();
	/**
	 * 获得发送的数据
	 */
	public byte [] giveTheDataValue(byte [] dataValue , String uuid ,byte [] enkey , boolean tagNet,
			int version,int tmpSrid,int tmpDrid,boolean noEncode,boolean bigData){
		
		// noEncode sends dataValue unchanged with a NOCO type; otherwise it is encrypted with
		// enkey under a CODE type, and bigData picks the big-data variant of either.
		if(noEncode){
			valueEncode = dataValue;
			if(bigData)
				codeAndType = UtilsNet.NOCO_BIGDATA_SEND;
			else codeAndType = UtilsNet.NOCO_INITATIVE_SEND;
		}else{
			if(bigData)
				codeAndType = UtilsNet.CODE_BIGDATA_SEND;
			else codeAndType = UtilsNet.CODE_INITATIVE_SEND;
			try {
				valueEncode = AESTest.encryptTCP(dataValue, enkey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// proCharterByte wraps the body with the short 19 before framing.
		byte [] charter = sendp.proCharterByte((short)19, valueEncode);
		// Example: a 30-byte charter gives sumBaosLen 54, a 50-byte array for header plus charter,
		// and the CRC at offsets 50–53.
		int sumBaosLen = charter.length + 24;
		// 产生20个字节的包头信息
		if (tagNet) {
			/**
			 * 网络模式下的产生包头
			 */
			head = sendp.proNetSrSendHead(version,sumBaosLen, tmpSrid, tmpDrid,
					(short) 6, SidNumbers++, codeAndType);
		} else {
			/**
			 * 局域网模式下的包头
			 */
			head = sendp.proTCPHead(version, sumBaosLen, SidNumbers++,
					codeAndType);
		}

		byte[] dataExceptCrc = new byte[charter.length + 20];
		// Only the first 20 bytes of head are copied, so SendPro's header must be at least that
		// long.
		System.arraycopy(head, 0, dataExceptCrc, 0, 20);

		System.arraycopy(charter, 0, dataExceptCrc, 20, charter.length);
		byte[] crc32Bytes = sendp.proCrc32(dataExceptCrc);
		byte[] alldata = new byte[charter.length + 20 + 4];
		System.arraycopy(dataExceptCrc, 0, alldata, 0, charter.length + 20);
		System.arraycopy(crc32Bytes, 0, alldata, charter.length + 20, 4);
		return alldata;
	}
	
	/**
	 * Returns null when either array is null; otherwise data follows outofDATA directly, in an
	 * array sized by calu16(10 + data.length).
	 */
	public byte [] combindData(byte [] outofDATA,byte [] data){
		
		
		byte [] tmpSendTcp = null;
		if(outofDATA!=null && data!=null){
			int sendTcpLen = sendp.calu16(10 + data.length);
			sendp.contructIntTo4B(data.length);
			tmpSendTcp = new byte[sendTcpLen];
			System.arraycopy(outofDATA, 0, tmpSendTcp, 0, outofDATA.length);
			System.arraycopy(data, 0, tmpSendTcp, outofDATA.length, data.length);
		}
		return tmpSendTcp;
	}

	
	/**
	 * 生成每一条数据的数据报头
	 * @param devClass 网络设备类型号
	 * @param bNum 编号
	 * @param devCmd 设备命令
	 * @param data 原始数据
	 * @return
	 */
	public byte [] combindData(byte [] devClass,byte [] bNum,short devCmd,byte [] data){
		
		// With null data, the length bytes stay zero and the array is sized by calu16(10) alone.
		byte [] blen = new byte[4];
		int sendTcpLen ;
		if(data==null){
			sendTcpLen = sendp.calu16(10);
		}else{
			sendTcpLen = sendp.calu16(10 + data.length);// 组合IP包
			blen = sendp.contructIntTo4B(data.length);// 获取长度的4个字节；Data;
		}
		byte[] bCMD = sendp.contructShort(devCmd);
		
		byte[] tmpSendTcp = new byte[sendTcpLen];
		// Record layout: class in bytes 0–1, number in 2–3, command in 4–5, data length in 6–9 and
		// data from 10; devClass and bNum must each hold at least two bytes.
		tmpSendTcp[0] = devClass[0];
		tmpSendTcp[1] = devClass[1];
		// 序列编号
		tmpSendTcp[2] = bNum[0];
		tmpSendTcp[3] = bNum[1];
		// 设备命令
		tmpSendTcp[4] = bCMD[0];
		tmpSendTcp[5] = bCMD[1];
		// 数据长度
		tmpSendTcp[6] = blen[0];
		tmpSendTcp[7] = blen[1];
		tmpSendTcp[8] = blen[2];
		tmpSendTcp[9] = blen[3];
		
		
		if(data!=null)
			System.arraycopy(data, 0, tmpSendTcp, 10, data.length);
		return tmpSendTcp;
	}
	
	/**
	 *   云端对设备的确认包
	 * @param tagNet
	 * @param version
	 * @param tmpSrid
	 * @param tmpDrid
	 * @param SidBaos 其中包含了当前确认包的发包类型
	 * @return
	 */
	public byte[] confirmBaos(boolean tagNet,
			int version, int tmpSrid, int tmpDrid,int SidBaos) {
		int sumBaosLen =24;
		// SidBaos packs a packet type in its top byte and a 24-bit sequence below it. For example,
		// 0x13000005 gives type 19, answered with CODE_COMFIRM_REPLY, and sequence 5. Types other
		// than 3, 19 and 4 leave the type byte 0.
		int SidBaoOne = SidBaos & 0xffffff;
		byte theSideType = 0;
		byte tmpIntByte = (byte) ((SidBaos >> 24) & 0xff);
		if(tmpIntByte == 3 || tmpIntByte == 19){
			theSideType = UtilsNet.CODE_COMFIRM_REPLY; // 针对发送包需要回复确认包
		} else
			if(tmpIntByte == 4){
				theSideType = UtilsNet.CODE_COMFIRM_HEARTBEAT_TAG;
		}
		if (tagNet) {
			/**
			 * 网络模式下的产生包头
			 */
			head = sendp.proNetSrSendHead(version, sumBaosLen, tmpSrid,
					tmpDrid, (short) 6, SidBaoOne, theSideType);
		} else {
			/**
			 * 局域网模式下的包头
			 */
			head = sendp.proTCPHead(version, sumBaosLen, SidBaoOne,
					theSideType);
		}
		// A confirmation has no body, so the CRC covers only the 20 header bytes and the packet is
		// always 24 bytes.
		byte[] dataExceptCrc = new byte[20];
		System.arraycopy(head, 0, dataExceptCrc, 0, 20);
		byte[] crc32Bytes = sendp.proCrc32(dataExceptCrc);
		byte[] alldata = new byte[24];
		System.arraycopy(dataExceptCrc, 0, alldata, 0, 20);
		System.arraycopy(crc32Bytes, 0, alldata, 20, 4);
		return alldata;
	}
	
	/**
	 * 生成心跳包
	 * @return
	 */
	public byte [] heartBeatPackage(boolean tagNet, int version, int tmpSrid, int tmpDrid){
		int sumBaosLen =24;
		// Uses the current counter without advancing it; the network header gets it masked to 24
		// bits, and the LAN header gets it whole.
		int SidBaoOne = SidNumbers & 0xffffff;
		if(tagNet){
			/**
			 * 网络模式下的产生包头
			 */
			head = sendp.proNetSrSendHead(version, sumBaosLen,
					tmpSrid, tmpDrid, (short) 6, SidBaoOne, UtilsNet.CODE_NET_HEARTBEAT_TAG);
		}else {
			/**
			 * 局域网模式下的包头
			 */
			head = sendp.proTCPHead(version, sumBaosLen, SidNumbers, UtilsNet.CODE_NET_HEARTBEAT_TAG);
		}
		byte[] dataExceptCrc = new byte[20];
		System.arraycopy(head, 0, dataExceptCrc, 0, 20);
		byte[] crc32Bytes = sendp.proCrc32(dataExceptCrc);
		byte[] alldata = new byte[24];
		System.arraycopy(dataExceptCrc, 0, alldata, 0, 20);
		System.arraycopy(crc32Bytes, 0, alldata, 20, 4);
		return alldata;
	}
	
	/**
	 * 添加序列编号
	 * @return
	 */
	public byte [] addSidBaos(boolean tagNet,int version,int tmpSrid,int tmpDrid, int SidBaos,byte [] charterdata){
		
		int sumBaosLen = charterdata.length + 24;
		
		// The type is taken from the top byte of SidBaos.
		byte typeTagByte = (byte) ((SidBaos >> 24) & 0xff);
		
		// Network mode masks the sequence to its low 24 bits; LAN mode passes SidBaos whole, type
		// byte included.
		if(tagNet){
			int SidBaoOne = SidBaos & 0xffffff;
			head = sendp.proNetSrSendHead(version, sumBaosLen,
					tmpSrid, tmpDrid, (short) 6, SidBaoOne, typeTagByte);
		}else {
			head = sendp.proTCPHead(version, sumBaosLen, SidBaos,
					typeTagByte);
		}
		
		// dataExceptCrc holds the header plus charterdata, sumBaosLen - 4 bytes, and the CRC fills
		// the last 4.
		byte[] dataExceptCrc = new byte[sumBaosLen-4];
		System.arraycopy(head, 0, dataExceptCrc, 0, 20);
		
		System.arraycopy(charterdata, 0, dataExceptCrc, 20,charterdata.length);
		byte[] crc32Bytes = sendp.proCrc32(dataExceptCrc);
		byte[] alldata = new byte[sumBaosLen];
		System.arraycopy(dataExceptCrc, 0, alldata, 0, sumBaosLen-4);
		System.arraycopy(crc32Bytes, 0, alldata, sumBaosLen-4, 4);
		return alldata;
	}
	
	/**
	 *   云端对设备的确认包
	 * @param tagNet
	 * @param version
	 * @param tmpSrid
	 * @param tmpDrid
	 * @param SidBaos
	 * @return
	 */
	public byte[] sendErrorBaos(boolean tagNet,
			int version, int tmpSrid, int tmpDrid,int SidBaos,byte [] charterdata) {
		int sumBaosLen =charterdata.length + 24;
		int SidBaoOne = SidBaos & 0xffffff;
		// Unlike confirmBaos, the type is always CODE_COMFIRM_REPLY whatever the top byte of
		// SidBaos, and charterdata is carried as the body.
		byte theSideType = UtilsNet.CODE_COMFIRM_REPLY;
		if (tagNet) {
			/**
			 * 网络模式下的产生包头
			 */
			head = sendp.proNetSrSendHead(version, sumBaosLen, tmpSrid,
					tmpDrid, (short) 6, SidBaoOne, theSideType);
		} else {
			/**
			 * 局域网模式下的包头
			 */
			head = sendp.proTCPHead(version, sumBaosLen, SidBaos,
					theSideType);
		}
		byte[] dataExceptCrc = new byte[sumBaosLen-4];
		System.arraycopy(head, 0, dataExceptCrc, 0, 20);
		System.arraycopy(charterdata, 0, dataExceptCrc, 20, charterdata.length);
		byte[] crc32Bytes = sendp.proCrc32(dataExceptCrc);
		byte[] alldata = new byte[sumBaosLen];
		System.arraycopy(dataExceptCrc, 0, alldata, 0, sumBaosLen-4);
		System.arraycopy(crc32Bytes, 0, alldata, sumBaosLen-4, 4);
		return alldata;
	}
	
}
