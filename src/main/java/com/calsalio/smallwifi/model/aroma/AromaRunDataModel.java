/*
 * Carries one report of device run data as String fields, each null until its setter is called,
 * with a matching getter for each and a toString that quotes every field. Flags, times and color
 * values are all kept as text exactly as given. Nothing here parses, compares or validates them,
 * so reading the ON/OFF flags described on the fields is left to the caller. Instances are
 * Serializable with a fixed serialVersionUID.
 */
package com.calsalio.smallwifi.model.aroma;

import java.io.Serializable;

public class AromaRunDataModel implements Serializable {
    private static final long serialVersionUID = 1L;
    //数据接收时间 时间格式
    private String recordTime;
    //数据接收时间
    private String setTime;
    //报警状态1：上电自动复位 0x01：ON，其它值OFF
    private String warningStatus1;
    //报警状态2：缺水 0x04：ON，其它值OFF
    private String warningStatus2;
    //剩余时间 分钟
    private String remainingTime;
    //设置开机时间
    private String presetStartupTime;
    //设置开机剩余时间
    private String presetStartupTimeLeft;
    //设置关机时间
    private String presetShutdownTime;
    //设置关机剩余时间
    private String presetShutdownTimeLeft;
    //水箱里是否没水 0x01：ON，其它值OFF
    private String waterLevel;
    //滤网清洗 0x01：ON，其它值OFF
    private String cleanWarning;
    //颜色模式
    private String color;
    //亮度
    private String light;
    //雾化量
    private String mist;
    //浪漫粉绑定设备mac，该设备mac置位0表示未绑定
    private String linkMac;


    /**
     * Returns null until setRecordTime is called; recordTime and setTime are set independently,
     * and nothing keeps them in step.
     */
    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * Returns the raw string, so a caller testing for ON must compare the text itself, since no
     * conversion to a number happens here.
     */
    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getCleanWarning() {
        return cleanWarning;
    }

    public void setCleanWarning(String cleanWarning) {
        this.cleanWarning = cleanWarning;
    }

    /**
     * warningStatus1 and warningStatus2 are separate strings, and neither is derived from the
     * other or from waterLevel.
     */
    public String getWarningStatus1() {
        return warningStatus1;
    }

    public void setWarningStatus1(String warningStatus1) {
        this.warningStatus1 = warningStatus1;
    }

    public String getWarningStatus2() {
        return warningStatus2;
    }

    public void setWarningStatus2(String warningStatus2) {
        this.warningStatus2 = warningStatus2;
    }

    public String getPresetStartupTime() {
        return presetStartupTime;
    }

    public void setPresetStartupTime(String presetStartupTime) {
        this.presetStartupTime = presetStartupTime;
    }

    public String getPresetStartupTimeLeft() {
        return presetStartupTimeLeft;
    }

    public void setPresetStartupTimeLeft(String presetStartupTimeLeft) {
        this.presetStartupTimeLeft = presetStartupTimeLeft;
    }

    public String getPresetShutdownTime() {
        return presetShutdownTime;
    }

    public void setPresetShutdownTime(String presetShutdownTime) {
        this.presetShutdownTime = presetShutdownTime;
    }

    /**
     * A preset time and its remaining time are separate fields, and nothing here works one out
     * from the other.
     */
    public String getPresetShutdownTimeLeft() {
        return presetShutdownTimeLeft;
    }

    public void setPresetShutdownTimeLeft(String presetShutdownTimeLeft) {
        this.presetShutdownTimeLeft = presetShutdownTimeLeft;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getMist() {
        return mist;
    }

    public void setMist(String mist) {
        this.mist = mist;
    }

    /**
     * Returns the stored text unchanged, or null if setLinkMac was never called, since this class
     * gives linkMac no default.
     */
    public String getLinkMac() {
        return linkMac;
    }

    public void setLinkMac(String linkMac) {
        this.linkMac = linkMac;
    }

    @Override
    public String toString() {
        // A field never set prints inside the quotes as null, for example color='null', because
        // string concatenation turns a null reference into that text.
        return "AromaRunDataModel{" +
                "recordTime='" + recordTime + '\'' +
                ", setTime='" + setTime + '\'' +
                ", warningStatus1='" + warningStatus1 + '\'' +
                ", warningStatus2='" + warningStatus2 + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", presetStartupTime='" + presetStartupTime + '\'' +
                ", presetStartupTimeLeft='" + presetStartupTimeLeft + '\'' +
                ", presetShutdownTime='" + presetShutdownTime + '\'' +
                ", presetShutdownTimeLeft='" + presetShutdownTimeLeft + '\'' +
                ", waterLevel='" + waterLevel + '\'' +
                ", cleanWarning='" + cleanWarning + '\'' +
                ", color='" + color + '\'' +
                ", light='" + light + '\'' +
                ", mist='" + mist + '\'' +
                ", linkMac='" + linkMac + '\'' +
                '}';
    }
}
