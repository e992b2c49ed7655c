/*
 * Encodes an LED config model into a 22-byte control frame and builds the user-behavior bit mask
 * that LedDev stores as the update flag. The frame starts with an '@' marker and the local hour,
 * minute and second, then carries switch status, scene mode, color temp and lightness, pads the
 * remaining feature bytes with zero, and ends with the update flag. Numeric fields arrive as
 * decimal strings, are parsed with Integer.valueOf and are cast to a byte.
 */
package com.calsalio.smallwifi.business.led.packet;

import android.text.TextUtils;

import com.calsalio.smallwifi.model.led.LedConfigModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

public class LedOutPacket {


    /**
     * 将configModel所有控制参数以必须的字节码输出
     */
    public static byte[] toConfigBytes(LedConfigModel conf) {
        byte[] result = null;
        if (conf != null) {
            // The capacity matches putConfig exactly: 1 marker, 3 time bytes, 4 setting bytes with
            // a zero between scene mode and color temp, 12 zero bytes and 1 flag byte; array()
            // returns the whole backing array.
            ByteBuffer byteBuffer = ByteBuffer.allocate(22);
            putConfig(conf, byteBuffer);
            ((Buffer) byteBuffer).flip();
            result = byteBuffer.array();
        }
        return result;
    }

    private static void putConfig(LedConfigModel ledConfigModel, ByteBuffer byteBuffer) {
        if (ledConfigModel != null) {
            byte first_byte = (byte) '@';
            byteBuffer.put(first_byte);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            byteBuffer.put((byte) hour);
             //第3位
            byteBuffer.put((byte) minute);
             //第4位
            byteBuffer.put((byte) second);
            //P0开关状态
            String switchStatusStr = ledConfigModel.getSwitchStatus();
            // TextUtils.isEmpty is true for null or "", so a missing value is sent as 0; a
            // non-numeric string throws NumberFormatException. The three fields below follow the
            // same rule.
            if (!TextUtils.isEmpty(switchStatusStr)) {
                int switchStatus = Integer.valueOf(switchStatusStr);
                byte switchStatus_byte = (byte) switchStatus;
                byteBuffer.put(switchStatus_byte);
            } else {
                byteBuffer.put((byte) 0);
            }

            //第6位 情景模式
            String sceneModeStr = ledConfigModel.getSceneMode();
            if (!TextUtils.isEmpty(sceneModeStr)) {
                int sceneMode = Integer.valueOf(sceneModeStr);
                byte sceneMode_byte = (byte) sceneMode;
                byteBuffer.put(sceneMode_byte);
            } else {
                byteBuffer.put((byte) 0);
            }

            //第7位
            byteBuffer.put((byte) 0);

            //第8位 色温
            String colorTempStr = ledConfigModel.getColorTemp();
            if (!TextUtils.isEmpty(colorTempStr)) {
                int colorTemp = Integer.valueOf(colorTempStr);
                // The cast keeps the low 8 bits, so "200" goes out as -56 (0xC8), which reads back
                // as 200 when masked with 0xFF, while "256" would become 0.
                byte colorTemp_byte = (byte) colorTemp;
                byteBuffer.put(colorTemp_byte);
            } else {
                byteBuffer.put((byte) 0);
            }
            //第9位 nowlight 亮度
            String lightStr = ledConfigModel.getLightness();
            if (!TextUtils.isEmpty(lightStr)) {
                int lightness = Integer.valueOf(lightStr);
                byte lightness_byte = (byte) lightness;
                byteBuffer.put(lightness_byte);
            } else {
                byteBuffer.put((byte) 0);
            }

            byteBuffer.put((byte) 0); //（10位）	char *dynamic_style;//动态模式选择色系

            byteBuffer.put((byte) 0);//第11位 title	//标题
            byteBuffer.put((byte) 0);//第12位 char LED1;//自动点亮模式持续难道
            //第13位 send_mode;	//开关灯模式
            byteBuffer.put((byte) 0);
            //第14位flag	//用户行为
            byteBuffer.put((byte) 0);


            byteBuffer.put((byte) 0);//第15位 night_mode 黑夜点亮模式

            byteBuffer.put((byte) 0);//第16位 constant_light; 常亮模式
            byteBuffer.put((byte) 0);//第17位 flashing; 闪烁模式
            byteBuffer.put((byte) 0);//第18位 timing_type;定时操作类型

            byteBuffer.put((byte) 0);//第19位 flashing_frequency 闪烁频率
            byteBuffer.put((byte) 0);//第20位
            byteBuffer.put((byte) 0);//第21位

            //第22位 flag 	//用户行为
            String updateFlagStr = ledConfigModel.getUpdateFlag();
            // This field has no empty fallback, so a null or non-numeric flag makes
            // Integer.valueOf throw NumberFormatException; LedDev sets it to a string such as "5".
            int updateFlag = Integer.valueOf(updateFlagStr);
            byte updateFlag_byte = (byte) updateFlag;
            byteBuffer.put(updateFlag_byte);
        }
    }



    /**
     * 根据列表中包含的0-4生成用户行为标志位。
     * @param userBehavior
     * @return
     */
    public static byte getByteBit(List<Integer> userBehavior){

        // value n in the list sets bit n (1, 2, 4, 8, 16)
        int mReturnData = 0x0000;


        // Only values 0 to 4 count: others are ignored, duplicates change nothing, an empty list
        // gives 0 and a null list throws NullPointerException. For [1, 3] the loop sets bits 1 and
        // 3, giving 2 | 8 = 10. The mask is at most 31, so the final byte cast never alters it.
        for(int i=0;i<5;i++){
            switch (i){
                case 0:
                    mReturnData |= userBehavior.contains(0)?(1<<i):(0<<i);
                    break;
                case 1:
                    mReturnData |= userBehavior.contains(1)?(1<<i):(0<<i);
                    break;
                case 2:
                    mReturnData |= userBehavior.contains(2)?(1<<i):(0<<i);
                    break;
                case 3:
                    mReturnData |= userBehavior.contains(3)?(1<<i):(0<<i);
                    break;
                case 4:
                    mReturnData |= userBehavior.contains(4)?(1<<i):(0<<i);
                    break;
            }

        }

        /**
         * 10进制数转换为byte型【-128，127】
         */
        return (byte)mReturnData;
    }


}
