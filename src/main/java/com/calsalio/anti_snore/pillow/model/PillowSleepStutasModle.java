/*
 * Serializable summary of one sleep report: integer durations, a turn-over count, a region value,
 * a tips string and a list of timed status entries. Values are set one at a time through setters
 * and returned unchanged by getters, and nothing here checks or derives them. The nested entity
 * holds each list item as a start time string plus an integer status.
 */
package com.calsalio.anti_snore.pillow.model;

import java.io.Serializable;
import java.util.List;

public class PillowSleepStutasModle implements Serializable {
    private static final long serialVersionUID = 1L;

    //睡眠时长
    private int sleepDuration;
    //深睡时长
    private int deepSleepDuration;
    //浅睡时长
    private int lightSleepDuration;
    //翻身次数
    private int turnOverTimes;
    //睡眠区间
    private int sleepRegion;
    //睡眠报告的贴士
    private String tips;

    /**
     * SleepStatusListEntity implements Serializable, so this list serializes along with the rest of
     * this object.
     */
    private List<SleepStatusListEntity> sleepStatusList;

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setTurnOverTimes(int turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public void setSleepRegion(int sleepRegion) {
        this.sleepRegion = sleepRegion;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * in getSleepStatusList and in serialization.
     */
    public void setSleepStatusList(List<SleepStatusListEntity> sleepStatusList) {
        this.sleepStatusList = sleepStatusList;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public int getTurnOverTimes() {
        return turnOverTimes;
    }

    public int getSleepRegion() {
        return sleepRegion;
    }

    public String getTips() {
        return tips;
    }

    public List<SleepStatusListEntity> getSleepStatusList() {
        return sleepStatusList;
    }

    @Override
    public String toString() {
        // The list prints through its own toString. SleepStatusListEntity does not override
        // toString, so each entry shows as its class name and hash rather than its fields. A null
        // list prints as "null".
        return "PillowSleepStutasModle{" +
                "sleepDuration=" + sleepDuration +
                ", deepSleepDuration=" + deepSleepDuration +
                ", lightSleepDuration=" + lightSleepDuration +
                ", turnOverTimes=" + turnOverTimes +
                ", sleepRegion=" + sleepRegion +
                ", tips='" + tips + '\'' +
                ", sleepStatusList=" + sleepStatusList +
                '}';
    }

    /**
     * Static nested, so it can be created and serialized without an outer PillowSleepStutasModle
     * instance.
     */
    public static class SleepStatusListEntity implements Serializable {
        private String startTime;
        private int status;

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
