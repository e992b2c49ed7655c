/*
 * Serializable month summary: four aggregate ints for total sleep, average sleep, average deep
 * sleep and average turn-overs, plus a list of per-day PillowCountListEntity rows. Setters store
 * values as given with no range checks. The list is kept by reference and is null until set.
 * toString prints the aggregates and the list.
 */
package com.calsalio.anti_snore.pillow.model;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 止鼾管理   睡眠数据列表
 */
public class PillowMonthDataModle implements Serializable {

    /**
     * The fixed version id keeps serialized instances readable across builds whose fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * totalSleepDuration : 342
     * avgSleepDuration : 68
     * avgDeepSleepDuration : 68
     * avgTurnOverTimes : 2
     * pillowCountList : [{"dataTime":"2016-08-08","sleepDuration":67,"snoreStopperSuccess":1,"snoreDuration":37},{"dataTime":"2016-08-08","sleepDuration":67,"snoreStopperSuccess":1,"snoreDuration":37},{"dataTime":"2016-08-08","sleepDuration":67,"snoreStopperSuccess":1,"snoreDuration":38},{"dataTime":"2016-08-08","sleepDuration":67,"snoreStopperSuccess":1,"snoreDuration":39},{"dataTime":"2016-08-08","sleepDuration":67,"snoreStopperSuccess":1,"snoreDuration":39}]
     */

    //睡眠总时长
    private int totalSleepDuration;
    //平均睡眠时长
    private int avgSleepDuration;
    //平均深睡时长
    private int avgDeepSleepDuration;
    //平均翻身次数
    private int avgTurnOverTimes;
    /**
     * Per-day rows; may be null. Printing it calls each entity's toString, which the entity does
     * not override, so rows show as class name and hash code.
     */
    private List<PillowCountListEntity> pillowCountList;

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public void setAvgSleepDuration(int avgSleepDuration) {
        this.avgSleepDuration = avgSleepDuration;
    }

    public void setAvgDeepSleepDuration(int avgDeepSleepDuration) {
        this.avgDeepSleepDuration = avgDeepSleepDuration;
    }

    public void setAvgTurnOverTimes(int avgTurnOverTimes) {
        this.avgTurnOverTimes = avgTurnOverTimes;
    }

    public void setPillowCountList(List<PillowCountListEntity> pillowCountList) {
        this.pillowCountList = pillowCountList;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public int getAvgSleepDuration() {
        return avgSleepDuration;
    }

    public int getAvgDeepSleepDuration() {
        return avgDeepSleepDuration;
    }

    public int getAvgTurnOverTimes() {
        return avgTurnOverTimes;
    }

    public List<PillowCountListEntity> getPillowCountList() {
        return pillowCountList;
    }

    @Override
    public String toString() {
        return "PillowMonthDataModle{" +
                "totalSleepDuration=" + totalSleepDuration +
                ", avgSleepDuration=" + avgSleepDuration +
                ", avgDeepSleepDuration=" + avgDeepSleepDuration +
                ", avgTurnOverTimes=" + avgTurnOverTimes +
                ", pillowCountList=" + pillowCountList +
                '}';
    }

    /**
     * One day's figures. It declares no serialVersionUID, so Java derives one from the class
     * shape, and changes to the class can change that id and stop older serialized data from being
     * read.
     */
    public static class PillowCountListEntity implements Serializable {
        //数据月份日期:2016-08-08
        private String dataTime;

        //指定月份中每天的睡眠时长
        private int sleepDuration;
        // 0代表失败，1代表成功
        private int snoreStopperSuccess;
        //每日累计鼾声时长
        private int snoreDuration;
        //每天累计翻身次数
        private int turnOverTimes;


        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public void setSleepDuration(int sleepDuration) {
            this.sleepDuration = sleepDuration;
        }

        /**
         * Only 0 and 1 have a meaning per the field comment, but any int is stored.
         */
        public void setSnoreStopperSuccess(int snoreStopperSuccess) {
            this.snoreStopperSuccess = snoreStopperSuccess;
        }

        public void setSnoreDuration(int snoreDuration) {
            this.snoreDuration = snoreDuration;
        }

        public String getDataTime() {
            return dataTime;
        }

        public int getSleepDuration() {
            return sleepDuration;
        }

        public int getSnoreStopperSuccess() {
            return snoreStopperSuccess;
        }

        public int getSnoreDuration() {
            return snoreDuration;
        }

        /**
         * turnOverTimes is absent from the sample in the outer comment; it holds the int default 0
         * when nothing assigns it.
         */
        public int getTurnOverTimes() {
            return turnOverTimes;
        }
        public void setTurnOverTimes(int turnOverTimes) {
            this.turnOverTimes = turnOverTimes;
        }
    }
}
