/*
 * Serializable summary of one night: sleep and snore durations, snore and stopper counts, the
 * stopper success count, a stopper duration, a quality band from 1 to 5, a tip string and a list
 * of RunDataListEntity samples. Setters store values as given. The snoreStopperDuration field is
 * declared below the accessors, and toString leaves out snoreStopperSuccess and
 * snoreStopperDuration, so log output does not show them.
 */
package com.calsalio.anti_snore.pillow.model;

import java.io.Serializable;
import java.util.List;

/**
 * 止鼾管理睡眠数据
 */
public class PillowSleepModle implements Serializable {

    /**
     * The fixed version id keeps serialized nights readable across builds whose fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * sleepDuration : 142
     * snoreDuration : 53
     * snoreTimes : 953
     * snoreStopperTimes : 11
     * sleepRegion : 1
     * tips : 你已经打了比睡觉时间还长的鼾
     * runDataList : [{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":54,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":47,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":0,"snoringDecibel":64,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":0,"snoringDecibel":64,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":64,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":44,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":70,"snoringStopper":1},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":56,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":0,"snoringDecibel":45,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":0,"snoringDecibel":66,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":56,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":45,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":54,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":53,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":0,"snoringDecibel":60,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":51,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":69,"snoringStopper":1},{"recordTime":1471356120,"snoringSwitch":0,"snoringDecibel":71,"snoringStopper":0},{"recordTime":1471356120,"snoringSwitch":1,"snoringDecibel":44,"snoringStopper":0}]
     */
    //睡眠时间
    private int sleepDuration;
    //累计打呼噜时间
    private int snoreDuration;
    //累计打呼噜的次数
    private int snoreTimes;
    //累计打止鼾器的次数
    private int snoreStopperTimes;
    //累计打止鼾器成功的次数，即重新进入安静状态的次数
    private int snoreStopperSuccess;
    //表示睡眠质量 1 ,2, 3, 4, 5，对应不同等级，1 1到30%，2 31到50%，3 51到70%，4 71到90%，5 91到100% 其中重度1，轻度2到5
    private int sleepRegion;
    //睡眠提示
    private String tips;
    //睡眠历史数据
    private List<RunDataListEntity> runDataList;

    /**
     * Reads snoreStopperDuration, which is declared further down; it is 0 until
     * setSnoreStopperDuration runs.
     */
    public int getSnoreStopperDuration() {
        return snoreStopperDuration;
    }

    public void setSnoreStopperDuration(int snoreStopperDuration) {
        this.snoreStopperDuration = snoreStopperDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSnoreDuration(int snoreDuration) {
        this.snoreDuration = snoreDuration;
    }

    public void setSnoreTimes(int snoreTimes) {
        this.snoreTimes = snoreTimes;
    }

    public void setSnoreStopperTimes(int snoreStopperTimes) {
        this.snoreStopperTimes = snoreStopperTimes;
    }

    /**
     * sleepRegion 1 is the heavy band, and 2 to 5 count as light; e.g. 3 covers 51 to 70 percent.
     * Any other int is stored as is.
     */
    public void setSleepRegion(int sleepRegion) {
        this.sleepRegion = sleepRegion;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The list is kept by reference and is null until set.
     */
    public void setRunDataList(List<RunDataListEntity> runDataList) {
        this.runDataList = runDataList;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public int getSnoreDuration() {
        return snoreDuration;
    }

    public int getSnoreTimes() {
        return snoreTimes;
    }

    public int getSnoreStopperTimes() {
        return snoreStopperTimes;
    }

    public int getSleepRegion() {
        return sleepRegion;
    }

    public String getTips() {
        return tips;
    }

    public List<RunDataListEntity> getRunDataList() {
        return runDataList;
    }

    /**
     * Although it is declared after the accessors, this is an ordinary instance field that
     * defaults to 0 and is included in serialization.
     */
    private int snoreStopperDuration;

    /**
     * snoreStopperSuccess counts the stopper runs that led back to quiet, so it can be compared
     * with snoreStopperTimes; nothing here keeps it from exceeding that count.
     */
    public int getSnoreStopperSuccess() {
        return snoreStopperSuccess;
    }

    public void setSnoreStopperSuccess(int snoreStopperSuccess) {
        this.snoreStopperSuccess = snoreStopperSuccess;
    }

    /**
     * The list is printed through RunDataListEntity, which has no toString override, so each
     * sample appears as class name and hash code.
     */
    @Override
    public String toString() {
        return "PillowSleepModle{" +
                "sleepDuration=" + sleepDuration +
                ", snoreDuration=" + snoreDuration +
                ", snoreTimes=" + snoreTimes +
                ", snoreStopperTimes=" + snoreStopperTimes +
                ", sleepRegion=" + sleepRegion +
                ", tips='" + tips + '\'' +
                ", runDataList=" + runDataList +
                '}';
    }

    /**
     * One run sample inside a night. It declares no serialVersionUID, so Java derives one from the
     * class shape, and changing the class can stop data written earlier from being read.
     */
    public static class RunDataListEntity implements Serializable {
        /**
         * recordTime : 1471356120
         * snoringSwitch : 1
         * snoringDecibel : 54
         * snoringStopper : 0
         */
        private String recordTime;
        /**
         * These fields use the same 0 and 1 meanings as the fields of the same name in
         * PillowRunDataModel.
         */
        private int snoringSwitch;
        private int snoringDecibel;
        private int snoringStopper;

        /**
         * recordTime is a String here, while PillowRunDataModel keeps it as a long, so moving
         * values between the two needs a conversion such as Long.parseLong.
         */
        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public void setSnoringSwitch(int snoringSwitch) {
            this.snoringSwitch = snoringSwitch;
        }

        public void setSnoringDecibel(int snoringDecibel) {
            this.snoringDecibel = snoringDecibel;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public int getSnoringSwitch() {
            return snoringSwitch;
        }

        public int getSnoringDecibel() {
            return snoringDecibel;
        }

        public int getSnoringStopper() {
            return snoringStopper;
        }

        public void setSnoringStopper(int snoringStopper) {
            this.snoringStopper = snoringStopper;
        }
    }
}
