/*
 * Encodes a config model as the two-byte frame for the pillow.
 */
package com.calsalio.anti_snore.pillow.business.packet;

import com.calsalio.anti_snore.pillow.model.PillowConfigModel;

/**
 * 下发给止鼾枕的控制数据
 */
public class PillowOutPacket {

    /**
     * 配置数据2字节：止鼾开关、更新标记
     */
    public static byte[] toConfigBytes(PillowConfigModel model) {
        // A null model still yields two bytes, both zero.
        if (model == null) {
            return new byte[2];
        }
        // Each cast keeps the low 8 bits, so 300 becomes 44.
        return new byte[]{(byte) model.getSnoringSwitch(), (byte) model.getUpdateFlag()};
    }
}
