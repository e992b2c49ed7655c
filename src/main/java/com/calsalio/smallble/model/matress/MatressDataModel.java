/*
 * Holds one mattress sleep record that is built and read only through getters and setters, with no
 * logic beyond toString. The record has three metric blocks (breath, heart rate, turn-over), each
 * a SleepDetialEntity with integer max, min and average values, an analysis block and a list of
 * key/value points, plus a timestamp string, an integer duration and a day string. All four
 * classes implement Serializable, so a whole record, nested blocks included, can go through Java
 * serialization as one object graph.
 */
package com.calsalio.smallble.model.matress;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is optional: unset object fields stay null and unset int fields stay 0.
 */
public class MatressDataModel implements Serializable {
    /**
     * Fixed stream version. Changing it makes records serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 呼吸
     */
    private SleepDetialEntity breathRate;

    /**
     * Kept as the raw string it was given. Nothing in this class parses or checks its format.
     */
    private String dateTime;

    /**
     * 心率
     */
    private SleepDetialEntity heartRate;

    /**
     * 翻身
     */
    private SleepDetialEntity turnOverTimes;
    /**
     * Defaults to 0 when never set. No unit is fixed by this class.
     */
    private int detectionDuration;
    /**
     * Printed by toString without the quotes that surround dateTime.
     */
    private String dayData;

    public SleepDetialEntity getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(SleepDetialEntity breathRate) {
        this.breathRate = breathRate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public SleepDetialEntity getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(SleepDetialEntity heartRate) {
        this.heartRate = heartRate;
    }

    public SleepDetialEntity getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(SleepDetialEntity turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public int getDetectionDuration() {
        return detectionDuration;
    }

    public void setDetectionDuration(int detectionDuration) {
        this.detectionDuration = detectionDuration;
    }

    public String getDayData() {
        return dayData;
    }

    public void setDayData(String dayData) {
        this.dayData = dayData;
    }

    /**
     * Summary of one metric. Nothing here enforces minValue <= avgValue <= maxValue, so callers
     * must not assume that order.
     */
    public static class SleepDetialEntity implements Serializable {
        private int maxValue;
        private int minValue;
        private String dateTime;
        /**
         * 平均值
         */
        private int avgValue;
        private SleepAnalysisVOEntity sleepAnalysisVO;
        /**
         * The getter returns the stored list reference, not a copy, so changes a caller makes to
         * it show up in this entity. It is null until setList is called.
         */
        private List<ListHistoryEntity> list;

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public SleepAnalysisVOEntity getSleepAnalysisVO() {
            return sleepAnalysisVO;
        }

        public void setSleepAnalysisVO(SleepAnalysisVOEntity sleepAnalysisVO) {
            this.sleepAnalysisVO = sleepAnalysisVO;
        }

        public List<ListHistoryEntity> getList() {
            return list;
        }

        public void setList(List<ListHistoryEntity> list) {
            this.list = list;
        }

        public int getAvgValue() {
            return avgValue;
        }

        public void setAvgValue(int avgValue) {
            this.avgValue = avgValue;
        }

        @Override
        public String toString() {
            // Nests sleepAnalysisVO.toString() and the list's toString(). A null part prints as
            // "null" instead of throwing.
            return "SleepDetialEntity{" +
                    "maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", dateTime='" + dateTime + '\'' +
                    ", avgValue=" + avgValue +
                    ", sleepAnalysisVO=" + sleepAnalysisVO +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * Both parts are plain strings. Converting either one to a number is left to the caller.
     */
    public static class ListHistoryEntity implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // The printed label is "ListEntity", not the class name, so searches in logs need that
            // label.
            return "ListEntity{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Analysis block for one metric: a name, integer bounds, a reference range kept as text, and a
     * flag.
     */
    public static class SleepAnalysisVOEntity implements Serializable {
        private String sleepAnalysisName;

        private int minValue;
        private int maxValue;
        /**
         * Typed as Object, so any value fits, and toString prints whatever that value's own
         * toString gives.
         */
        private Object tips;
        private Object suggest;
        /**
         * 参考范围
         */
        private String referRange;
        /**
         * Defaults to 0 when never set. Its values are not defined in this class.
         */
        private int rangeFlag;

        public String getSleepAnalysisName() {
            return sleepAnalysisName;
        }

        public void setSleepAnalysisName(String sleepAnalysisName) {
            this.sleepAnalysisName = sleepAnalysisName;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public Object getTips() {
            return tips;
        }

        public void setTips(Object tips) {
            this.tips = tips;
        }

        public Object getSuggest() {
            return suggest;
        }

        public void setSuggest(Object suggest) {
            this.suggest = suggest;
        }

        public String getReferRange() {
            return referRange;
        }

        public void setReferRange(String referRange) {
            this.referRange = referRange;
        }

        public int getRangeFlag() {
            return rangeFlag;
        }

        public void setRangeFlag(int rangeFlag) {
            this.rangeFlag = rangeFlag;
        }

        @Override
        public String toString() {
            return "SleepAnalysisVOEntity{" +
                    "sleepAnalysisName='" + sleepAnalysisName + '\'' +
                    ", minValue=" + minValue +
                    ", maxValue=" + maxValue +
                    ", tips=" + tips +
                    ", suggest=" + suggest +
                    ", referRange='" + referRange + '\'' +
                    ", rangeFlag=" + rangeFlag +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints each metric through its own toString, so one call dumps the whole nested record.
        return "MatressDataModel{" +
                "breathRate=" + breathRate +
                ", dateTime='" + dateTime + '\'' +
                ", heartRate=" + heartRate +
                ", turnOverTimes=" + turnOverTimes +
                ", detectionDuration=" + detectionDuration +
                ", dayData=" + dayData +
                '}';
    }
}
