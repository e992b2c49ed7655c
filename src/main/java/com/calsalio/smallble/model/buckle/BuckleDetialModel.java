/*
 * Holds one buckle record as a serializable bean: a top-level object with a date string, tip and
 * suggestion text, a nested summary entity and a list of per-time entries. Every value is kept as
 * a String except the sleep status list, which is an untyped Object, so any number parsing or
 * formatting happens in callers. Nothing is derived or checked: setters store the reference they
 * are given and getters return it unchanged. The three toString methods nest, with the outer one
 * embedding the summary's string and each list entry's string.
 */
package com.calsalio.smallble.model.buckle;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level bean; a serialized copy stays readable by another build only while serialVersionUID
 * keeps the value 1L and the fields stay compatible.
 */
public class BuckleDetialModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Summary entity; null until setBuckleSleepData runs, and toString then prints it as null.
     */
    private BuckleSleepDataEntity buckleSleepData;
    /**
     * Date of the record as an unparsed string; no format is enforced here.
     */
    private String dateTime;
    /**
     * Free text stored as given; null and empty strings are both accepted.
     */
    private String tips;
    private String suggest;
    /**
     * Per-time entries in the order the caller supplied; the list is kept by reference, not
     * copied, so later changes to it show through getOriginalBuckleDataList.
     */
    private List<OriginalBuckleDataListEntity> originalBuckleDataList;

    public void setBuckleSleepData(BuckleSleepDataEntity buckleSleepData) {
        this.buckleSleepData = buckleSleepData;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setOriginalBuckleDataList(List<OriginalBuckleDataListEntity> originalBuckleDataList) {
        this.originalBuckleDataList = originalBuckleDataList;
    }

    /**
     * Returns the stored reference, so a caller that changes the returned entity changes this
     * record too.
     */
    public BuckleSleepDataEntity getBuckleSleepData() {
        return buckleSleepData;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTips() {
        return tips;
    }

    public String getSuggest() {
        return suggest;
    }

    public List<OriginalBuckleDataListEntity> getOriginalBuckleDataList() {
        return originalBuckleDataList;
    }

    /**
     * Nested summary entity with no declared serialVersionUID, so Java computes one from the class
     * shape and adding or removing a field changes it.
     */
    public static class BuckleSleepDataEntity  implements Serializable {
        /**
         * Each duration, count, rate and score below is a raw string, so a value such as 7.5 or
         * 450 is never checked or converted here.
         */
        private String dataTime;
        private String sleepDuration;
        private String fallSleepDuration;
        private String lightSleepDuration;
        private String deepSleepDuration;

        /**
         * These accessors appear above the field they use; Java resolves field names across the
         * whole class body, so the order has no effect.
         */
        public String getWakeTimes() {
            return wakeTimes;
        }

        public void setWakeTimes(String wakeTimes) {
            this.wakeTimes = wakeTimes;
        }

        private String wakeDuration;
        private String asleepDuration;
        private String wakeTimes;
        private String lightSleepTimes;
        private String deepSleepTimes;
        private String heartRate;
        private String breathRate;
        private String apneaTimes;
        private String snoreTimes;
        private String turnOverTimes;
        private String score;
        private String beatPercent;
        /**
         * Untyped holder; whatever object is stored comes back as is, and a caller must cast it to
         * the type it expects.
         */
        private Object sleepStatusList;

        public void setSleepStatusList(Object sleepStatusList) {
            this.sleepStatusList = sleepStatusList;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public void setSleepDuration(String sleepDuration) {
            this.sleepDuration = sleepDuration;
        }

        public void setFallSleepDuration(String fallSleepDuration) {
            this.fallSleepDuration = fallSleepDuration;
        }

        public void setLightSleepDuration(String lightSleepDuration) {
            this.lightSleepDuration = lightSleepDuration;
        }

        public void setDeepSleepDuration(String deepSleepDuration) {
            this.deepSleepDuration = deepSleepDuration;
        }

        public void setAsleepDuration(String asleepDuration) {
            this.asleepDuration = asleepDuration;
        }

        public void setWakeDuration(String wakeDuration) {
            this.wakeDuration = wakeDuration;
        }

        public void setLightSleepTimes(String lightSleepTimes) {
            this.lightSleepTimes = lightSleepTimes;
        }

        public void setDeepSleepTimes(String deepSleepTimes) {
            this.deepSleepTimes = deepSleepTimes;
        }

        public void setHeartRate(String heartRate) {
            this.heartRate = heartRate;
        }

        public void setBreathRate(String breathRate) {
            this.breathRate = breathRate;
        }

        public void setApneaTimes(String apneaTimes) {
            this.apneaTimes = apneaTimes;
        }

        public void setSnoreTimes(String snoreTimes) {
            this.snoreTimes = snoreTimes;
        }

        public void setTurnOverTimes(String turnOverTimes) {
            this.turnOverTimes = turnOverTimes;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setBeatPercent(String beatPercent) {
            this.beatPercent = beatPercent;
        }

        public Object getSleepStatusList() {
            return sleepStatusList;
        }

        public String getDataTime() {
            return dataTime;
        }

        public String getSleepDuration() {
            return sleepDuration;
        }

        public String getFallSleepDuration() {
            return fallSleepDuration;
        }

        public String getLightSleepDuration() {
            return lightSleepDuration;
        }

        public String getDeepSleepDuration() {
            return deepSleepDuration;
        }

        public String getAsleepDuration() {
            return asleepDuration;
        }

        public String getWakeDuration() {
            return wakeDuration;
        }

        public String getLightSleepTimes() {
            return lightSleepTimes;
        }

        public String getDeepSleepTimes() {
            return deepSleepTimes;
        }

        public String getHeartRate() {
            return heartRate;
        }

        public String getBreathRate() {
            return breathRate;
        }

        public String getApneaTimes() {
            return apneaTimes;
        }

        public String getSnoreTimes() {
            return snoreTimes;
        }

        public String getTurnOverTimes() {
            return turnOverTimes;
        }

        public String getScore() {
            return score;
        }

        public String getBeatPercent() {
            return beatPercent;
        }

        /**
         * Builds a one-line dump with sleepStatusList first and then the remaining fields; only
         * dataTime is wrapped in single quotes, and a null field prints as the word null, so an
         * unset score gives score=null.
         */
        @Override
        public String toString() {
            return "BuckleSleepDataEntity{" +
                    "sleepStatusList=" + sleepStatusList +
                    ", dataTime='" + dataTime + '\'' +
                    ", sleepDuration=" + sleepDuration +
                    ", fallSleepDuration=" + fallSleepDuration +
                    ", lightSleepDuration=" + lightSleepDuration +
                    ", deepSleepDuration=" + deepSleepDuration +
                    ", asleepDuration=" + asleepDuration +
                    ", wakeDuration=" + wakeDuration +
                    ", wakeTimes=" + wakeTimes +
                    ", lightSleepTimes=" + lightSleepTimes +
                    ", deepSleepTimes=" + deepSleepTimes +
                    ", heartRate=" + heartRate +
                    ", breathRate=" + breathRate +
                    ", apneaTimes=" + apneaTimes +
                    ", snoreTimes=" + snoreTimes +
                    ", turnOverTimes=" + turnOverTimes +
                    ", score=" + score +
                    ", beatPercent=" + beatPercent +
                    '}';
        }
    }

    /**
     * One entry of the per-time list, holding a time string and a turn-over count string, both
     * stored unparsed.
     */
    public static class OriginalBuckleDataListEntity  implements Serializable {
        private String dataTime;
        private String turnOverTimes;

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public void setTurnOverTimes(String turnOverTimes) {
            this.turnOverTimes = turnOverTimes;
        }

        public String getDataTime() {
            return dataTime;
        }

        public String getTurnOverTimes() {
            return turnOverTimes;
        }

        /**
         * Prints dataTime quoted and turnOverTimes unquoted, so a time of 22:00 with count 3 gives
         * OriginalBuckleDataListEntity{dataTime='22:00', turnOverTimes=3}.
         */
        @Override
        public String toString() {
            return "OriginalBuckleDataListEntity{" +
                    "dataTime='" + dataTime + '\'' +
                    ", turnOverTimes=" + turnOverTimes +
                    '}';
        }
    }

    /**
     * Concatenation calls toString on buckleSleepData and on the list, and a standard list prints
     * its elements as [a, b] using each entry's own toString; the dateTime field is printed under
     * the label dataTime.
     */
    @Override
    public String toString() {
        return "BuckleDetialModel{" +
                "buckleSleepData=" + buckleSleepData +
                ", dataTime='" + dateTime + '\'' +
                ", tips='" + tips + '\'' +
                ", suggest='" + suggest + '\'' +
                ", originalBuckleDataList=" + originalBuckleDataList +
                '}';
    }
}
