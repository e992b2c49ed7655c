/*
 * Decodes received byte arrays into the public fields of a new RcvPro. Each static factory reads
 * one layout with big-endian shifts. It returns null when the array is shorter than the layout or
 * a length field points past its end. Only that layout's fields are filled; the rest keep Java
 * defaults. The layouts are a frame with a 20-byte header, a body and a trailing 4-byte CRC; two
 * forms with 2-byte length prefixes; a device operation body; and a UDP payload carrying port,
 * address, UUID, class/number entries, a flag byte and a name.
 */
package com.cyritra.tools;

import android.util.Log;

public class RcvPro {

	public short SrMode; // 命令模式
	public int SrVersion; // 版本号

	public int SrLen; // 数据长度
	public int SrSrid; // 发送节点Srid
	public int SrDrid; // 目的节点Srid

	public short SrCmd; // 操作命令
	public int SrSid; // sessionId

	public byte[] SrCharterBuf; // 不定长数据体
	
	public byte[] SrCrcBuf;
	public int SrCrc32;
	
	public short NetCharter;
	private short NetCharter_2;
	public int NetValueLen;
	public byte[] NetValues;
	public String NetValuesString;
		
	public int NetValues_srid;
	public int NetValues_lifeStatus;
	public byte[] NetValues_name;
	public String NetloginName;
	
	public int SrDevClass;
	public int SrDevNum;
	public short SrDevCMD;
	public int SrDevBufLen;
	public byte[] SrDevBuf;   //不定长数据体，具体操作命令的数据体
	private static RcvPro mSrMoreValues;
	private static byte[] netValues_srid;
	private static byte[] netValues_lifeStatus;
	private static byte[] netValues_name;
	
	public static RcvPro createRcvSrPro(byte[] rcvValue){
		RcvPro mSrNet = new RcvPro();
		if(rcvValue.length < 24 ){
			return null;
		}
		// Header offsets are 0-1 SrMode, 2-3 SrVersion, 4-5 SrLen, 6-9 SrSrid, 10-13 SrDrid, 14-15
		// SrCmd and 16-19 SrSid.
		mSrNet.SrMode = (short) ((rcvValue[0] & 0xff) << 8 | (rcvValue[1] & 0xff));
		mSrNet.SrVersion = ((rcvValue[2] & 0xff) << 8 | (rcvValue[3] & 0xff));

		mSrNet.SrLen = ((rcvValue[4] & 0xff) << 8 | (rcvValue[5] & 0xff));
		mSrNet.SrSrid = ((rcvValue[6] & 0xff) << 24 | (rcvValue[7] & 0xff) << 16 | (rcvValue[8] & 0xff) << 8 | (rcvValue[9] & 0xff));
		mSrNet.SrDrid = ((rcvValue[10] & 0xff) << 24 | (rcvValue[11] & 0xff) << 16 | (rcvValue[12] & 0xff) << 8 | (rcvValue[13] & 0xff));

		mSrNet.SrCmd = (short) ((rcvValue[14] & 0xff) << 8 | (rcvValue[15] & 0xff));
		mSrNet.SrSid = ((rcvValue[16] & 0xff) << 24 | (rcvValue[17] & 0xff) << 16 | (rcvValue[18] & 0xff) << 8 | (rcvValue[19] & 0xff));
	
		// SrLen is only required to be at least 24; the body size comes from the array length.
		if((mSrNet.SrLen < 24) || rcvValue.length < 24){
			return null;
		}
		// The body is everything between the 20-byte header and the last 4 bytes. A 30-byte array
		// gives a 6-byte body from index 20, with CRC bytes 26-29.
		mSrNet.SrCharterBuf = new byte[rcvValue.length-20-4];
		System.arraycopy(rcvValue, 20, mSrNet.SrCharterBuf, 0, rcvValue.length-20-4);
		mSrNet.SrCrcBuf = new byte[4];
		System.arraycopy(rcvValue, rcvValue.length-4, mSrNet.SrCrcBuf, 0, 4);
		mSrNet.SrCrc32 = SendPro.bytesToInt(mSrNet.SrCrcBuf);
		
		return mSrNet;
	}
	
	public static RcvPro createRcvSrValues(byte[] rcvValue){
		RcvPro mSrValues = new RcvPro();
		if(rcvValue.length < 4){
			return null;
		}
		mSrValues.NetCharter = (short) ((rcvValue[0] & 0xff) << 8 | (rcvValue[1] & 0xff));
		byte[] netValuesLen = new byte[2];
		System.arraycopy(rcvValue, 2, netValuesLen, 0, netValuesLen.length);
		mSrValues.NetValueLen = SendPro.bytesToInt(netValuesLen);
		// Rejects a length larger than the bytes after the 4-byte prefix; for example, NetValueLen
		// 5 needs an array of at least 9 bytes.
		if(mSrValues.NetValueLen < 0 || mSrValues.NetValueLen > rcvValue.length - 4){
			return null;
		}
		mSrValues.NetValues =  new byte[mSrValues.NetValueLen];
		System.arraycopy(rcvValue, 4, mSrValues.NetValues, 0, mSrValues.NetValueLen);
		mSrValues.NetValuesString = new String (mSrValues.NetValues);
		return mSrValues;
	}
	
