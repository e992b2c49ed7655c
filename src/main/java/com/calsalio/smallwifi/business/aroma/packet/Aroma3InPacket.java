/*
 * Turns raw device replies into Aroma3ConfigModel and Aroma3RunDataModel objects. Each entry point
 * copies the array into a ByteBuffer, flips it and hands it to a parser that reads fixed positions
 * strictly in order. A config reply needs at least 23 bytes and a run reply at least 45. A shorter
 * array makes ByteBuffer.get throw BufferUnderflowException, while a null array simply yields
 * null. Fields masked with 0xff come out as 0–255; unmasked ones keep Java's signed byte value,
 * e.g. 0xC8 reads as -56.
 */
package com.calsalio.smallwifi.business.aroma.packet;

import com.calsalio.smallwifi.model.aroma.Aroma3ConfigModel;
import com.calsalio.smallwifi.model.aroma.Aroma3RunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 *
 * 收到数据包转成对象类
 *
 */
public class Aroma3InPacket {
    
    public static Aroma3ConfigModel toConfigModel(byte[] confBytes) {
    	Aroma3ConfigModel config = null;
        if (confBytes != null) {
        	// The buffer is sized exactly to the input, and the flip resets position to zero so
        	// that parseConfig starts reading at the first byte.
        	ByteBuffer bbuf = ByteBuffer.allocate(confBytes.length);
        	config = new Aroma3ConfigModel();
            bbuf.put(confBytes);
            ((Buffer) bbuf).flip();
            parseConfig(config, bbuf);
        }
        return config;
    }
    
    private static void parseConfig(Aroma3ConfigModel conf, ByteBuffer bbuf) {
		// 跳过包头的6个字节
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		// From offset 6 the 17 setting bytes follow in the same order that
		// Aroma3OutPacket.putConfig writes them: mist, mode, six time bytes, colour and
		// brightness, then the scheduled colour, brightness and mist.
		int mist = bbuf.get();
		conf.setMist(mist);
		int mode = bbuf.get();
		conf.setMode(mode);
		int timeClose_h = bbuf.get();
		int timeClose_m = bbuf.get();
		int presetOpen_h = bbuf.get();
		int presetOpen_m = bbuf.get();
		int presetRuntime_h = bbuf.get();
		int presetRuntime_m = bbuf.get();
		int red = bbuf.get();
		int green = bbuf.get();
		int blue = bbuf.get();
		int brightness = bbuf.get();
		// Colour and brightness are masked to 0–255. Mist, mode, the time bytes and the scheduled
		// brightness and mist keep their signed values.
		conf.setRed(red&0xff);
		conf.setGreen(green&0xff);
		conf.setBlue(blue&0xff);
		conf.setBrightness(brightness&0xff);
		int orderRed = bbuf.get();
		int orderGreen = bbuf.get();
		int orderBlue = bbuf.get();
		int orderBrightness = bbuf.get();
		int orderMist = bbuf.get();
		conf.setOrderRed(orderRed&0xff);
		conf.setOrderGreen(orderGreen&0xff);
		conf.setOrderBlue(orderBlue&0xff);
		conf.setOrderBrightness(orderBrightness);
		conf.setOrderMist(orderMist);
		
		conf.setTimeCloseH(timeClose_h);
		conf.setTimeCloseM(timeClose_m);
		conf.setPresetOpenH(presetOpen_h);
		conf.setPresetOpenM(presetOpen_m);
		conf.setPresetRuntimeH(presetRuntime_h);
		conf.setPresetRuntimeM(presetRuntime_m);
		
    }
    
    public static Aroma3RunDataModel toRunModel(byte[] runBytes) {
    	Aroma3RunDataModel runData = null;
        if (runBytes != null) {
        	// Same copy-and-flip as toConfigModel; parseRun then consumes bytes 0 through 44.
        	ByteBuffer bbuf = ByteBuffer.allocate(runBytes.length);
        	runData = new Aroma3RunDataModel();
            bbuf.put(runBytes);
            ((Buffer) bbuf).flip();
            parseRun(runData, bbuf);

        }
        return runData;
    }

    /**
     * 将byte[]数组转化为String类型
     * @return  转化后的String
     */
    public static String getHexString(byte[] b) {
        // Produces " (n)-XX" per byte with a 1-based index, e.g. {0x0A, (byte)0xFF} gives " (1)-0A
        // (2)-FF"; a null array throws NullPointerException.
        StringBuffer stringBuffer=new StringBuffer();
        for (int i=0;i<b.length;i++){
            stringBuffer.append(" ("+(i+1)+")-");
            stringBuffer.append( String.format("%02X", b[i]));

        }
        return stringBuffer.toString() ;

    }

    private static void parseRun(Aroma3RunDataModel runData, ByteBuffer bbuf) {
		// 跳过包头的5个字节
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		// Offsets 5–8 hold the remaining time and two warning bytes, all kept signed.
		int remainingTime_h = bbuf.get();
		int remainingTime_m = bbuf.get();
		int warring1 = bbuf.get();
		int warring2 = bbuf.get();
		runData.setRemainingTimeH(remainingTime_h);
		runData.setRemainingTimeM(remainingTime_m);
		runData.setWarring1(warring1);
		runData.setWarring2(warring2);
		int presetOpen_h = bbuf.get();
		int presetOpen_m = bbuf.get();
		runData.setPresetOpenH(presetOpen_h);
		runData.setPresetOpenM(presetOpen_m);
		// Offsets 11–12 are read and discarded so that the scheduled run time lands at offsets
		// 13–14.
		bbuf.get();
		bbuf.get();
		int presetRuntime_h = bbuf.get();
		int presetRuntime_m = bbuf.get();
		runData.setPresetRuntimeH(presetRuntime_h);
		runData.setPresetRuntimeM(presetRuntime_m);
		bbuf.get();
		bbuf.get();
		
		// Mode is at offset 17 and mist at offset 21; the discarded bytes between and after them
		// keep later fields aligned.
		int mode = bbuf.get();
		runData.setMode(mode);
		bbuf.get();
		bbuf.get();
		bbuf.get();
		
		int mist = bbuf.get();
		runData.setMist(mist);
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		
		// Current colour starts at offset 29. Brightness here is not masked, unlike in
		// parseConfig, so values above 127 read as negative.
		int red = bbuf.get();
		int green = bbuf.get();
		int blue = bbuf.get();
		int brightness = bbuf.get();
		runData.setRed(red&0xff);
		runData.setGreen(green&0xff);
		runData.setBlue(blue&0xff);
		runData.setBrightness(brightness);
		
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		bbuf.get();
		
		// After seven skipped bytes, the scheduled settings occupy offsets 40–44, the last bytes
		// this parser needs.
		int orderRed = bbuf.get();
		int orderGreen = bbuf.get();
		int orderBlue = bbuf.get();
		int orderBrightness = bbuf.get();
		int orderMist = bbuf.get();
		runData.setOrderRed(orderRed&0xff);
		runData.setOrderGreen(orderGreen&0xff);
		runData.setOrderBlue(orderBlue&0xff);
		runData.setOrderBrightness(orderBrightness);
		runData.setOrderMist(orderMist);
    }
    
}
