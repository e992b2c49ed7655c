/*
 * Holds one bed's client-side state and prepares configuration changes on a single shared
 * BedConfigModel. Each command method writes its fields into mConfig in place, marks the changed
 * fields with an update-flag string built from the bit constants through toHexString, and returns
 * that same instance. Field values from earlier calls stay in the object, but each call replaces
 * the flag instead of adding to it, so only the latest call's bits are marked. BedOutPacket later
 * parses that flag as hex and sends it as the frame's last two bytes. If mConfig has been set to
 * null, every command method does nothing and returns null.
 */
package com.calsalio.smallwifi.business.bed;

import com.calsalio.smallwifi.model.bed.BedConfigModel;
import com.calsalio.smallwifi.model.bed.BedRunDataModel;

import java.io.Serializable;
import java.util.List;

/**
 * 美睡床设备属性
 */
public class BedDev implements Serializable{

    /**
     * Update-flag bits, one per configurable field, filling bits 0 to 7. They are used singly or
     * added together before toHexString; adding equals OR-ing because no two share a bit, e.g.
     * TIME_START + TIME_SHUT_DOWN = 64 + 128 = 192.
     */
    public static final int SWITCH = 1<<0;  //开关标志位
    public static final int MODE = 1<<1;          //模式标志位
    public static final int LEFT_UP_HEAT = 1<<2;   //左上加热垫标志位
    public static final int LEFT_DOWN_HEAT = 1<<3;   //左下加热垫标志位
    public static final int RIGHT_UP_HEAT = 1<<4;  //右上加热垫标志位
    public static final int RIGHT_DOWN_HEAT = 1<<5;  //右下加热垫标志位
    public static final int TIME_START = 1<<6;  //开机时间标志位
    public static final int TIME_SHUT_DOWN = 1<<7;  //关机时间标志位


    private BedModeStatus bedModeStatus ; //床的模式
    /**
     * Kept as text such as "12:30"; the command methods below take hour and minute as separate
     * strings and never read these two fields.
     */
    private String startTime; //开启时间  12:30
    private String shutDownTime; //关闭时间  12:30
    private boolean isAppointment = false; //是否预约
    private BedPartition bedPartition; //分区类型


    /**
     * Starts as true; togglePower does not touch it, so it changes only through setBoot.
     */
    private boolean isBoot = true; //是否开机


    /**
     * 设备配置参数实体
     * */
    private BedConfigModel mConfig = new BedConfigModel();

    /**
     * 设备运行数据实体
     */
    private BedRunDataModel mRunData = new BedRunDataModel();

    public BedDev(){

    }



    public BedModeStatus getBedModeStatus() {
        return bedModeStatus;
    }

