/*
 * Builds outgoing binary network packets. Each packet is a 20-byte header, then zero or more
 * tag-length-value fields, then a CRC trailer. The send* and proUdpASK methods work in a fixed
 * order: they build their value fields, total the length (fields plus 20 header bytes plus 4 CRC
 * bytes) into the header, then compute the CRC over header and fields and append it. Headers are
 * assembled either from hex text turned back into bytes by hexStr2Bytes or from the big-endian
 * contruct* helpers. Instance fields such as StrVer, StrLen, encodeKey and the SidBaos counter
 * change on calls, so results can depend on call order within one instance.
 */
package com.cyritra.tools;

import com.cyritra.code.AESTest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SendPro {
	private byte [] ret;
	private byte [] encodeKey;
	private byte []charterVal;
	private CRC32 crc32;
	/**
	 * Holds the last array built by contructShort. Each call allocates a fresh array, so arrays
	 * returned earlier are not overwritten.
	 */
	private  byte []SrTAG;
	/**
	 * Holds the last array built by contructIntTo2B or contructIntTo4B. Each call allocates a
	 * fresh array, so arrays returned earlier stay intact.
	 */
	private  byte []SrBufLen;
	/**
	 * Hex text of the 0x4a4c mode word that opens every header; proUDPHead writes the same value
	 * numerically instead.
	 */
	String StrMode="4a4c";
	private  String StrVer;
	
	private String StrLen;
	
	/**
	 * Source id, destination id and command as hex text of 8, 8 and 4 digits, giving 4, 4 and 2
	 * header bytes. The 20-byte header layouts rely on these exact lengths.
	 */
	String StrSrrid="00000000";
	String StrDrrid="00000000";
	String StrWlanCmd="0000";
	/**
	 * Hex text copied as the last four bytes of every header built by proNetSrHead.
	 */
	private String StrNetSid="00000000";
	
	private StringBuffer hexString;
	/**
	 * Packet counter for proUdpASK, starting at 1. Only its low 24 bits reach the header.
	 */
	private int SidBaos =1;
	private String TAG = "SendPro";
	byte codeAndType;
	/**
	 * Lays out device type (bytes 0-1), device number (2-3), command (4-5) and data length (6-9)
	 * big-endian in one 16-byte block. Bytes 10-15 stay zero, and the block is returned as
	 * encrypted by AESTest.encrypt.
	 */
	private  byte[] dataBytes(short devtype, short devnum, short cmd, int dataLen) throws Exception {
		byte[] valueData = new byte[16];
		byte[] devtypeByte = contructShort(devtype);
		byte[] devnumByte = contructShort(devnum);
		byte[] cmdByte = contructShort(cmd);
		byte[] datalen = contructIntTo4B(dataLen);
		System.arraycopy(devtypeByte, 0, valueData, 0, 2);
		System.arraycopy(devnumByte, 0, valueData, 2, 2);
		System.arraycopy(cmdByte, 0, valueData, 4, 2);
		System.arraycopy(datalen, 0, valueData, 6, 4);
		return AESTest.encrypt(valueData);
	}

	/**
	 * Builds a UDP packet: the encrypted dataBytes block (type and number 0xFFFF, command 0,
	 * length 0) wrapped in a tag 0x13 field, placed after a UDP header and before the CRC. The
	 * header length counts the whole packet including the CRC; if the encrypted block is 16 bytes,
	 * the field is 20 and the length is 20+20+4 = 44.
	 */
	public byte[] proUdpASK(byte codeAndType){
		int version=1;
		byte[] value = null;
		try {
			value = proCharterByte((short) 0x13, dataBytes((short) 0xFFFF, (short) 0xFFFF, (short) 0x0000, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] UdpData=new byte[value.length+20];
		byte[] allUdpData=new byte[value.length+20+4];

		System.arraycopy(proUDPHead(version,value.length+20+4,SidBaos,codeAndType),0,UdpData,0,20);
		System.arraycopy(value, 0, UdpData, 20, value.length);

		System.arraycopy(UdpData, 0, allUdpData, 0, value.length+20);
		// The CRC covers the header and the field only, and is appended after them.
		System.arraycopy(proCrc32(UdpData), 0, allUdpData, value.length+20, 4);
		// Advanced after use, so the header carried the value before the increment and the next
		// packet gets the next number.
		SidBaos++;
		return allUdpData;
	}
	/**
	 * Packs mode, version, length, the source/destination/command hex fields and a session word
	 * into 20 bytes. The session word carries codeAndType in its top byte and SidBaos in its low
	 * 24 bits; for example, SidBaos 5 with codeAndType 0x21 gives 0x21000005. When SidBaos exceeds
	 * 0xFFFFFF the word stays 0, and resetting the parameter does not touch the field of the same
	 * name.
	 */
	public byte[] proUDPHead(int version,int len,int SidBaos,byte codeAndType){
		int i=0x00000000;
		if(SidBaos > (0xffffff)){
			SidBaos = 0;
		}else{
			// codeAndType is sign-extended when promoted to int, but after the 24-bit shift only
			// its own eight bits remain in the top byte.
			i = (SidBaos & 0x00ffffff)|((codeAndType<<24)&0xff000000);
		}
		byte[] modeByte = contructShort((short)0x4a4c);
		byte[] versionByte = contructIntTo2B(version);
		// Only the low 16 bits of version and len are kept.
		byte[] lenByte = contructIntTo2B(len);
		String outBaos = StrSrrid+StrDrrid+StrWlanCmd;
		byte[] outBaosByte = hexStr2Bytes(outBaos);
		byte[] SidByte = contructIntTo4B(i);
		byte[] udpHead=new byte[20];
		System.arraycopy(modeByte, 0, udpHead, 0, 2);System.arraycopy(versionByte, 0, udpHead, 2, 2);
		System.arraycopy(lenByte, 0, udpHead, 4, 2);System.arraycopy(outBaosByte, 0, udpHead, 6, outBaosByte.length);
		System.arraycopy(SidByte, 0, udpHead, outBaosByte.length+6, SidByte.length);
		return udpHead;
	}
	/**
	 * Uses the same 20-byte layout as proUDPHead, but mode, version and length go through hex
	 * text. Version and len must therefore lie within 0..0xFFFF to give four hex digits each. The
	 * call also leaves their hex in StrVer and StrLen.
	 */
	public byte[] proTCPHead(int version,int len,int SidNumber,byte codeAndType){
		// Version must be converted before length: constructIntHex also writes StrLen, so this
		// order leaves StrLen holding the length.
		StrVer = constructIntHex(version);
		StrLen = constructIntHex(len);
		int i=0x00000000;
		if(SidNumber > (0xffffff)){
			SidNumber = 0;
		}else{
			i = (SidNumber & 0x00ffffff)|((codeAndType<<24)&0xff000000);
		}
		String outBaos = StrMode+StrVer+StrLen+StrSrrid+StrDrrid+StrWlanCmd;
		byte[] outBaosByte = hexStr2Bytes(outBaos);
		byte[] SidByte = contructIntTo4B(i);
		byte[] tcpHead=new byte[20];
		System.arraycopy(outBaosByte, 0, tcpHead, 0, outBaosByte.length);
		System.arraycopy(SidByte, 0, tcpHead, outBaosByte.length, SidByte.length);
		return tcpHead;
	}

	//网络发送消息过程总的方法
	public byte[] sendRegisterLoginCmd(int version,short uname_tag,String username,short upwd_tag,String pwd,short netCmd){

		// The username field comes first, then a password field holding an HMAC of the password
		// keyed by the username, both between the header and the CRC.
		byte[] nameCharterister = constructBytesSrCharter(uname_tag,username);
		int nameCharterLen = nameCharterister.length;

		byte[] pwdCharterister = constructPWDSrCharter(upwd_tag,pwd,username);
		int pwdCharterLen = pwdCharterister.length;

		// The length covers both fields plus the 20-byte header and the 4-byte CRC; it goes into
		// the header before the CRC exists.
		int bufLen = nameCharterLen+pwdCharterLen+4+20;
		byte[] SrHead=proNetSrHead(version,bufLen,netCmd);

		byte[] dataExceptCrc = new byte[SrHead.length+nameCharterLen+pwdCharterLen];
		System.arraycopy(SrHead, 0, dataExceptCrc, 0, SrHead.length);
		System.arraycopy(nameCharterister, 0, dataExceptCrc, SrHead.length, nameCharterLen);
		System.arraycopy(pwdCharterister, 0, dataExceptCrc, SrHead.length+nameCharterLen, pwdCharterLen);

		// The CRC is computed over header and fields together, so changing either after this point
		// would invalidate it.
		byte[] checkSrCrc=proCrc32(dataExceptCrc);

		byte[] allData=new byte[SrHead.length+nameCharterLen+pwdCharterLen+checkSrCrc.length];
		System.arraycopy(dataExceptCrc, 0, allData, 0, SrHead.length+nameCharterLen+pwdCharterLen);
		System.arraycopy(checkSrCrc, 0, allData, SrHead.length+nameCharterLen+pwdCharterLen, checkSrCrc.length);
		return allData;
	}



	//单设备绑定发送的消息
	public byte[]  sendBindOne(int version,short u_tag,String uuid,short netCmd){
		// A single field carrying the UUID hex text converted to raw bytes.
		byte[] uuidCharterister = constructUUIDCharter(u_tag,uuid);
		int uuidCharterLen = uuidCharterister.length;

		int bufLen=uuidCharterLen+4+20;

		byte[] SrHead=proNetSrHead(version,bufLen,netCmd);

		byte[] dataExceptCrc=new byte[SrHead.length+uuidCharterLen];
		System.arraycopy(SrHead, 0, dataExceptCrc, 0, SrHead.length);
		System.arraycopy(uuidCharterister, 0, dataExceptCrc, SrHead.length, uuidCharterLen);

		byte[] checkSrCrc=proCrc32(dataExceptCrc);
		byte[] allData=new byte[SrHead.length+uuidCharterLen+checkSrCrc.length];
		System.arraycopy(dataExceptCrc, 0, allData, 0, SrHead.length+uuidCharterLen);
		System.arraycopy(checkSrCrc, 0, allData, SrHead.length+uuidCharterLen, checkSrCrc.length);
		return allData;
	}


	/**
	 * 增加key后的绑定
	 */
	public byte[] sendBindOneKey(int version, short u_tag, String uuid, short pwdtag,String device_key, short netCmd){
		// Two fields follow the header: the UUID bytes, then the device key encrypted by
		// AESTest.encrypt.
		byte[] uuidCharterister = constructUUIDCharter(u_tag,uuid);
		int uuidCharterLen = uuidCharterister.length;
		
		byte[] keyCharterister = constructKeySrCharter(pwdtag,device_key);
		int keyCharterLen = keyCharterister.length;

		int bufLen=uuidCharterLen +keyCharterLen+4+20;

		byte[] SrHead=proNetSrHead(version,bufLen,netCmd);

		byte[] dataExceptCrc=new byte[SrHead.length+uuidCharterLen+keyCharterLen];
		System.arraycopy(SrHead, 0, dataExceptCrc, 0, SrHead.length);
		System.arraycopy(uuidCharterister, 0, dataExceptCrc, SrHead.length, uuidCharterLen);
		System.arraycopy(keyCharterister, 0, dataExceptCrc, SrHead.length + uuidCharterLen, keyCharterLen);


		byte[] checkSrCrc=proCrc32(dataExceptCrc);
		byte[] allData=new byte[SrHead.length+uuidCharterLen+keyCharterLen+checkSrCrc.length];
		System.arraycopy(dataExceptCrc, 0, allData, 0, SrHead.length+uuidCharterLen+keyCharterLen);
		System.arraycopy(checkSrCrc, 0, allData, SrHead.length+uuidCharterLen+keyCharterLen, checkSrCrc.length);
		return allData;
	}

	//网络下所有设备绑定发送
	public byte[] sendBindAllDevices(int version,short u_tag,String allUUIDs,short netCmd){
		// All UUIDs travel as one field, so allUUIDs must be their hex strings concatenated. For
		// example, two 8-digit ids give 16 hex digits, 8 value bytes and a 12-byte field.
		byte[] sumUUIDCharterister = constructUUIDCharter(u_tag,allUUIDs);
		int uuidCharterLen = sumUUIDCharterister.length;

		int bufLen=uuidCharterLen+4+20;

		byte[] SrHead=proNetSrHead(version,bufLen,netCmd);

		byte[] dataExceptCrc=new byte[SrHead.length+uuidCharterLen];
		System.arraycopy(SrHead, 0, dataExceptCrc, 0, SrHead.length);
		System.arraycopy(sumUUIDCharterister, 0, dataExceptCrc, SrHead.length, uuidCharterLen);

		byte[] checkSrCrc=proCrc32(dataExceptCrc);
		byte[] allData=new byte[SrHead.length+uuidCharterLen+checkSrCrc.length];
		System.arraycopy(dataExceptCrc, 0, allData, 0, SrHead.length+uuidCharterLen);
		System.arraycopy(checkSrCrc, 0, allData, SrHead.length+uuidCharterLen, checkSrCrc.length);
		return allData;
	}

	//将int 转化十六进制字符串
	private String constructIntHex(int hexInt){
		StrLen = Integer.toHexString(hexInt);
		int stl = StrLen.length();
		if(stl ==1){
			StrLen = "000"+Integer.toHexString(hexInt);
		}else if(stl ==2){
			StrLen = "00"+Integer.toHexString(hexInt);
		}else if(stl ==3){
			StrLen = "0"+Integer.toHexString(hexInt);
		}else if(stl ==4){
			StrLen = Integer.toHexString(hexInt);
		}
		return StrLen;
	}
	//前端，mode，version，长度.....
	private byte[] proNetSrHead(int version,int len,short netCmd){
		StrVer = constructIntHex(version);
		StrLen = constructIntHex(len);
		byte head1[]=hexStr2Bytes(StrMode+StrVer+StrLen+StrSrrid+StrDrrid);
		byte headcmd[]=contructShort(netCmd);
		byte headSid[]=hexStr2Bytes(StrNetSid);
		byte Srhead[]  = new byte[20];
		System.arraycopy(head1, 0, Srhead, 0, head1.length);
		System.arraycopy(headcmd, 0, Srhead, head1.length, headcmd.length);
		System.arraycopy(headSid, 0, Srhead, head1.length+headcmd.length, headSid.length);
		return Srhead;
	}

	
	//TCP发送需要的头，前端,消息id没有定，跟另加的数据长度，mode，version，长度.....
	public byte[] proNetSrSendHead(int version,int len,int srid,int drid,short netCmd,int SidBaos,byte codeAndType){
		StrVer = constructIntHex(version);
		StrLen = constructIntHex(len);
		int i=0x00000000;
		if(SidBaos > (0xffffff)){
			SidBaos = 0;
		}else{
			i = (SidBaos & 0x00ffffff)|((codeAndType<<24)&0xff000000);
		}
		String outBaos = StrMode+StrVer+StrLen;
		byte[] outBaosByte = hexStr2Bytes(outBaos);
		byte[] sridBytes = contructIntTo4B(srid);
		byte[] dridBytes = contructIntTo4B(drid);
		byte[] netCmdBytes = contructShort(netCmd);
		byte[] SidByte = contructIntTo4B(i);
		byte[] netSendHead=new byte[20];
		System.arraycopy(outBaosByte, 0, netSendHead, 0, outBaosByte.length);
		System.arraycopy(sridBytes, 0, netSendHead, outBaosByte.length, sridBytes.length);
		System.arraycopy(dridBytes, 0, netSendHead, outBaosByte.length+sridBytes.length, dridBytes.length);
		System.arraycopy(netCmdBytes, 0, netSendHead, outBaosByte.length+sridBytes.length+dridBytes.length, netCmdBytes.length);
		System.arraycopy(SidByte, 0, netSendHead, outBaosByte.length+sridBytes.length+dridBytes.length+netCmdBytes.length, SidByte.length);
		return netSendHead;
	}

	/**
	 * Wraps a value as a 2-byte tag, a 2-byte unpadded length and the value zero-padded to a
	 * multiple of 16; null input gives null. For example, a 10-byte value gives length field 10
	 * and a 4+16 = 20-byte field.
	 */
	public byte[] proCharterByte(short  CharterTAG,byte [] CharterValue){
		byte [] valuesCharter;
		if(CharterValue == null){
			valuesCharter =null;
		}else{
			int valueLen = CharterValue.length;
			int valueBytesLenFor16 = 0;
			byte [] valuesBytes = null;
			if(valueLen >0){
				//计算byte的长度对齐16个字节的长度
				valueBytesLenFor16 = calu16(valueLen);
				valuesBytes = new byte[valueBytesLenFor16];
				System.arraycopy(CharterValue, 0, valuesBytes, 0, valueLen);
			}
			byte[] charterTag = contructShort(CharterTAG);
			byte[] charterValLen = contructIntTo2B(valueLen);
			int ValueCharterLen = valueBytesLenFor16+4;
			valuesCharter = new byte[ValueCharterLen];
			System.arraycopy(charterTag, 0, valuesCharter, 0, 2);
			System.arraycopy(charterValLen, 0,valuesCharter, 2, 2);
			System.arraycopy(valuesBytes, 0, valuesCharter, 4, valueBytesLenFor16);
		}
		return valuesCharter;
	}

	//构建特征tag+特征包字节长度+特征包
	private byte [] constructBytesSrCharter(short  CharterTAG,String CharterValue){
		int valueLen = CharterValue.trim().getBytes().length;
		int valueBytesLenFor4B = 0;
		byte [] valuesBytes = null;
		if(valueLen >0){
			//计算byte的长度对齐4个字节的长度
			valueBytesLenFor4B = calu4(valueLen);
			valuesBytes = buString(CharterValue);
		}
		byte[] charterTag = contructShort(CharterTAG);
		byte[] charterValLen = contructIntTo2B(valueLen);
		int ValueCharterLen = valueBytesLenFor4B+4;
		byte[] valuesCharter = new byte[ValueCharterLen];
		System.arraycopy(charterTag, 0, valuesCharter, 0, 2);
		System.arraycopy(charterValLen, 0,valuesCharter, 2, 2);
		System.arraycopy(valuesBytes, 0, valuesCharter, 4, valueBytesLenFor4B);
		return valuesCharter;
	}

	//key 加密成byte
	private byte[] constructKeySrCharter(short  CharterTAG,String CharterValue){
		try {
			encodeKey = AESTest.encrypt(CharterValue.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int valueLen = encodeKey.length;
		int valueBytesLenFor4B = 0;
		if(valueLen >0){
			//计算byte的长度对齐4个字节的长度
			valueBytesLenFor4B = calu4(valueLen);
		}
		byte[] charterTag = contructShort(CharterTAG);
		byte[] charterValLen = contructIntTo2B(valueLen);
		int ValueCharterLen = valueBytesLenFor4B+4;
		byte[] valuesCharter = new byte[ValueCharterLen];
		System.arraycopy(charterTag, 0, valuesCharter, 0, 2);
		System.arraycopy(charterValLen, 0,valuesCharter, 2, 2);
		System.arraycopy(encodeKey, 0, valuesCharter, 4, valueBytesLenFor4B);
		return valuesCharter;
	}

	//构建
	private byte[] constructUUIDCharter(short CharterTAG,String CharterValue) {
		int valueLen = CharterValue.trim().length()/2;
		int valueBytesLenFor4B = valueLen;
		byte[] valuesBytes = this.hexStr2Bytes(CharterValue);
		byte[] charterTag = contructShort(CharterTAG);
		byte[] charterValLen = contructIntTo2B(valueLen);
		int ValueCharterLen = valueBytesLenFor4B+4;
		byte[] valuesCharter = new byte[ValueCharterLen];
		System.arraycopy(charterTag, 0, valuesCharter, 0, 2);
		System.arraycopy(charterValLen, 0,valuesCharter, 2, 2);
		System.arraycopy(valuesBytes, 0, valuesCharter, 4, valueBytesLenFor4B);
		return valuesCharter;
	}

	/**
	 * The length field is the full HMAC length. HMAC-SHA256 yields 32 bytes, already a multiple of
	 * 4, so no padding is added.
	 */
	private byte[] constructPWDSrCharter(short pwdtag,String pwd,String username) {
		byte pwdValueCharter[] = constructPWDValueSrCharter(pwd,username);
		byte pwdTag[] = contructShort(pwdtag);
		byte pwdLen[] = contructIntTo2B(pwdValueCharter.length);
		byte pwdSrCharter[] = new byte[pwdValueCharter.length+4];
		System.arraycopy(pwdTag, 0, pwdSrCharter, 0, 2);
		System.arraycopy(pwdLen, 0, pwdSrCharter, 2, 2);
		System.arraycopy(pwdValueCharter, 0, pwdSrCharter, 4, pwdValueCharter.length);
		return pwdSrCharter;
	}

	/**
	 * Computes HMAC-SHA256 over the password bytes, keyed with the username bytes, both in the
	 * platform default charset. SecretKeySpec rejects an empty key, so username must be non-empty.
	 */
	private  byte []  constructPWDValueSrCharter(String pwd, String username) {
		SecretKey secretKey = new SecretKeySpec(username.getBytes(), "HmacSHA256");
		Mac mac;
		byte[]  mb =  null;
		try
		{
			mac = Mac.getInstance(secretKey.getAlgorithm());
			mac.init(secretKey);
			mb = mac.doFinal(pwd.getBytes());
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return mb;
	}

	//对设备上传的数据进行CRC32计算返回给设备的CRC验证
	public byte[] proCrc32(byte []  dataExceptCrc) {
		if(crc32!=null){
			crc32 = null;
		}
		// A fresh CRC32 for each call keeps earlier data out of the checksum, since update
		// accumulates.
		crc32=new CRC32();
		crc32.update(dataExceptCrc);
		return hexStr2Bytes(String.format("%08x",(crc32.getValue() ^UtilsNet.CRC32TOTAG)));
	}

	/**
	 * Reads a big-endian value. A 2-byte array gives an unsigned 16-bit number, e.g. {0x12,0x34}
	 * gives 0x1234. Any other array is read from its first four bytes, so it needs at least four.
	 */
	public static int bytesToInt(byte[] bytes) {
		int addr;
		if(bytes.length==2){
			addr= (bytes[1] & 0xFF) | ((bytes[0] << 8) & 0xFF00)  ;
		}else{
			// The ~0xFFFFFF mask keeps only the top byte of the shifted first byte.
			addr = (bytes[3] & 0xFF) | ((bytes[2] << 8) & 0xFF00) | ((bytes[1] << 16) & 0xFF0000) | ((bytes[0] << 24) &~ 0xFFFFFF);
		}
		return addr;
	}

	/**
	 * Combines the first two bytes, big-endian, into a short.
	 */
	public short byteTOshort(byte[] verByte) {
		return (short)((verByte[1]& 0xFF) | ((verByte[0] << 8)& 0xFF00));
	}

	/**
	 * Returns TAG as two big-endian bytes in a new array; for example, 0x4a4c gives {0x4A,0x4C}.
	 */
	public byte[] contructShort(short TAG) {
		if(SrTAG != null){
			SrTAG = null;
		}
		SrTAG = new byte[2];
		SrTAG[1]  = (byte)TAG ;
		SrTAG[1-1]   = (byte)(TAG  >> 8);
		return SrTAG;
	}

	//int 转为2个字节的byte数组
	public byte[] contructIntTo2B(int bufLen) {
		if(SrBufLen != null){
			SrBufLen = null;
		}
		SrBufLen = new byte[2];
		SrBufLen[1]   = (byte)bufLen ;
		SrBufLen[1-1] = (byte)(bufLen  >> 8);
		return SrBufLen;
	}

	/**
	 * Returns the four big-endian bytes of bufLen, most significant first.
	 */
	public byte[] contructIntTo4B(int bufLen) {
		if(SrBufLen != null){
			SrBufLen = null;
		}
		SrBufLen = new byte[4];
		SrBufLen[0]   = (byte)(bufLen  >> 24);
		SrBufLen[1]   = (byte)(bufLen  >> 16);
		SrBufLen[2]   = (byte)(bufLen  >> 8);
		SrBufLen[3]   = (byte)bufLen ;
		return SrBufLen;
	}


	//字节数组转成字符串
	public String byteToHexString(byte []b) {
		// The buffer is kept across calls and emptied at the start of each, so a result holds
		// only the hex of the bytes passed in.
		if(hexString == null){
			hexString = new StringBuffer();
		}
		hexString.setLength(0);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF keeps negative bytes to two digits, e.g. -1 gives "ff" rather than
			// eight digits; a single digit is left-padded with '0'.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexString.append(hex.toUpperCase());
		}
		return  hexString.toString();
	}

	//字符串转为字节数组
	public byte[] hexStr2Bytes(String src)
	{
		String Src=src.trim().replace(" ", "").toUpperCase(Locale.US);
		/* 对输入值进行规范化整理 */
 		/* 处理值初始化 */
		int m=0,n=0;
		// An odd-length string loses its last character, since only whole pairs are read.
		int iLen=Src.length()/2; /* 计算长度 */
		byte[] ret = new byte[iLen]; /* 分配字节数组 */
 		for (int i = 0; i < iLen; i++)
		{
			m=i*2+1;
			n=m+1;
			// Each pair decodes as one byte, e.g. "4A" gives 0x4A. A non-hex character makes
			// Integer.decode throw NumberFormatException.
			ret[i] = (byte)(Integer.decode("0x"+ Src.substring(i*2, m) + Src.substring(m,n)) & 0xFF);
		}
		return ret;
	}

	//计算bytes 对齐16个字节倍数,输入的参数为bytes长度
	public int calu16(int shu) {
		int new_shu = 0;
		int n = shu/16;
		int m = shu%16;
		if(m == 0){
			new_shu = n*16;
		}else{
			new_shu = (n+1)*16;
		}
		return new_shu;
	}

	//计算bytes 对齐4个字节倍数,输入的参数为bytes长度
	public int calu4(int shu) {
		int new_shu = 0;
		int n = shu/4;
		int m = shu%4;
		if(m == 0){
			new_shu = n*4;
		}else{
			new_shu = (n+1)*4;
		}
		return new_shu;
	}

	//字符串末尾补"0"对齐4个字节
	private byte[] buString(String str){
		int bu0 = calu4(str.getBytes().length)-str.getBytes().length;
		for(int i=0;i<bu0;i++){
			str = str+"0";
		}
		return str.getBytes();
	}

	/**
	 * Header-only packet: the length is fixed at 24 (20 header bytes plus 4 CRC bytes), and the
	 * CRC covers the header alone.
	 */
	public byte[] sendDownloadCmd(int version,short doneDBCmd){
		int bufLen=24;
		byte []  SrHead=proNetSrHead(version,bufLen,doneDBCmd);
		byte []  dataExceptCrc=new byte[SrHead.length];
		System.arraycopy(SrHead, 0, dataExceptCrc, 0, SrHead.length);
		byte []  checkSrCrc=proCrc32(dataExceptCrc);
		byte []  allData=new byte[SrHead.length+checkSrCrc.length];
		System.arraycopy(dataExceptCrc, 0, allData, 0, SrHead.length);
		System.arraycopy(checkSrCrc, 0, allData, SrHead.length, checkSrCrc.length);
		return allData;
	}

}
