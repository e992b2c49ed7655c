/*
 * Turns byte arrays received from the bed into BedConfigModel and BedRunDataModel objects by
 * reading single bytes at fixed positions in order. Each public method copies the array into a new
 * ByteBuffer and flips it so reading starts at index 0. It then hands the buffer to a private
 * parser, which reads byte by byte and stores most values as decimal text. A null array yields
 * null. If a short array runs out mid-parse, the exception is caught and logged, and the model
 * comes back with only the fields read so far filled in.
 */
package com.calsalio.smallwifi.business.bed.packet;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.smallwifi.model.bed.BedConfigModel;
import com.calsalio.smallwifi.model.bed.BedRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 美睡床接收数据解析
 */

public class BedInPacket {

    public static BedConfigModel toConfigModel(byte[] bytes) {
        BedConfigModel mConfigModel = null;
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            mConfigModel = new BedConfigModel();
            // The buffer's capacity equals the input length, so after the flip the limit is
            // exactly that length and any read past it throws BufferUnderflowException.
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseConfig(mConfigModel, buffer);
        }


        return mConfigModel;
    }

    private static void parseConfig(BedConfigModel mConfigModel, ByteBuffer buffer) {
        try {
            // Bytes 0 to 3 are skipped. From byte 4 to byte 18 the offsets match those
            // BedOutPacket writes for the same fields, so switch is at index 4 and mode at index
            // 5.
            buffer.get();//高温告警值
            buffer.get();
            buffer.get();//水温低
            buffer.get();
            // Without a mask a byte is sign-extended, so 0xC8 is stored as "-56". The appointment
            // bytes below use & 0xff and give "200" for the same byte, and "255" for 0xFF.
            mConfigModel.setSwitchStatus(String.valueOf(buffer.get())); //设备开关
            mConfigModel.setModeStatus(String.valueOf(buffer.get()));//模式
            mConfigModel.setLeftUpperHeat(String.valueOf(buffer.get()));//左上加热垫温度 ／睡眠上层
            mConfigModel.setLeftDownHeat(String.valueOf(buffer.get()));//左下加热垫温度 ／睡眠下层
            mConfigModel.setRightUpperHeat(String.valueOf(buffer.get()));//右上加热垫温度
            mConfigModel.setRightDownHeat(String.valueOf(buffer.get()));//右下加热垫温度
            mConfigModel.setAllHeatTemp(String.valueOf(buffer.get()));//整机目标温度
            mConfigModel.setLeftHeatTemp(String.valueOf(buffer.get()));  //左侧加热垫温度
            mConfigModel.setRightHeatTemp(String.valueOf(buffer.get()));  //右侧加热垫温度
            mConfigModel.setSleepModeUpTemp(String.valueOf(buffer.get()));  //睡眠上层采集温度
            mConfigModel.setSleepModeDownTemp(String.valueOf(buffer.get()));  //睡眠下层采集温度
            mConfigModel.setStartupHour(String.valueOf((buffer.get() & 0xff))); //预约开机小时
            mConfigModel.setStartupMin(String.valueOf(buffer.get() & 0xff)); //预约开机分钟
            mConfigModel.setShutdownHour(String.valueOf(buffer.get() & 0xff)); //预约关机小时
            mConfigModel.setShutdownMin(String.valueOf(buffer.get() & 0xff)); //预约关机分钟
            // These last twelve reads (indices 19 to 30) store nothing and only advance the
            // position. An array of 19 to 30 bytes therefore fills every field and then ends in a
            // caught exception, and bytes past index 30 are ignored.
            buffer.get();//版本号
            buffer.get();//电压
            buffer.get();//电压
            buffer.get();
            buffer.get();
            buffer.get();
            buffer.get();
            buffer.get();
            buffer.get();
            buffer.get();
            buffer.get();
            buffer.get();
        }catch (Exception e){
            LogUtils.i("parseConfig-------->>>>"+e.getMessage());
        }
    }



    /**
     * Uses the same copy-and-flip steps as toConfigModel, for the 48-byte run-data layout read by
     * parseRun.
     */
    public static BedRunDataModel toRunModel(byte[] bytes) {
        BedRunDataModel mRunDataModel = null;
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            mRunDataModel = new BedRunDataModel();
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            parseRun(mRunDataModel, buffer);
        }

        return mRunDataModel;
    }

    private static void parseRun(BedRunDataModel mRunDataModel, ByteBuffer buffer) {
        try {
            // Bytes 0 to 5 are the device clock and 6 to 7 are skipped. Bytes 8 to 22 hold the
            // same fifteen fields as config bytes 4 to 18. Then come the hint at 23, water
            // temperatures at 24 and 25, running time at 26 to 29, six skipped bytes, inlet,
            // outlet and loop temperatures at 36 to 43, and remaining time at 44 to 47. Year,
            // month and day are not masked, while hour, minute and second are.
            mRunDataModel.setTimeYear(String.valueOf(buffer.get())); //设备时间年更新
            mRunDataModel.setTimeMonth(String.valueOf(buffer.get())); //设备时间月更新
            mRunDataModel.setTimeDay(String.valueOf(buffer.get())); //设备时间日更新
            mRunDataModel.setTimeHour(String.valueOf(buffer.get() & 0xff)); //设备时间时更新
            mRunDataModel.setTimeMin(String.valueOf(buffer.get() & 0xff)); //设备时间分更新
            mRunDataModel.setTimeSec(String.valueOf(buffer.get() & 0xff)); //设备时间秒更新
            buffer.get();//预留
            buffer.get();//预留

            mRunDataModel.setSwitchStatus(String.valueOf(buffer.get())); //设备开关
            mRunDataModel.setModeStatus(String.valueOf(buffer.get()));//模式
            mRunDataModel.setLeftUpperHeat(String.valueOf(buffer.get()));//左上加热垫温度 ／睡眠上层
            mRunDataModel.setLeftDownHeat(String.valueOf(buffer.get()));//左下加热垫温度 ／睡眠下层
            mRunDataModel.setRightUpperHeat(String.valueOf(buffer.get()));//右上加热垫温度
            mRunDataModel.setRightDownHeat(String.valueOf(buffer.get()));//右下加热垫温度
            // Only these three target temperatures and the left inlet temperature are masked here.
            // A byte of 0xC8 gives "200" in them but "-56" in the neighbouring pad and sleep
            // fields.
            mRunDataModel.setAllHeatTemp(String.valueOf(buffer.get()&0xff));//整机目标温度
            mRunDataModel.setLeftHeatTemp(String.valueOf(buffer.get()&0xff));  //左侧加热垫温度
            mRunDataModel.setRightHeatTemp(String.valueOf(buffer.get()&0xff));  //右侧加热垫温度
            mRunDataModel.setSleepModeUpTemp(String.valueOf(buffer.get()));  //睡眠上层采集温度
            mRunDataModel.setSleepModeDownTemp(String.valueOf(buffer.get()));  //睡眠下层采集温度
            // Unlike parseConfig, these appointment bytes are not masked, so 0xFF is stored as
            // "-1" rather than "255".
            mRunDataModel.setStartupHour(String.valueOf(buffer.get())); //预约开机小时
            mRunDataModel.setStartupMin(String.valueOf(buffer.get())); //预约开机分钟
            mRunDataModel.setShutdownHour(String.valueOf(buffer.get())); //预约关机小时
            mRunDataModel.setShutdownMin(String.valueOf(buffer.get())); //预约关机分钟
            // The hint, the running-time bytes and the remaining-time bytes are passed as the byte
            // value itself rather than as text. The hint can be checked against the BedHint bit
            // values.
            mRunDataModel.setHint(buffer.get());  //提示信息
            mRunDataModel.setWaterInletTemp(String.valueOf(buffer.get()));  //内部进水口 温度
            mRunDataModel.setWaterOutletTemp(String.valueOf(buffer.get())); //内部出水口 温度
            mRunDataModel.setUptimeHourL(buffer.get()); //左侧加热运行时间 小时
            mRunDataModel.setUptimeMinL(buffer.get()); //左侧加热运行时间 分
            mRunDataModel.setUptimeHourR(buffer.get()); //右侧加热运行时间 小时
            mRunDataModel.setUptimeMinR(buffer.get()); //右侧加热运行时间 分
            buffer.get();//预留
            buffer.get();//预留
            buffer.get();//预留
            buffer.get();//预留
            buffer.get();//预留
            buffer.get();//预留
            mRunDataModel.setLeftWaterInletTemp(String.valueOf(buffer.get()&0xff));  //左侧进水口 温度
            mRunDataModel.setLeftWaterOutletTemp(String.valueOf(buffer.get())); //左侧出水口 温度
            mRunDataModel.setRightWaterInletTemp(String.valueOf(buffer.get()));//右侧进水口 温度
            mRunDataModel.setRightWaterOutletTemp(String.valueOf(buffer.get()));//右侧出水口 温度
            mRunDataModel.setLoopTemp1(String.valueOf(buffer.get())); //1号回路
            mRunDataModel.setLoopTemp2(String.valueOf(buffer.get())); //2号回路
            mRunDataModel.setLoopTemp3(String.valueOf(buffer.get())); //3号回路
            mRunDataModel.setLoopTemp4(String.valueOf(buffer.get())); //4号回路
            mRunDataModel.setRemainStartupHour(buffer.get()); //剩余开机小时
            mRunDataModel.setRemainStartupMin(buffer.get()); //剩余开机分钟
            mRunDataModel.setRemainShutdownHour(buffer.get()); //剩余关机小时
            mRunDataModel.setRemainShutdownMin(buffer.get()); //剩余关机分钟
        }catch (Exception e){
            // A short array stops parsing at the first missing byte; every later field is left as
            // a new BedRunDataModel has it.
            LogUtils.i("parseRun---------->>>>"+e.getMessage());
        }

    }
}
