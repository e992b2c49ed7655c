/*
 * Holds a snoring summary: an id, a time, average, minimum and maximum decibel values, a snore
 * count, a report name and a separate decibel field. Every value, including the numeric ones, is
 * stored as a String, so parsing and validation happen wherever the values are read.
 */
package com.calsalio.smallble.model.snore;

import java.io.Serializable;

/**
 * 打鼾数据模型
 */
public class SnoringDataModel implements Serializable {
    /**
     * Fixed stream version. Changing it breaks deserialization of instances written under the old
     * value.
     */
    private static final long serialVersionUID = 1L;
    // 打鼾对象id
    private String snoringId;
    /**
     * Raw time string. Its format is not checked here.
     */
    private String dataTime;
    // 平均分贝
    private String averageDecibel;
    // 最小分贝
    private String minDecibel;
    //最大分贝
    private String maxDecibel;
    //打鼾次数
    private String snoreTimes;
    //报告命名
    private String snoringName;
    /**
     * Kept apart from the average, minimum and maximum fields, and set only through setDecibel.
     */
    private String decibel;


    public String getDecibel() {
        return decibel;
    }

    public void setDecibel(String decibel) {
        this.decibel = decibel;
    }
    public String getSnoringId() {
        return snoringId;
    }

    public void setSnoringId(String snoringId) {
        this.snoringId = snoringId;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getAverageDecibel() {
        return averageDecibel;
    }

    public void setAverageDecibel(String averageDecibel) {
        this.averageDecibel = averageDecibel;
    }

    public String getMinDecibel() {
        return minDecibel;
    }

    public void setMinDecibel(String minDecibel) {
        this.minDecibel = minDecibel;
    }

    public String getMaxDecibel() {
        return maxDecibel;
    }

    public void setMaxDecibel(String maxDecibel) {
        this.maxDecibel = maxDecibel;
    }

    public String getSnoreTimes() {
        return snoreTimes;
    }

    public void setSnoreTimes(String snoreTimes) {
        this.snoreTimes = snoreTimes;
    }

    public String getSnoringName() {
        return snoringName;
    }

    public void setSnoringName(String snoringName) {
        this.snoringName = snoringName;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so the method is safe to call on a partly filled model.
        return "SnoringDataModel [snoringId=" + snoringId + ", dataTime="
                + dataTime + ", averageDecibel=" + averageDecibel
                + ", minDecibel=" + minDecibel + ", maxDecibel=" + maxDecibel
                + ", snoreTimes=" + snoreTimes + ", snoringName=" + snoringName
                + ", decibel=" + decibel + "]";
    }
}
