/*
 * Decodes device byte frames into config and run-data models by reading fields at fixed positions
 * from a ByteBuffer in sequence. toConfigModel and toRunModel copy the array into a buffer, flip
 * it so reading starts at index 0, and pass it to a private parser; a null array yields a null
 * model. Unused positions are read and discarded so later fields land at their offsets. A frame
 * shorter than the parser reads throws BufferUnderflowException.
 */
package com.calsalio.smallwifi.business.air.packet;

import com.calsalio.smallwifi.model.air.AirConfigModel;
import com.calsalio.smallwifi.model.air.AirRunDataModel;

import java.nio.ByteBuffer;

public class AirInPacket {

    /**
     * 解析配置信息
     */
    public static AirConfigModel toConfigModel(byte[] bytes, int version) {
        AirConfigModel airConfigModel = null;
        if(bytes != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
            airConfigModel = new AirConfigModel();
            byteBuffer.put(bytes);
            // flip sets the limit to the copied length and the position to 0 so the parser reads
            // from the first byte.
            byteBuffer.flip();
            parseConfig(airConfigModel, byteBuffer, version);
        }

        return airConfigModel;
    }

    /**
     * 解析运行数据
     */
    public static AirRunDataModel toRunModel(byte[] bytes, int version) {
        AirRunDataModel airRunDataModel = null;
        if(bytes != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
            airRunDataModel = new AirRunDataModel();
            byteBuffer.put(bytes);
            byteBuffer.flip();
            parseRun(airRunDataModel, byteBuffer, version);
        }

        return airRunDataModel;
    }

    /**
     * Reads exactly 48 bytes: six skipped header bytes, then power, fan speed and temperature as
     * two-digit hex strings, two skipped, four preset-time bytes as signed decimal, four skipped,
     * mode as hex, sleep status as decimal, and 28 trailing bytes skipped. The field positions
     * match the ones AirOutPacket.putConfig writes.
     */
    private static void parseConfig(AirConfigModel airConfigModel, ByteBuffer byteBuffer, int version) {
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byte powerSwitchInt = byteBuffer.get();
        String powerSwitchStr =  bytesToHexString(new byte[]{powerSwitchInt});
        airConfigModel.setPowerSwitch(powerSwitchStr);
        byte airSpeedInt = byteBuffer.get();
        String airSpeedStr = bytesToHexString(new byte[]{airSpeedInt});
        airConfigModel.setAirSpeedSwitch(airSpeedStr);
        byte temperatureInt = byteBuffer.get();
        String temperatureStr = bytesToHexString(new byte[]{temperatureInt});
        airConfigModel.setTemperatureSwitch(temperatureStr);
        byteBuffer.get();
        byteBuffer.get();
        // Preset bytes widen from signed byte without masking, so a byte such as 0xC8 becomes
        // "-56".
        int presetStartupTimehInt = byteBuffer.get();
        String presetStartupTimehStr = String.valueOf(presetStartupTimehInt);
        airConfigModel.setPresetStartupTimeH(presetStartupTimehStr);
        int presetStartupTimemInt = byteBuffer.get();
        String presetStartupTimemStr = String.valueOf(presetStartupTimemInt);
        airConfigModel.setPresetStartupTimeM(presetStartupTimemStr);
        int presetShutdownTimehInt = byteBuffer.get();
        String presetShutdownTimehStr = String.valueOf(presetShutdownTimehInt);
        airConfigModel.setPresetShutdownTimeH(presetShutdownTimehStr);
        int presetShutdownTimemInt = byteBuffer.get();
        String presetShutdownTimemStr = String.valueOf(presetShutdownTimemInt);
        airConfigModel.setPresetShutdownTimeM(presetShutdownTimemStr);
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byte modeInt = byteBuffer.get();
        // Mode comes back as two hex digits, e.g. byte 7 gives "07"; AirOutPacket reads that with
        // Integer.valueOf, which gives 7 again for codes below 10.
        String str =  bytesToHexString(new byte[]{modeInt});
        airConfigModel.setModeSwitch(str);
        airConfigModel.setSleepStatus(String.valueOf(byteBuffer.get()));
        byteBuffer.get();
        for (int i = 0; i < 20; i++) {
            byteBuffer.get();
        }
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
    }

