/*
 * Encodes an SSID and password into a list of dotted address strings: one row per data byte, plus
 * rows for both lengths and an overall check value. The constructor measures and caps the byte
 * lengths, then formatRaw fills mRaws in a fixed order: SSID bytes, password bytes, SSID length,
 * password length, check. Each row carries an index, the byte XORed with 0xAA, and a CRC-8 of the
 * index and plain byte, also XORed with 0xAA. A CheckData instance collects every plain byte for
 * the final check row, and getRandomContent separately builds a payload whose length depends on
 * the SSID.
 */
package com.jieli.multi_udp_test;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 数据格式化类
 */
public class DataFormat{
	/**
	 * Selectors for the final check row; any value other than CHECKTYPE_SUM falls back to CRC-8.
	 */
	public static final int CHECKTYPE_CRC = 0x00;
	public static final int CHECKTYPE_SUM = 0x01;
	
	/**
	 * Accumulates the plain, un-XORed data bytes of one encoding run so that a single check value
	 * can cover all of them.
	 */
	private class CheckData{
		private List<Integer> checkData = new ArrayList<Integer>();
		
		public CheckData(){};
		
		/**
		 * CRC-8 starting from zero: each byte is folded into the low bits, then eight right shifts
		 * apply 0x8C whenever the low bit is set, so the result is always 0 to 255.
		 */
		private int crc8(List<Integer> datas){
	        int crc = 0x00;

	        for (int data : datas){
	        	Log.d("send", "data:" + data);
	        	crc ^= data & 0xFF;
	            for (int i = 0; i < 8; ++i){
	                if ((crc & 0x01) != 0) {
	                    crc = (crc >> 1) ^ 0x8C;
	                } else {
	                    crc >>= 1;
	                }
	            }
	        }
	        return crc & 0xFF;
		}
		
		
		/**
		 * Plain byte sum truncated to 8 bits, e.g. 200 + 100 = 300 gives 44.
		 */
		private int sum(List<Integer> datas){
			int sum = 0x00;

	        for (int data : datas){
	        	sum += data;
	        }
	        return sum & 0xFF;
		}
		
		private void addCheckData(int data){
			if(checkData == null){
				checkData = new ArrayList<Integer>();
			}
			checkData.add(data);
		}
		
		/**
		 * Returns -1 when nothing was added; formatRaw always adds the two length bytes first, so
		 * there the result is 0 to 255.
		 */
		private int getCheckResult(int checkType){
			if(checkData == null || checkData.isEmpty()){
				return -1;
			}else{
				if(checkType == CHECKTYPE_CRC){
					return crc8(checkData);
				}else if(checkType == CHECKTYPE_SUM){
					return sum(checkData);
				}else{
					return crc8(checkData);
				}
			}
		}
	}

	/**
	 * First octet of every generated row string.
	 */
	private static final String HEADER = "224";
	private List<String> lssid = new ArrayList<String>();
	private List<String> lpwd = new ArrayList<String>();
	private List<String> mRaws = new ArrayList<String>();
	private String mSSID;
	private int ssidLen;
	private String mPassword;
	private int pwdLen, checksum_col;
	
	/**
	 * 返回ssid和pwd的混合原始数据
	 */
	public List<String> getFormatedRaws() {
		return mRaws;
	}
	
	/**
	 * 获取由ASCII 33-125内的随机字符组成的字符串（长度由ssid的crc8决定，1-255个字节）
	 */
	public String getRandomContent() {
		// Length comes from the CRC-8 of the SSID bytes, clamped so that a CRC of 0 still yields
		// one character; crc8 never exceeds 255, so the upper clamp leaves it unchanged.
		byte[] ssid = mSSID.getBytes();
		int[] ssidc = new int[mSSID.length()];
		int tmp, i;
		for(i =0 ; i< mSSID.length(); i++){
			ssidc[i] = ssid[i];
		}
		tmp = crc8(ssidc, i);
		i = tmp <= 255 ? (tmp < 1 ? 1 : tmp) : 255;
		byte[] data = new byte[i];
		Random r = new Random();
		int i1;
		for (i = 0; i < data.length; i++) {
			// nextInt(93) gives 0 to 92, so characters fall in 33 to 125.
			i1 = r.nextInt(93) + 33;
			data[i] = (byte) i1;
		}
		return new String(data);
	}
	
