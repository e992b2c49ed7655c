package com.calsalio.smallwifi.business.led.packet;

import com.calsalio.smallwifi.model.led.LedConfigModel;
import com.calsalio.smallwifi.model.led.LedRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LedInPacket {

    /**
     * 将本地字节码转换为LedConfigModel
     *
     * @param confByte
     * @return
     */
    public static LedConfigModel toConfigModel(byte[] confByte) {
        LedConfigModel configModel = null;
        if (confByte != null) {
            ByteBuffer bytepBuffer = ByteBuffer.allocate(confByte.length);
            configModel = new LedConfigModel();
            bytepBuffer.put(confByte);
            ((Buffer) bytepBuffer).flip();
            parseConfig(configModel, bytepBuffer);
        }
        return configModel;
    }

    public static LedRunDataModel toRunModel(byte[] runByte) {
        LedRunDataModel runModel = null;
        if (runByte != null) {
            ByteBuffer bytepBuffer = ByteBuffer.allocate(runByte.length);
            runModel = new LedRunDataModel();
            bytepBuffer.put(runByte);
            ((Buffer) bytepBuffer).flip();
            parseRun(runModel, bytepBuffer);
        }
        return runModel;
    }

    /**
     * 详细解析各个字节码，输出到LedConfigModel
     *
     * @param conf
     * @param buf
     */
    private static void parseConfig(final LedConfigModel conf, ByteBuffer buf) {
        //skip 4 bytes
        byte b_1 = buf.get(); //第1位
        byte b_2 = buf.get(); //第2位
        byte b_3 = buf.get(); //第3位
        byte b_4 = buf.get(); //第4位

        byte b_5 = buf.get();//第5位 状态 1:开 0:关
        // Masking with 0xFF keeps the switch value unsigned, so 0xFF reads as "255", not "-1".
        int b_6 = b_5 & 0x000000FF;
        String switchStatus = String.valueOf(b_6);
        conf.setSwitchStatus(switchStatus);

        byte b_6_1 = buf.get();//第6位 情景模式
        // Scene mode is not masked here, so a byte above 127
        // becomes a negative string such as "-56".
        String sceneMode = String.valueOf(b_6_1);
        conf.setSceneMode(sceneMode);

        byte b_7 = buf.get();//第7位 RGB混合色显示

        byte b_8 = buf.get();//第8位 色温  范围0-255调色
        String colorTemp = String.valueOf(b_8 & 0x000000FF);
        conf.setColorTemp(colorTemp);

        byte b_9 = buf.get();//亮度
        String lightness = String.valueOf(b_9 & 0x000000FF);
        conf.setLightness(lightness);

        byte b_10 = buf.get();//动态模式选择色系 (不开放)
        byte b_11 = buf.get();//标题 (不开放)


        byte b_12 = buf.get();//自动点亮模式持续难道

        byte b_13 = buf.get();//开关灯模式 暂时不开放
        byte b_14 = buf.get();//第14位 用户行为

        byte b_15 = buf.get();//黑夜点亮模式
        byte b_16 = buf.get();//常亮模式
        byte b_17 = buf.get();//闪烁模式


        byte b_18 = buf.get();//定时操作类型

        byte b_19 = buf.get();//闪烁频率
        byte b_20 = buf.get();
        byte b_21 = buf.get();
        byte b_22 = buf.get();
    }

    /**
     * Needs 23 bytes: five model fields, the user behaviour byte and 17 auto-operation bytes;
     * shorter input throws BufferUnderflowException.
     */
    private static void parseRun(LedRunDataModel run, ByteBuffer buf) {
        byte b_1 = buf.get();//第1位 状态 1:开 0:关
        int b_1_1 = b_1 & 0x000000FF;
        String switchStatus = String.valueOf(b_1_1);
        run.setSwitchStatus(switchStatus);

        byte b_2 = buf.get();//第二位 情景模式

        String sceneMode = String.valueOf(b_2);
        run.setSceneMode(sceneMode);

        byte b_3 = buf.get();//第3位 RGB混合色显示
        byte b_4 = buf.get();//第4位 色温  范围0-255调色
        String colorTemp = String.valueOf(b_4);
        run.setColorTemp(colorTemp);

        byte b_5 = buf.get();//亮度
        // Lightness is masked to stay in 0..255 here, as in parseConfig.
        int b_5_5 = b_5 & 0x000000FF;
        String lightness = String.valueOf(b_5_5);
        run.setLightness(lightness);

        byte b_6 = buf.get();//第6位 用户行为
        for (int i = 0; i < 17; i++) {
            byte autoOption = buf.get();//自动操作
        }

    }
}
