/*
 * Turns raw frames from the pillow into models: a 2-byte config frame and a 17-byte run frame,
 * each read at fixed byte offsets. A frame that is null or shorter than expected gives null, and
 * extra trailing bytes are ignored. Every byte is read as unsigned.
 */
package com.calsalio.anti_snore.pillow.business.packet;

import com.calsalio.anti_snore.pillow.model.PillowConfigModel;
import com.calsalio.anti_snore.pillow.model.PillowRunDataModel;

/**
 * 解析止鼾枕上报的数据
 */
public class PillowInPacket {

    public static final int CONFIG_LENGTH = 2;
    /**
     * 运行数据：时间(4字节，秒，大端)、止鼾开关、打鼾次数、分贝、止鼾器状态、姿势、是否移动、
     * 6个气袋气压、故障气室位图(第i位为1表示第i+1号气室故障)
     */
    public static final int RUN_LENGTH = 17;

    public static PillowConfigModel toConfigModel(byte[] data) {
        if (data == null || data.length < CONFIG_LENGTH) {
            return null;
        }
        PillowConfigModel model = new PillowConfigModel();
        // & 0xFF reads the byte as 0..255, so 0xC8 gives 200 rather than -56.
        model.setSnoringSwitch(data[0] & 0xFF);
        model.setUpdateFlag(data[1] & 0xFF);
        return model;
    }

    public static PillowRunDataModel toRunModel(byte[] data) {
        if (data == null || data.length < RUN_LENGTH) {
            return null;
        }
        PillowRunDataModel model = new PillowRunDataModel();
        long time = 0;
        // Big-endian: bytes 00 00 01 2C give 300. Building the value in a long keeps the result
        // positive when the top byte is 0x80 or more.
        for (int i = 0; i < 4; i++) {
            time = (time << 8) | (data[i] & 0xFF);
        }
        model.setRecordTime(time);
        model.setSnoringSwitch(data[4] & 0xFF);
        model.setSnoringNum(data[5] & 0xFF);
        model.setSnoringDecibel(data[6] & 0xFF);
        model.setSnoringStopper(data[7] & 0xFF);
        model.setPosition(data[8] & 0xFF);
        model.setMovement(data[9] & 0xFF);
        model.setGasbagAirPressure1(data[10] & 0xFF);
        model.setGasbagAirPressure2(data[11] & 0xFF);
        model.setGasbagAirPressure3(data[12] & 0xFF);
        model.setGasbagAirPressure4(data[13] & 0xFF);
        model.setGasbagAirPressure5(data[14] & 0xFF);
        model.setGasbagAirPressure6(data[15] & 0xFF);
        int error = data[16] & 0xFF;
        StringBuilder sb = new StringBuilder();
        // Only bits 0 to 5 are read; bits 6 and 7 are ignored. A value of 0x05 gives "1,3", and 0
        // gives null rather than an empty string.
        for (int i = 0; i < 6; i++) {
            if ((error & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(i + 1);
            }
        }
        model.setErrorInfo(sb.length() > 0 ? sb.toString() : null);
        return model;
    }
}