	private int crc8(int[] data, int len){
		int crc = 0x00, j;

		j = 0;
        while(len-- > 0){
        	crc ^= data[j++] & 0xFF;
            for (int i = 0; i < 8; ++i){
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0x8C;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc & 0xFF;
	}

	private void formatRaw(String ssid_data, String pwd_data, int checkType) {
		int raw_index = 0;
		String result_raw;
		if (ssid_data != null) {
			int[] mColumn = new int[3];
			String mResult = new String();
			byte[] b_ssid_data = ssid_data.getBytes(), b_pwd_data = null;
			if(pwd_data != null){
				b_pwd_data = pwd_data.getBytes();
			}
			CheckData mCheckData = new CheckData();

			/* 第一列为索引(0-31) */
			// 遍历ssid
			for (int j = 0; j < ssidLen; j++) {
				// SSID rows use indices 0 to 31, matching the 32-byte cap set in the constructor.
				mColumn[0] = raw_index++ & 0x7f;
				mColumn[1] = b_ssid_data[j] & 0xFF;
				mCheckData.addCheckData(mColumn[1]);
				// The CRC covers the index and the plain byte, so it must be taken before
				// mColumn[1] is overwritten with the XORed byte below; e.g. SSID byte 'a' (97) at
				// index 0 sends 97 ^ 0xAA = 203 as the third octet.
				int t = crc8(mColumn, 2);
				mColumn[2] = ( t & 0xFF) ^ 0xaa;
				mColumn[1] = (b_ssid_data[j] ^ 0xaa) & 0xFF;
				result_raw = HEADER + "." + mColumn[0] + "." + mColumn[1] + ".";
				result_raw += String.valueOf(mColumn[2]);
				lssid.add(result_raw);
				mRaws.add(result_raw);
			}

			// Password rows start at 32 whatever the SSID length, so a receiver can tell them
			// apart by index alone.
			raw_index = 32;
			// 遍历密码
			for (int j = 0; j < pwdLen; j++) {
				mColumn[0] = (raw_index++) & 0x7f;
				mColumn[1] = b_pwd_data[j] & 0xFF;
				mCheckData.addCheckData(mColumn[1]);

				int t = crc8(mColumn, 2);
				mColumn[2] = (t & 0xFF) ^ 0xAA;
				mColumn[1] = (b_pwd_data[j] ^ 0xAA) & 0xFF;
				result_raw = HEADER + "." + mColumn[0] + "." + mColumn[1] + ".";
				result_raw += String.valueOf(mColumn[2]);

				lpwd.add(result_raw);
				mRaws.add(result_raw);
			}

			// ssid长度
			raw_index = 0x5f;
			// Trailer rows use 95, 96 and 97 for SSID length, password length and the check value;
			// masking with 0x7F would leave these unchanged.
			mColumn[0] = raw_index;
			mColumn[1] = ssidLen & 0xFF;
			mCheckData.addCheckData(mColumn[1]);
			int t = crc8(mColumn, 2);
			mColumn[2] = (t & 0xFF) ^ 0xaa;
			mColumn[1] = (ssidLen ^ 0xaa) & 0xFF;

			result_raw = HEADER + "." + mColumn[0] + "." + mColumn[1] + ".";
			result_raw += String.valueOf(mColumn[2]);
			mRaws.add(result_raw);
			

			// 密码长度
			raw_index = raw_index + 1;
			// An empty or null password is sent as length 0xFF rather than 0; this also overwrites
			// the pwdLen field.
			if(pwdLen == 0){
				pwdLen = 0xFF;
			}
			mColumn[0] = raw_index;
			mColumn[1] = pwdLen & 0xFF;
			mCheckData.addCheckData(mColumn[1]);
			t = crc8(mColumn, 2);
			mColumn[2] = (t & 0xFF) ^ 0xaa;
			mColumn[1] = (pwdLen ^ 0xaa) & 0xFF;

			result_raw = HEADER + "." + mColumn[0] + "." + mColumn[1] + ".";
			result_raw += String.valueOf(mColumn[2]);
			mRaws.add(result_raw);

			//结果校验
			raw_index = raw_index + 1;
			// The check covers every SSID and password byte plus both length bytes, but not the
			// indices.
			int checkResult = mCheckData.getCheckResult(checkType);
			mColumn[0] = raw_index;
			mColumn[1] = checkResult & 0xFF;
			t = crc8(mColumn, 2);
			mColumn[2] = (t & 0xFF) ^ 0xaa;
			mColumn[1] = (checkResult ^ 0xaa) & 0xFF;

			result_raw = HEADER + "." + mColumn[0] + "." + mColumn[1] + ".";
			result_raw += String.valueOf(mColumn[2]);
			mRaws.add(result_raw);
		}
	}

	/**
	 * ssidLen and pwdLen must be set before formatRaw, which reads them; byte lengths above 32 and
	 * 64 are truncated so the extra bytes are dropped, and a null SSID leaves mRaws empty.
	 */
	public DataFormat(String ssid, String pwd, int CheckType) {// 构造函数
		mSSID = ssid;
		ssidLen = mSSID != null ? (mSSID.getBytes().length > 32 ? 32 : mSSID.getBytes().length) : 0;
		mPassword = pwd;
		pwdLen = mPassword != null ? (mPassword.getBytes().length > 64 ? 64 : mPassword.getBytes().length) : 0;
		formatRaw(mSSID, mPassword, CheckType);
	}
}
