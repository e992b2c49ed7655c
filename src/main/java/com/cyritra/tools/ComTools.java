/*
 * Helpers for the device protocol: two checks on 16-bit command codes, slicing fixed-size id, UUID
 * and key fields out of a received buffer, hex-text-to-byte conversion, and byte-count formatting.
 */
package com.cyritra.tools;

import com.cyritra.code.AESTest;

import java.text.DecimalFormat;

public class ComTools {

	private String StrKey, StrUUID;
	private byte[] decodeDeviceKey;
	public final String HEX_NUMS_STR = "0123456789ABCDEF";
	public ComTools(){}
	
	public boolean checkSrCMD(short ReviceCMD,short SendCMD) {//专门对控制帧的合法性验证
		int tempCMD = ReviceCMD&0xffff;
		// Keeps the low byte, then ORs in bits 9-11 shifted right by one and bits 9-11 and 13-15
		// shifted right by two. For example, received 0x1201 yields 0x0181, which matches a sent
		// 0x0181.
		short mVerifyCMD = (short) ((tempCMD&0x0000ff)|((tempCMD&0x000e00)>>1)|((tempCMD&0x00ee00)>>2));

		return (SendCMD == mVerifyCMD);
	}

	public boolean checkCMD(short ReviceCMD,short SendCMD) {

		// The result depends on ReviceCMD alone: it is true when bit 0x1000 is set and bit 0x0100
		// is clear. So 0x1001 passes and 0x1101 fails.
		return ((ReviceCMD & 0x1100) == 0x1000);
	}

	public byte[] calcuDrid(byte[] charterAllUUID, int location)
	{
		byte[] bindDrid =  new byte[4];
		System.arraycopy(charterAllUUID, location, bindDrid, 0, 4);	
	return bindDrid;
	}

	public String calcuUUID(byte[] charterAllUUID, int location)
	{
		byte[] bindUUIDValue =  new byte[24]; //24字节UUID
		// location plus 24 must not pass the array's end, or arraycopy throws. The 24 bytes become
		// 48 hex characters, which are also kept in StrUUID.
		System.arraycopy(charterAllUUID, location, bindUUIDValue, 0, 24);
		if (bindUUIDValue != null) {
			StrUUID = RcvPro.byteToHexString(bindUUIDValue); //UUID转Hex字符串
		}
		return StrUUID;
	}
	
	public String calcuKey(byte[] charterAllKEY, int location)
	{	
		byte[] downFileKeyValue =  new byte[16];
		System.arraycopy(charterAllKEY, location, downFileKeyValue, 0, 16);	
		if (downFileKeyValue != null) {
			try {
				decodeDeviceKey = AESTest.decrypt(downFileKeyValue); //解密
			} catch (Exception e) {
				e.printStackTrace();
			}
			String StrHexKey = RcvPro.byteToHexString(decodeDeviceKey); //Key转Hex字符串
			// byteToHexString emits lower-case digits, but hex2Str looks them up in an upper-case
			// table, so the text is upper-cased first.
			StrKey = hex2Str(StrHexKey.toUpperCase()); //Hex字符串转为字节KEY字符串
		}
		return StrKey;
		}
	

	public byte[] hexStringToByte(String hex) {
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// Each pair of characters forms one byte, so "1F" gives 0x1F. A trailing odd character
			// is ignored, and a character outside HEX_NUMS_STR yields indexOf -1.
			result[i] = (byte) (HEX_NUMS_STR.indexOf(achar[pos]) << 4 | HEX_NUMS_STR
					.indexOf(achar[pos + 1]));
		}
		return result;
	}
	public static String hex2Str(String hexx) { // 十六进制转换为字符串
		byte[] bytes = new byte[hexx.length() / 2];
		String hexNums = "0123456789ABCDEF";
		char[] achar = hexx.toCharArray();

		for (int i = 0; i < bytes.length; i++) {
			int tmp = (hexNums.indexOf(achar[2 * i]) << 4)
					+ hexNums.indexOf(achar[2 * i + 1]);
			bytes[i] = (byte) (tmp & 0xFF);
		}
		return new String(bytes);
	}

	public static String getFileSize(long filesize) {
		// The pattern "#.00" keeps two decimals and drops a zero integer part: 1536 gives "1.50K"
		// and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (filesize < 1024) {
			fileSizeString = df.format((double) filesize) + "B";
		} else if (filesize < 1048576) {
			fileSizeString = df.format((double) filesize / 1024) + "K";
		} else if (filesize < 1073741824) {
			fileSizeString = df.format((double) filesize / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) filesize / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
