/*
 * Decodes byte arrays from a curtain into its config and run-data models. Each public method
 * copies the array into a ByteBuffer, flips it and hands it to a private parser that reads fields
 * in a fixed order; a null array yields null.
 */
package com.calsalio.smallwifi.business.curtain.packet;

import com.calsalio.smallwifi.model.curtain.CurtainConfigModel;
import com.calsalio.smallwifi.model.curtain.CurtainRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CurtainInPacket {
    public static CurtainConfigModel toConfigModel(byte[] confByte) {
        CurtainConfigModel configModel = null;
        if (confByte != null) {
            ByteBuffer bytepBuffer = ByteBuffer.allocate(confByte.length);
            configModel = new CurtainConfigModel();
            // After put, the position sits at the end, so the following flip resets it to 0 and
            // limits reads to the copied length; without it the first get would underflow.
            bytepBuffer.put(confByte);
            ((Buffer) bytepBuffer).flip();
            parseConfig(configModel, bytepBuffer);
        }
        return configModel;
    }

    private static void parseConfig(CurtainConfigModel configModel, ByteBuffer bytepBuffer) {
        //头部
        bytepBuffer.get();//第0位
        bytepBuffer.get();//第1位
        bytepBuffer.get();//第2位
        bytepBuffer.get();//第3位
        //窗帘当前状态
        byte b = bytepBuffer.get();//第4位
        // Bytes are signed, so a raw 0xFF becomes control -1 rather than 255.
        configModel.setControl((int) b);
        //窗帘当前度数
        byte b_1 = bytepBuffer.get();//第5位
        configModel.setCtram((int) b_1);
        //用户行为
        byte b_2 = bytepBuffer.get();//第6位
        // Rebuilds the "000n" form that CurtainDev uses: byte 2 gives "0002", but a value such as
        // 12 gives "00012".
        configModel.setUpdateFlag("000" + (int) b_2);
        // These two loops consume the bytes at indexes 7 through 15 and discard them, so the array
        // must hold at least 16 bytes or get throws BufferUnderflowException.
        for (int i = 8; i <= 12; i++) {
            bytepBuffer.get();
        }
        for (int i = 13; i <= 16; i++) {
            bytepBuffer.get();
        }
    }

    public static CurtainRunDataModel toRunModel(byte[] runByte) {
        CurtainRunDataModel runModel = null;
        if (runByte != null) {
            ByteBuffer bytepBuffer = ByteBuffer.allocate(runByte.length);
            runModel = new CurtainRunDataModel();
            bytepBuffer.put(runByte);
            ((Buffer) bytepBuffer).flip();
            parseRun(runModel, bytepBuffer);
        }
        return runModel;
    }

    private static void parseRun(CurtainRunDataModel runModel, ByteBuffer bytepBuffer) {
        //窗帘当前状态
        byte b = bytepBuffer.get();//第0位
        // Run data needs at least three bytes; each signed byte is stored as its decimal string,
        // e.g. 0x9C becomes "-100".
        runModel.setStation(b + "");
        //窗帘当前度数
        byte b_3 = bytepBuffer.get();//第1位
        runModel.setNowAm(b_3+"");
        //优先级
        byte b_4 = bytepBuffer.get();//第2位
        runModel.setIfctram(b_4+"");
    }
}
