/*
 * Decodes raw sleep box bytes into model objects. Each entry point copies the array into a
 * ByteBuffer, flips it for reading and hands it to a parser that reads fields in a fixed order.
 * ByteBuffer is big-endian by default, so two-byte fields are read high byte first. A null array
 * yields null.
 */
package com.calsalio.device.sleepbox.business.packet;

import com.calsalio.device.sleepbox.model.SleepBoxConfigModel;
import com.calsalio.device.sleepbox.model.SleepBoxRunDataModel;

import java.nio.ByteBuffer;

public class SleepBoxInPacket {

	public static SleepBoxConfigModel toConfigModel(byte[] confBytes) {
		SleepBoxConfigModel conf = null;
		if(confBytes != null){
			ByteBuffer buf = ByteBuffer.allocate(confBytes.length);
			conf = new SleepBoxConfigModel();
			buf.put(confBytes);
			buf.flip();
			parseConfig(conf, buf);

		}
		return conf;
	}

	public static SleepBoxRunDataModel toRunModel(byte[] runBytes) {
		SleepBoxRunDataModel  run = null;
		if(runBytes != null){
			ByteBuffer buf = ByteBuffer.allocate(runBytes.length);
			run = new SleepBoxRunDataModel();
			buf.put(runBytes);
			buf.flip();
			parseRun(run, buf);
		}
		return run;
	}

	private static void parseConfig(SleepBoxConfigModel conf, ByteBuffer buf) {
	}

	/**
	 * Reads six date and time bytes, one skipped byte, noise, a two-byte light value, two skipped
	 * bytes, a two-byte temperature, humidity, box switch, one reserved byte and 72 IR code bytes.
	 * That is 89 bytes in all, and a shorter buffer throws BufferUnderflowException.
	 */
	private static void parseRun(SleepBoxRunDataModel run, ByteBuffer buf) {
		byte yy = buf.get();
		byte MM = buf.get();
		String strMM = String.valueOf(MM);
		// Single-digit values get a leading zero, e.g. month 3 becomes "03".
		if (strMM.length() <= 1) {
			strMM = 0 + strMM;
		}
		byte dd = buf.get();
		String strDD = String.valueOf(dd);
		if (strDD.length() <= 1) {
			strDD = 0 + strDD;
		}
		byte hh = buf.get();
		String strHH = String.valueOf(hh);
		if (strHH.length() <= 1) {
			strHH = 0 + strHH;
		}
		byte mm = buf.get();
		String strMm = String.valueOf(mm);
		if (strMm.length() <= 1) {
			strMm = 0 + strMm;
		}
		byte ss = buf.get();
		String strSS = String.valueOf(ss);
		if (strSS.length() <= 1) {
			strSS = 0 + strSS;
		}
		String recordTime = 20 + String.valueOf(yy) + "-" + strMM + "-" + strDD + " " + strHH + ":" + strMm + ":" + strSS;
		run.setRecordTime(recordTime);

		buf.get();
		byte noise = buf.get();
		run.setNoise(String.valueOf(noise));

		short light = buf.getShort();
		run.setLightSensation(String.valueOf(light));

		buf.get();
		buf.get();
		short temp = buf.getShort();
		// temp / 100 is integer division before the float add, so 2350 gives 23 + 0.5 = 23.5.
		float temp2 = temp / 100 + 0.5f;
		run.setTemperature(String.valueOf(temp2));
		
		byte humidity = buf.get();
		run.setHumidity(String.valueOf(humidity));

		byte boxSwitch = buf.get();
		run.setBoxSwitch(String.valueOf(boxSwitch));

		// 读取红外码预留字节
		buf.get();
		// 读取红外码
		for (int x = 0; x < 72; x++) {
			buf.get();
		}
	}

}