	public static RcvPro createRcvSr2Values(byte[] rcvValue){
		RcvPro mSrMoreValues = new RcvPro();
		if(rcvValue.length < 16){
			return null;
		}
		// The layout is 0-1 NetCharter, 2-3 NetValueLen, 4-7 NetValues_srid, 8-11
		// NetValues_lifeStatus, 12-13 NetCharter_2 and 14-15 name length, with the name from 16.
		mSrMoreValues.NetCharter = (short) ((rcvValue[0] & 0xff) << 8 | (rcvValue[1] & 0xff));
		byte[] netValuesLen = new byte[2];
		System.arraycopy(rcvValue, 2, netValuesLen, 0, netValuesLen.length);
		mSrMoreValues.NetValueLen = SendPro.bytesToInt(netValuesLen);
		// The srid, status and name byte arrays are static fields, so each call replaces the ones
		// left by the previous call.
		netValues_srid = new byte[4];
		System.arraycopy(rcvValue, 4, netValues_srid, 0, 4);
		mSrMoreValues.NetValues_srid = SendPro.bytesToInt(netValues_srid);
		
		netValues_lifeStatus = new byte[4];
		System.arraycopy(rcvValue, 8, netValues_lifeStatus, 0, 4);
		mSrMoreValues.NetValues_lifeStatus = SendPro.bytesToInt(netValues_lifeStatus);
		
		mSrMoreValues.NetCharter_2 = (short) ((rcvValue[12] & 0xff) << 8 | (rcvValue[13] & 0xff));
		byte[] nameLen = new byte[2];
		System.arraycopy(rcvValue, 14, nameLen, 0, 2);
		int nameforlen = SendPro.bytesToInt(nameLen);
		if(nameforlen < 0 || nameforlen > rcvValue.length - 16){
			return null;
		}
		
		netValues_name =  new byte[nameforlen];
		System.arraycopy(rcvValue, 16,netValues_name, 0, nameforlen);
		mSrMoreValues.NetloginName = new String (netValues_name);
		
		return mSrMoreValues;
	}
	public static RcvPro createRcvDecodeData(byte[] decodeValue){ //解析出的终端操作数据体
		RcvPro mData = new RcvPro();
		// A new RcvPro has SrDevBufLen 0, so this check only requires the 10-byte header.
		if(decodeValue.length < mData.SrDevBufLen + 10){
			return null;
		}
		// Offsets are 0-1 SrDevClass, 2-3 SrDevNum, 4-5 SrDevCMD and 6-9 payload length, with the
		// payload from 10.
		mData.SrDevClass = ((decodeValue[0] & 0xff) << 8 | (decodeValue[1] & 0xff));
		mData.SrDevNum = ((decodeValue[2] & 0xff) << 8 | (decodeValue[3] & 0xff));
		mData.SrDevCMD = (short) ((decodeValue[4] & 0xff) << 8 | (decodeValue[5] & 0xff));
		mData.SrDevBufLen = ((decodeValue[6] & 0xff) << 24 | (decodeValue[7] & 0xff) << 16 | (decodeValue[8] & 0xff) << 8 | (decodeValue[9] & 0xff));
		if(decodeValue.length - 10 < mData.SrDevBufLen){
			return null;
		}
		
		// A zero length leaves SrDevBuf null. So does a negative length from a set high bit, which
		// passes the check above.
		if(mData.SrDevBufLen > 0 && decodeValue.length > 10){
			mData.SrDevBuf = new byte[mData.SrDevBufLen];
			System.arraycopy(decodeValue, 10, mData.SrDevBuf, 0, mData.SrDevBufLen);
		}
		return mData;
	}
	

	/******************************************************************************
	 ******************************************** UDPData
	 ******************************************************************************/
	public short UDPDevType;
	public short UDPDevNum;

	public short CMD;
	public int BufLength;

	public int TcpPort; // tcp端口
	public String IpAddr; // ip地址
	public String dUUID;

	public int EntryCount;
	public int[] ClassdataBuf;
	public int[] NumdataBuf;
	static private int DClass;
	static private int DNum;
	public String DeviceName;
	public boolean ApSp; //isAP   isSP
    static private RcvPro mUDPData;
    private static StringBuffer hexString;
   	
