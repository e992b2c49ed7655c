/*
 * Encodes a config model into the 30-byte command for the sleep box. The layout is a 0x60 command
 * byte, the current local hour, minute and second, a zero byte, the update flag, the box switch
 * value, two reserved bytes and 21 filler bytes of 0xFF. These fields fill the buffer exactly, so
 * adding one more would overflow it. A null model yields null.
 */
package com.calsalio.device.sleepbox.business.packet;

import android.text.TextUtils;

import com.calsalio.device.sleepbox.model.SleepBoxConfigModel;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class SleepBoxOutPacket {

	public static byte[] toConfigBytes(SleepBoxConfigModel conf) {
		byte[] bytes = null;

		if (null != conf) {
			ByteBuffer buf = ByteBuffer.allocate(30);
			putConfig(conf, buf);
			buf.flip();
			bytes = buf.array();
		}
		return bytes;
	}

	private static void putConfig(SleepBoxConfigModel sleepBoxConfigModel, ByteBuffer buf) {
		if (null != sleepBoxConfigModel) {
			buf.put((byte) 0x60);// 指令
			Calendar c = Calendar.getInstance();
			int hour, minute, second;
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			second = c.get(Calendar.SECOND);
			buf.put((byte) hour);
			buf.put((byte) minute);
			buf.put((byte) second);
			buf.put((byte) 0);// "\0"
			
			int updateFlag = sleepBoxConfigModel.getUpdateFlag();
			if (!TextUtils.isEmpty(""+updateFlag)) {
					byte upflag = (byte)updateFlag;
					buf.put(upflag);// 更新标志
			}else{
				buf.put((byte) 0x00);// 更新标志
			}
			
			
			String boxSwitch = sleepBoxConfigModel.getBoxswitch();
			if (!TextUtils.isEmpty(boxSwitch)) {
				// Non-numeric switch text throws NumberFormatException, and the value is cut to
				// its low byte.
				int boxstInt = Integer.valueOf(boxSwitch);
				byte boxst = (byte)boxstInt;
				buf.put(boxst);// 音盒、插座开关
			}else{
				buf.put((byte) 0x00);// 音盒、插座开关
			}
		
			buf.put((byte) 0x00);// 红外预留字节
			
			// 红外码
			buf.put((byte)0x00);//红外预留字节
			// Indices 10 through 30 inclusive are 21 bytes, which brings the total to exactly 30.
			for (int x = 10; x <= 30; x++) {
				buf.put((byte)0xFF);// 红外预留字节
			}
			
		}
	}

}
