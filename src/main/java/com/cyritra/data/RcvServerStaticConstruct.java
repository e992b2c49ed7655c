/*
 * Parses a frame made of a two-byte tag, a two-byte length and that many payload bytes into a new
 * instance. The payload is kept raw in SrDevData. For tag 0x09 it also goes through
 * SendPro.byteToHexString into valueData, and for other tags it is decoded with the platform
 * charset into deviceData. The tag sits in a static field, so every parse overwrites the one value
 * shared by all instances.
 */
package com.cyritra.data;

import com.cyritra.tools.SendPro;

public class RcvServerStaticConstruct {
	public int XXX;
	public byte[] SrDevData; //server device data
	public String deviceData; 
	public String valueData;   //analyze device data
	public static short deviceTag = 0x00;
	public int deviceVer = 0;
	
	public static RcvServerStaticConstruct createNetSrCharterBuf(byte[] allCharter){
		RcvServerStaticConstruct mSrData = new RcvServerStaticConstruct();
		SendPro cs = new SendPro();
		// An array shorter than the four header bytes gives an instance whose fields all keep
		// their defaults.
		if(allCharter != null && allCharter.length >= 4){
			byte[] SrDataTAG = new byte[2];
			System.arraycopy(allCharter, 0, SrDataTAG, 0, 2);
			deviceTag = cs.byteTOshort(SrDataTAG);
			
			byte[] SrDataLen = new byte[2];
			System.arraycopy(allCharter, 2, SrDataLen, 0, 2);
			int  deviceDataLen = SendPro.bytesToInt(SrDataLen);
			// A length below zero, or longer than the bytes after the header, returns an instance
			// with SrDevData left null. For example, a length of 10 in an 8-byte array with 4
			// bytes left is rejected.
			if(deviceDataLen < 0 || deviceDataLen > allCharter.length - 4){
				return mSrData;
			}
			mSrData.SrDevData = new byte[deviceDataLen];
			System.arraycopy(allCharter, 4, mSrData.SrDevData, 0, deviceDataLen);
			if(deviceTag == 0x09){
				mSrData.valueData = cs.byteToHexString(mSrData.SrDevData);
			}else{
				mSrData.deviceData = new String(mSrData.SrDevData);
			}
		}
		return mSrData;
	}
	
	//计算4字节对齐算法
	private static int calu4(int shu){
		int new_shu;
		// Rounds up to the next multiple of four. For 5, n=1 and m=1, which gives 8, while 8 stays
		// 8.
		int n = shu / 4;
		int m = shu % 4;
		if( m == 0){
			new_shu = 4 * n;
		}else{
			new_shu = 4 * (n + 1);
		}
		return new_shu;
	}
}
