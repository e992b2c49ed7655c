/*
 * Plain holder for one real-time device reading: a record time as a long, the anti-snore switch
 * and stopper flags, snore count and level, body position, movement, six separate air-bag
 * pressures and an error string. Every setter stores its value unchanged, so the codes and ranges
 * in the comments are not enforced. Unlike the sleep and month models it does not implement
 * Serializable. toString prints every field.
 */
package com.calsalio.anti_snore.pillow.model;

/**
 * pillow实时数据
 */
public class PillowRunDataModel {

    /**
     * recordTime : 1471356120
     * snoringSwitch : 1
     * snoringNum : 2
     * snoringDecibel : 35
     * snoringStopper : 1
     * position : 1
     * movement : 1
     * gasbagAirPressure1 : 1
     * gasbagAirPressure2 : 1
     * gasbagAirPressure3 : 1
     * gasbagAirPressure4 : 1
     * gasbagAirPressure5 : 1
     * gasbagAirPressure6 : 1
     * <p/>
     * <p/>
     * "recordTime" : "2016-08-16 16：27：10" , //表示发生时间（UNIX时间戳，精度到秒）
     * "snoringSwitch" : 0 ,                   //表示止鼾开关状态:0 代表关，1代表开
     * "snoringNum" : 1,                       //	表示打呼噜次数
     * "snoringDecibel" : 42,                    //表示当前打呼噜的分贝(0-79)
     * "snoringStopper" : 0,                   // 表示当前是否在打止鼾器 0代表没有，1代表打开
     * "position" : 1,                         // 表示身体角度：0，仰卧1，侧卧2，俯卧3，趴着
     * "movement" : 1,                         // 表示身体是否移动，0，没动1，动了
     * "gasbagAirPressure1" : 1 ,              //表示气袋1 气压
     * "gasbagAirPressure2" : 1 ,              //表示气袋2 气压
     * "gasbagAirPressure3" : 1 ,              //表示气袋3 气压
     * "gasbagAirPressure4" : 0 ,              //表示气袋4 气压
     * "gasbagAirPressure5" : 0 ,              //表示气袋5 气压
     * "gasbagAirPressure6" : 0 ,              //表示气袋6 气压
     * "errorInfo" : null ,                    //表示故障信息，如：1,3,4  代表1,3,4号气室故障（int单位： mmHg）
     */



    //表示发生时间（UNIX时间戳，精度到秒）
    private long recordTime;
    //表示止鼾开关状态 0代表关，1代表开
    private int snoringSwitch;
    //表示打呼噜次数
    private int snoringNum;
    //表示当前打呼噜的分贝
    private int snoringDecibel;
    // 表示当前是否在打止鼾器 0代表没有，1代表打开
    private int snoringStopper;
    // 表示身体角度：0，仰卧1，侧卧2，俯卧3，趴着
    private int position;
    // 表示身体是否移动，0，没动1，动了
    private int movement;
    //表示气袋1 气压
    private int gasbagAirPressure1;
    //表示气袋2 气压
    private int gasbagAirPressure2;
    //表示气袋3 气压
    private int gasbagAirPressure3;
    //表示气袋4 气压
    private int gasbagAirPressure4;
    //表示气袋5 气压
    private int gasbagAirPressure5;
    //表示气袋6 气压
    private int gasbagAirPressure6;
    //表示故障信息，如：1,3,4  代表1,3,4号气室故障
    private String errorInfo;
    

    /**
     * The value is a count of seconds per the field comment; multiply it by 1000 before building a
     * java.util.Date, e.g. 1471356120 becomes 1471356120000 ms.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setSnoringSwitch(int snoringSwitch) {
        this.snoringSwitch = snoringSwitch;
    }

    public void setSnoringNum(int snoringNum) {
        this.snoringNum = snoringNum;
    }

    /**
     * The block comment gives a range of 0 to 79, but values outside it are stored as given.
     */
    public void setSnoringDecibel(int snoringDecibel) {
        this.snoringDecibel = snoringDecibel;
    }

    public void setSnoringStopper(int snoringStopper) {
        this.snoringStopper = snoringStopper;
    }

    /**
     * Position codes run 0 to 3 as listed in the field comment; any other int, such as 4, is
     * stored as well.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setMovement(int movement) {
        this.movement = movement;
    }

    /**
     * The six pressures are separate fields rather than an array, so code that reads every bag has
     * to call each of the six getters.
     */
    public void setGasbagAirPressure1(int gasbagAirPressure1) {
        this.gasbagAirPressure1 = gasbagAirPressure1;
    }

    public void setGasbagAirPressure2(int gasbagAirPressure2) {
        this.gasbagAirPressure2 = gasbagAirPressure2;
    }

    public void setGasbagAirPressure3(int gasbagAirPressure3) {
        this.gasbagAirPressure3 = gasbagAirPressure3;
    }

    public void setGasbagAirPressure4(int gasbagAirPressure4) {
        this.gasbagAirPressure4 = gasbagAirPressure4;
    }

    public void setGasbagAirPressure5(int gasbagAirPressure5) {
        this.gasbagAirPressure5 = gasbagAirPressure5;
    }

    public void setGasbagAirPressure6(int gasbagAirPressure6) {
        this.gasbagAirPressure6 = gasbagAirPressure6;
    }

    /**
     * errorInfo is a comma-separated list of chamber numbers such as "1,3,4" and may be null, as
     * in the sample, so reading it needs a null check before splitting on commas.
     */
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getSnoringSwitch() {
        return snoringSwitch;
    }

    public int getSnoringNum() {
        return snoringNum;
    }

    public int getSnoringDecibel() {
        return snoringDecibel;
    }

    public int getSnoringStopper() {
        return snoringStopper;
    }

    public int getPosition() {
        return position;
    }

    public int getMovement() {
        return movement;
    }

    public int getGasbagAirPressure1() {
        return gasbagAirPressure1;
    }

    public int getGasbagAirPressure2() {
        return gasbagAirPressure2;
    }

    public int getGasbagAirPressure3() {
        return gasbagAirPressure3;
    }

    public int getGasbagAirPressure4() {
        return gasbagAirPressure4;
    }

    public int getGasbagAirPressure5() {
        return gasbagAirPressure5;
    }

    public int getGasbagAirPressure6() {
        return gasbagAirPressure6;
    }

    public String getErrorInfo() {
        return errorInfo;
    }


    /**
     * String concatenation turns a null errorInfo into the text null, so the output shows
     * errorInfo='null', which looks the same as that literal string.
     */
    @Override
    public String toString() {
        return "PillowRunDataModel{" +
                "recordTime=" + recordTime +
                ", snoringSwitch=" + snoringSwitch +
                ", snoringNum=" + snoringNum +
                ", snoringDecibel=" + snoringDecibel +
                ", snoringStopper=" + snoringStopper +
                ", position=" + position +
                ", movement=" + movement +
                ", gasbagAirPressure1=" + gasbagAirPressure1 +
                ", gasbagAirPressure2=" + gasbagAirPressure2 +
                ", gasbagAirPressure3=" + gasbagAirPressure3 +
                ", gasbagAirPressure4=" + gasbagAirPressure4 +
                ", gasbagAirPressure5=" + gasbagAirPressure5 +
                ", gasbagAirPressure6=" + gasbagAirPressure6 +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }


}