	static public RcvPro createRcvUdpData(byte[] receiveval) {
		Log.i(TAG,"=RcvPro=>"+BufChangeHex.encodeHexStr(receiveval));
		RcvPro mUDPData = new RcvPro();
		if(receiveval.length < 10){
			return null;
		}
		mUDPData.UDPDevType = (short) ((receiveval[0] & 0xff) << 8 | (receiveval[1] & 0xff));
		mUDPData.UDPDevNum = (short) ((receiveval[2] & 0xff) << 8 | (receiveval[3] & 0xff));

		mUDPData.CMD = (short) ((receiveval[4] & 0xff) << 8 | (receiveval[5] & 0xff));
		mUDPData.BufLength = ((receiveval[6] & 0xff) << 24 | (receiveval[7] & 0xff) << 16 | (receiveval[8] & 0xff) << 8 | (receiveval[9] & 0xff));
		// BufLength is a signed 32-bit value, so one with its high bit set fails the lower bound.
		// The payload must hold at least 32 bytes and fit after the 10-byte header.
		if(mUDPData.BufLength < 32 || mUDPData.BufLength > receiveval.length - 10){
			return null;
		}
		byte[] dataBuf = new byte[mUDPData.BufLength];
		System.arraycopy(receiveval, 10, dataBuf, 0, mUDPData.BufLength);

		// Payload offsets are 0-1 TcpPort, 2-5 IpAddr as dotted decimal, 6-29 UUID and 30-31
		// EntryCount, with entries from 32.
		mUDPData.TcpPort = (dataBuf[0] & 0xff) << 8 | dataBuf[1] & 0xff;
		mUDPData.IpAddr = (dataBuf[2] & 0xff) + "." + (dataBuf[3] & 0xff) + "."
				+ (dataBuf[4] & 0xff) + "." + (dataBuf[5] & 0xff);

		byte[] UUID = new byte[24];
		System.arraycopy(dataBuf, 6, UUID, 0, 24);
		mUDPData.dUUID = byteToHexString(UUID); //将UUID字节转为Hex字符串
		mUDPData.EntryCount = (dataBuf[30] & 0xff) << 8 | (dataBuf[31] & 0xff);
		// Each entry has 4 bytes, class then number; with EntryCount = 2 the payload needs at least 40
		// bytes.
		if(mUDPData.BufLength < 32 + mUDPData.EntryCount * 4){
			return null;
		}
		mUDPData.ClassdataBuf = new int[mUDPData.EntryCount];
		mUDPData.NumdataBuf = new int[mUDPData.EntryCount];
		for (int ss = 0; ss < mUDPData.EntryCount; ss++) {
			// Index 1 + ss*4 + 31 equals 32 + ss*4, so entry 0 reads its class from bytes 32-33
			// and its number from 34-35, and entry 1 uses 36-39. DClass and DNum are static fields
			// shared by every call.
			DClass = (dataBuf[1 + ss * 4 + 31] & 0xff) << 8
					| dataBuf[2 + ss * 4 + 31] & 0xff;
			DNum = (dataBuf[3 + ss * 4 + 31] & 0xff)
					<< 8 | dataBuf[4 + ss * 4 + 31] & 0xff;

			mUDPData.ClassdataBuf[ss] = DClass;
			mUDPData.NumdataBuf[ss] = DNum;
		}
		// One flag byte comes after the entries; its high bit sets ApSp. With EntryCount = 2 the flag is
		// at 40 and the name starts at 41.
		int default_data_len = 32 + mUDPData.EntryCount*4 + 1;
		// When BufLength is exactly 32 + 4*EntryCount, or one more, neither the flag nor a name is
		// read. ApSp then stays false and DeviceName null.
		if(mUDPData.BufLength > default_data_len){ //填入设备名称
			// The flag is a signed byte, so a set high bit sign-extends and still matches the 0x80
			// test.
			int device_name_len = dataBuf[default_data_len-1];
			if((device_name_len&0x80) == 0x80){
				mUDPData.ApSp = true;
			}else{
				mUDPData.ApSp = false;
			}
			Log.i("CRCRC","mUDPData.ApSp ="+mUDPData.ApSp +" , device_name_len="+device_name_len);
			byte[] device_name = new byte[mUDPData.BufLength - default_data_len];
			System.arraycopy(dataBuf, default_data_len, device_name, 0, mUDPData.BufLength - default_data_len);
			// trim() strips leading and trailing characters up to and including space, which
			// covers zero-byte padding.
			mUDPData.DeviceName = new String(device_name).trim();
		}
		return mUDPData;
	}
	
	public static String byteToHexString(byte[] b) {//将UUID字节转为Hex字符串
		int i; 
		String hex;
		StringBuffer hexString = new StringBuffer();
		for (i = 0; i < b.length; i++) {
			// For example, {0x0A, 0xFF} gives "0aff": digits are lower case and each byte is
			// padded to two characters. An empty array gives "".
			hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
				{hex = '0' + hex;} //补0
			hexString.append(hex);
		}
		return hexString.toString();
	}
	public RcvPro() {
		super();

	}

	public static String TAG = "RcvPro";


}