    /**
     * Same helper as AirDev.bytesToHexString: two lowercase hex digits per byte, null for null or
     * empty input.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads 47 bytes: work mode, work status, six skipped, fault code, one skipped, eight preset
     * and remaining-time bytes, then power, mode and fan speed as hex, current and target
     * temperature, and 24 trailing bytes skipped.
     */
    private static void parseRun(AirRunDataModel mairRunData, ByteBuffer byteBuffer, int version) {
        // Work mode and status are signed decimal strings, so byte 5 gives "5", unlike the padded
        // hex modeSwitch read further on.
        byte modeInt = byteBuffer.get();
        String modeStr = String.valueOf(modeInt);
        mairRunData.setWorkMode(modeStr);

        byte workStatusInt = byteBuffer.get();
        String workStatusStr = String.valueOf(workStatusInt);
        mairRunData.setWorkStatus(workStatusStr);

        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byte alarmStatus = byteBuffer.get();
        String alarmStatusStr = String.valueOf(alarmStatus);
        mairRunData.setFaultCode(alarmStatusStr);

        byteBuffer.get();
        byte presetStartupTimeH = byteBuffer.get();
        String presetStartupTimeHStr = String.valueOf(presetStartupTimeH);
        mairRunData.setPresetStartupTimeH(presetStartupTimeHStr);

        byte presetStartupTimeM = byteBuffer.get();
        String presetStartupTimeMStr = String.valueOf(presetStartupTimeM);
        mairRunData.setPresetStartupTimeM(presetStartupTimeMStr);

        byte presetStartupLeftTimeH = byteBuffer.get();
        String presetStartupLeftTimeHStr = String.valueOf(presetStartupLeftTimeH);
        mairRunData.setPresetStartupLeftTimeH(presetStartupLeftTimeHStr);

        byte presetStartupLeftTimeM = byteBuffer.get();
        String presetStartupLeftTimeMStr = String.valueOf(presetStartupLeftTimeM);
        mairRunData.setPresetStartupLeftTimeM(presetStartupLeftTimeMStr);

        byte presetShutdownTimeH = byteBuffer.get();
        String presetShutdownTimeHStr = String.valueOf(presetShutdownTimeH);
        mairRunData.setPresetShutdownTimeH(presetShutdownTimeHStr);

        byte presetShutdownTimeM = byteBuffer.get();
        String presetShutdownTimeMStr = String.valueOf(presetShutdownTimeM);
        mairRunData.setPresetShutdownTimeM(presetShutdownTimeMStr);

        byte presetShutdownLeftTimeH = byteBuffer.get();
        // Only the two shutdown remaining-time bytes are masked with 0xFF, so byte 200 reads as
        // "200" here rather than "-56" as the other preset fields would give.
        String presetShutdownLeftTimeHStr = String.valueOf(0xFF & presetShutdownLeftTimeH);
        mairRunData.setPresetShutdownLeftTimeH(presetShutdownLeftTimeHStr);

        byte presetShutdownLeftTimeM = byteBuffer.get();
        String presetShutdownLeftTimeMStr = String.valueOf(0xFF & presetShutdownLeftTimeM);
        mairRunData.setPresetShutdownLeftTimeM(presetShutdownLeftTimeMStr);

        byte powerSwitch = byteBuffer.get();
        mairRunData.setPowerSwitch(bytesToHexString(new byte[]{powerSwitch}));
        byte modeSwitch = byteBuffer.get();
        mairRunData.setModeSwitch(bytesToHexString(new byte[]{modeSwitch}));
        byte airSpeedSwitch = byteBuffer.get();
        mairRunData.setAirSpeedSwitch(bytesToHexString(new byte[]{airSpeedSwitch}));
        byte temperatureInt = byteBuffer.get();
        // Integer.toHexString on a byte sign-extends it and adds no padding: 26 gives "1a", 5
        // gives "5", and -1 gives "ffffffff".
        mairRunData.setTemperature(Integer.toHexString(temperatureInt));
        byte temperatureSwitch = byteBuffer.get();
        mairRunData.setTemperatureSwitch(Integer.toHexString(temperatureSwitch));

        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();

        for (int i = 0; i < 14; i++) {
            byteBuffer.get();
        }

    }
}
