/*
 * Holds one date's report as received. The score and durations are strings, while the status curve
 * and sleep types are nested lists whose element classes are Serializable too, so the whole report
 * can be serialized in one piece. Nothing is computed here; setters store values unchanged and
 * unset lists stay null.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * Night (or day) report of one date: score, durations in minutes, status curve and sleep types.
 */
public class DayReportDataModel implements Serializable {
    /**
     * Each Serializable class here carries its own version, fixed at 1; changing one breaks
     * reading older serialized copies of that class.
     */
    private static final long serialVersionUID = 1L;

    private String dataTime;
    /**
     * sleepQuality and sleepScope are both kept as strings here, while HistoryGradeModel.Grade
     * holds sleepQuality as an int, so moving a value between them needs parsing.
     */
    private String sleepQuality;
    private String sleepScope;
    /**
     * Durations are strings, so sums or shares need parsing first; e.g. "420" and "60" must become
     * 420 and 60 before 60 / 420 gives the deep-sleep share.
     */
    private String sleepDuration;
    private String deepSleepDuration;
    private String lightSleepDuration;
    private String wakeDuration;
    /**
     * May be null until set, so check before iterating.
     */
    private List<SleepStatusitem> sleepStatusList;
    private List<SleepType> sleepTypeList;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(String sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public String getSleepScope() {
        return sleepScope;
    }

    public void setSleepScope(String sleepScope) {
        this.sleepScope = sleepScope;
    }

    public String getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public String getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(String deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public String getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(String lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public String getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(String wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public List<SleepStatusitem> getSleepStatusList() {
        return sleepStatusList;
    }

    public void setSleepStatusList(List<SleepStatusitem> sleepStatusList) {
        this.sleepStatusList = sleepStatusList;
    }

    public List<SleepType> getSleepTypeList() {
        return sleepTypeList;
    }

    public void setSleepTypeList(List<SleepType> sleepTypeList) {
        this.sleepTypeList = sleepTypeList;
    }

    /**
     * One sleep status segment: 1 wake, 2 light sleep, 3 deep sleep.
     */
    public static class SleepStatusitem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * An item stores only where its segment starts; it keeps no end or length.
         */
        private String startTime;
        /**
         * An int, unlike the report's string fields, so it can be compared with == directly.
         */
        private int status;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    /**
     * A sleep type that the cloud gave the night.
     */
    public static class SleepType implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The fields are public as well as having getters and setters, so code may write them
         * directly; both ways reach the same field.
         */
        public String sleepTypeId;
        public String sleepTypeName;
        public String sleepTypeDesc;
        public String sleepTypeTips;

        public String getSleepTypeId() {
            return sleepTypeId;
        }

        public void setSleepTypeId(String sleepTypeId) {
            this.sleepTypeId = sleepTypeId;
        }

        public String getSleepTypeName() {
            return sleepTypeName;
        }

        public void setSleepTypeName(String sleepTypeName) {
            this.sleepTypeName = sleepTypeName;
        }

        public String getSleepTypeDesc() {
            return sleepTypeDesc;
        }

        public void setSleepTypeDesc(String sleepTypeDesc) {
            this.sleepTypeDesc = sleepTypeDesc;
        }

        public String getSleepTypeTips() {
            return sleepTypeTips;
        }

        public void setSleepTypeTips(String sleepTypeTips) {
            this.sleepTypeTips = sleepTypeTips;
        }

    }
}
