/*
 * Holds one day's buckle report as plain strings plus a list of status changes. It is
 * Serializable, so it can be passed whole between components, and every field stays null until it
 * is set.
 */
package com.calsalio.smallble.model.buckle;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a buckle report: score, turn-over count and the sleep status changes of the night.
 */
public class BuckleDataModel implements Serializable {
    private String dataTime;
    /**
     * Kept as text, so callers must parse it before doing any arithmetic.
     */
    private String score;
    private String turnOverTimes;
    /**
     * The model stays serializable only if the list implementation stored here is serializable
     * too.
     */
    private List<SleepStatusList> sleepStatusList;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(String turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public List<SleepStatusList> getSleepStatusList() {
        return sleepStatusList;
    }

    public void setSleepStatusList(List<SleepStatusList> sleepStatusList) {
        this.sleepStatusList = sleepStatusList;
    }

    /**
     * A status that starts at startTime ("yyyy-MM-dd HH:mm:ss").
     */
    public static class SleepStatusList implements Serializable {
        public String startTime;
        /**
         * Stored as text exactly as given; this class gives its values no meaning.
         */
        public String status;
    }
}