    public void setBedModeStatus(BedModeStatus bedModeStatus) {
        this.bedModeStatus = bedModeStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getShutDownTime() {
        return shutDownTime;
    }

    public void setShutDownTime(String shutDownTime) {
        this.shutDownTime = shutDownTime;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public BedConfigModel getmConfig() {
        return mConfig;
    }

    /**
     * Passing null here turns every command method below into a no-op that returns null.
     */
    public void setmConfig(BedConfigModel mConfig) {
        this.mConfig = mConfig;
    }

    public BedRunDataModel getmRunData() {
        return mRunData;
    }

    public void setmRunData(BedRunDataModel mRunData) {
        this.mRunData = mRunData;
    }

    public boolean isBoot() {
        return isBoot;
    }

    public void setBoot(boolean boot) {
        isBoot = boot;
    }

    /**
     * 切换开和关
     */
    public BedConfigModel togglePower(String boolZorO, List<Integer> listTemp, boolean isPartition) {
        // Only the string "1" can apply the partition defaults; any other value just sets the
        // switch text and the SWITCH flag.
        if (mConfig != null) {
            mConfig.setSwitchStatus(boolZorO);
            // Replaces any earlier flag; toHexString(1) gives "00000001", so only the switch field
            // is marked at this point.
            mConfig.setUpdateFlag(toHexString(SWITCH));
            if("1".equals(boolZorO)){
                if(isPartition){
                    // 开机时进入分区模式，左右两侧默认 40 度
                    mConfig.setLeftHeatTemp(String.valueOf(40));
                    mConfig.setRightHeatTemp(String.valueOf(40));
                    // "2" is the same text as BedModeStatus.PARTITION_MODE's value.
                    mConfig.setModeStatus("2");
                    // 771 is 0x303, so the flag becomes "00000303": bits 0 and 1 (SWITCH and MODE)
                    // plus bits 8 and 9, which have no named constant in this class.
                    mConfig.setUpdateFlag(toHexString(771));
                }
            }
        }
        return mConfig;
    }


    /**
     * Pads the hex digits to at least four and puts "0000" in front, giving eight characters for
     * any value from 0 to 0xFFFF: 1 gives "00000001", 192 gives "000000c0", with lowercase letters
     * from Integer.toHexString. Values of 0x10000 or more get no padding and produce longer
     * strings.
     */
    public String toHexString(int values) {
        String temp = Integer.toHexString(values);
        StringBuilder builder = new StringBuilder();
        builder.append("0000");
        if (temp.length() == 1) {
            builder.append("000");
        }
        if (temp.length() == 2) {
            builder.append("00");
        }
        if (temp.length() == 3) {
            builder.append("0");
        }
        builder.append(temp);
        return builder.toString();
    }

    /**
     * 停止预约
     */
    public BedConfigModel closeAppointment() {
        if (mConfig != null) {
            // All four appointment fields get 255 and both time bits are marked ("000000c0").
            // BedOutPacket sends each as byte 0xFF, and BedInPacket.parseConfig masks those bytes
            // with 0xff, so they read back as "255".
            mConfig.setStartupHour(String.valueOf(255));
            mConfig.setStartupMin(String.valueOf(255));
            mConfig.setShutdownHour(String.valueOf(255));
            mConfig.setShutdownMin(String.valueOf(255));
            mConfig.setUpdateFlag(toHexString(TIME_START + TIME_SHUT_DOWN));
        }
        return mConfig;

    }

    /**
     * 构造预约开启参数
     */
    public BedConfigModel startOpenAppointment(String hour, String min) {
        // Sets only the start time; the shutdown fields keep whatever mConfig already held, and
        // the flag becomes TIME_START alone, "00000040".
        if (mConfig != null) {
            mConfig.setStartupHour(hour);
            mConfig.setStartupMin(min);
            mConfig.setUpdateFlag(toHexString(TIME_START));
        }
        return mConfig;
    }

    /**
     * 构造预约关闭参数
     */
    public BedConfigModel startCloseAppointment(String hour, String min) {
        // Sets only the shutdown time; the start fields are left as they were, and the flag
        // becomes TIME_SHUT_DOWN alone, "00000080".
        if (mConfig != null) {
            mConfig.setShutdownHour(hour);
            mConfig.setShutdownMin(min);
            mConfig.setUpdateFlag(toHexString(TIME_SHUT_DOWN));
        }
        return mConfig;
    }


    /**
     * 构造预约参数
     */
    public BedConfigModel startAppointment(String startHour, String startMin, String endHour, String endMin) {
        // The strings are stored unchanged, so they must be decimal integers or BedOutPacket's
        // Integer.valueOf will throw when the frame is built.
        if (mConfig != null) {
            mConfig.setStartupHour(startHour);
            mConfig.setStartupMin(startMin);
            mConfig.setShutdownHour(endHour);
            mConfig.setShutdownMin(endMin);
            mConfig.setUpdateFlag(toHexString(TIME_START + TIME_SHUT_DOWN));
        }

        return mConfig;

    }



    /**
     * 床数据提示
     * */
    public enum BedHint{
        /**
         * Every value except NONE is its own bit, so one hint byte can be tested against several
         * of them with a bitwise AND.
         */
        NONE(0x00),//#无提示信息
        WATER_LEVEL(0x01),//#水量不足
        HIGH_TEMP(0x02),//#水温过高
        MITE_ING(0x04),//#除螨中
        MITE_COMPLETE(0x08),//#除螨完成
        MITE_WARNING(0x10),//#除螨警告
        SHORT_CIRCUIT(0x20);//#内部短路
        private int value;

        public int getValue() {
            return value;
        }

        BedHint(int value){
            this.value = value;
        }
    }

    /** 模式状态枚举 */
    public enum BedModeStatus{

        /**
         * SLEEP_MODE_FOURTH and MITE_MODE both carry "4", so a lookup by value alone cannot tell
         * those two apart.
         */
        NONE_MODE("0"),//#尚未设置(标准床默认就是该模式)
        COMPLETE_MODE("1"),//#整床模式
        PARTITION_MODE("2"),//#分区模式
        SLEEP_MODE("3"),//#睡眠模式
        SLEEP_MODE_FOURTH("4"),//#睡眠模式
        MITE_MODE("4"),//#除螨模式
        MITE_MODE_FOURTH("8");//#除螨模式
        private String value;

        public String getValue() {
            return value;
        }

        BedModeStatus(String value){
            this.value = value;
        }
    }


    public enum BedPartition{
        TWO_PARTITION(0x00),//#两分区
        FOUR_PARTITION(0x01);//#四分区
        private int type;

        BedPartition(int type){
            this.type = type;
        }
    }


    public enum BedPartitionName{
        /**
         * Each constant carries a fixed label, read back through getName.
         */
        ALL("整机"),//#全部
        LEFT("左A"),//左边
        RIGHT("右B"),//右边
        LEFT_UP("左上"),//#左上
        LEFT_DOWN("左下"),//#左下
        RIGHT_UP("右上"),//#右上
        RIGHT_DOWN("右下"),//#右下
        SLEEP_UP("上"),//#上层
        SLEEP_DOWN("下"),//#下层
        SLEEP("睡眠"),
        MITE("除螨");
        private String name;

        public String getName() {
            return name;
        }

        BedPartitionName(String name){
            this.name = name;
        }
    }




    @Override
    public String toString() {
        // Includes both models, the appointment flag, mode and partition, but not the two time
        // strings or isBoot.
        return "BedDev{" +
                "mRunData=" + mRunData +
                ", mConfig=" + mConfig +
                ", isAppointment=" + isAppointment +
                ", bedModeStatus=" + bedModeStatus +
                ", bedPartition=" + bedPartition +
                '}';
    }
}
