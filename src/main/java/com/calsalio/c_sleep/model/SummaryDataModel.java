/*
 * Carries one day's sleep summary: durations in minutes, event counts, a score and ranking,
 * identifying fields for the day, and three nested parts for the status timeline, the score
 * breakdown and sleep type explanations. Every measurement is held as a String exactly as set, and
 * no getter derives, parses or checks a value, so callers parse numbers themselves and must expect
 * null for anything not set. The nested classes are non-static inner classes, so each instance
 * belongs to an enclosing SummaryDataModel, and the score breakdown repeats several outer field
 * names as separate values.
 */
package com.calsalio.c_sleep.model;

import java.util.List;

/**
 * 获取睡眠汇总数据model
 * <p/>
 */
public class SummaryDataModel {

    /**
     * 就寝总时长，单位分钟
     */
    private String sleepDuration;

    /**
     * 入睡时长，单位分钟
     */
    private String fallSleepDuration;

    /**
     * 浅睡时长，单位分钟
     */
    private String lightSleepDuration;

    /**
     * 深睡时长，单位分钟
     */
    private String deepSleepDuration;

    /**
     * 清醒时长，单位分钟
     */
    private String wakeDuration;

    /**
     * 浅睡次数
     */
    private String lightSleepTimes;

    /**
     * 浅醒次数
     */
    private String lightWakeTimes;

    /**
     * 深睡次数
     */
    private String deepSleepTimes;

    /**
     * 深醒次数
     */
    private String deepWakeTimes;

    /**
     * 睡眠时长，单位分钟
     */
    private String asleepDuration;
    /**
     * 心跳率列表，分钟为单位
     */
    private String heartRate;
    /**
     * 呼吸率列表，分钟为单位
     */
    private String breathRate;
    /**
     * 呼吸中断次数
     */
    private String apneaTimes;
    /**
     * 打鼾次数
     */
    private String snoreTimes;
    /**
     * 咳嗽次数
     */

    private String coughTimes;
    /**
     * 磨牙次数
     */
    private String molarTimes;
    /**
     * 翻身次数
     */
    private String turnOverTimes;

    /**
     * 得分
     */
    private String score;

    /**
     * 得分在全国打败了多少人
     */
    private String beatPercent;

    /**
     * 数据时间，格式：yyyy-MM-dd，睡眠主表主键，与用户id，设备id，关联生成主键，一天只有一次记录
     */
    private String dataTime;

    /**
     * 关联设备ID，以;分割
     */
    private String relateDeviceIds;

    /**
     * 最佳入睡时间
     */
    private String bestGoToBedTime;

    /**
     * 睡眠质量：1-最好，2-不错，3-比较好，4-稍微差，5-比较差
     */
    private String sleepQuality;

    /**
     * 睡眠状态详情
     */
    private List<SleepStatus> sleepStatusList;

    /**
     * 评分详情
     */
    private GradeDetailModel summaryScore;

    /**
     * 睡眠类型列表
     */
    private List<SleepType> sleepTypeList;

    /**
     * 最后更新时间，格式为yyyy-MM-dd HH:mm:ss的字符串
     */
    private String updateTime;

    /**
     * sleepDuration is total time in bed, distinct from asleepDuration below; the class never
     * checks that the fall-asleep, light, deep and wake durations add up to either.
     */
    public String getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public String getFallSleepDuration() {
        return fallSleepDuration;
    }

    public void setFallSleepDuration(String fallSleepDuration) {
        this.fallSleepDuration = fallSleepDuration;
    }

    public String getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(String lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public String getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(String deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public String getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(String wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    /**
     * asleepDuration and sleepDuration are stored independently, so for example 480 minutes in bed
     * and 420 asleep must both be set by the caller; neither is computed from the other.
     */
    public String getAsleepDuration() {
        return asleepDuration;
    }

    public void setAsleepDuration(String asleepDuration) {
        this.asleepDuration = asleepDuration;
    }

    public String getLightWakeTimes() {
        return lightWakeTimes;
    }

    public void setLightWakeTimes(String lightWakeTimes) {
        this.lightWakeTimes = lightWakeTimes;
    }

    public String getDeepWakeTimes() {
        return deepWakeTimes;
    }

    public void setDeepWakeTimes(String deepWakeTimes) {
        this.deepWakeTimes = deepWakeTimes;
    }

    public String getLightSleepTimes() {
        return lightSleepTimes;
    }

    public void setLightSleepTimes(String lightSleepTimes) {
        this.lightSleepTimes = lightSleepTimes;
    }

    public String getDeepSleepTimes() {
        return deepSleepTimes;
    }

    public void setDeepSleepTimes(String deepSleepTimes) {
        this.deepSleepTimes = deepSleepTimes;
    }

    /**
     * Although its field comment describes a per-minute list, the value is a single String, so
     * whatever encoding it carries must be split by the caller; nothing here parses it.
     */
    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Same shape as heartRate: one String standing for a per-minute series, returned unparsed.
     */
    public String getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(String breathRate) {
        this.breathRate = breathRate;
    }

    public String getApneaTimes() {
        return apneaTimes;
    }

    public void setApneaTimes(String apneaTimes) {
        this.apneaTimes = apneaTimes;
    }

    public String getSnoreTimes() {
        return snoreTimes;
    }

    public void setSnoreTimes(String snoreTimes) {
        this.snoreTimes = snoreTimes;
    }

    public String getCoughTimes() {
        return coughTimes;
    }

    public void setCoughTimes(String coughTimes) {
        this.coughTimes = coughTimes;
    }

    public String getMolarTimes() {
        return molarTimes;
    }

    public void setMolarTimes(String molarTimes) {
        this.molarTimes = molarTimes;
    }

    public String getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(String turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    /**
     * This score is separate from the breakdown's totalScore and score, and the class does not
     * keep them in step.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * beatPercent is returned as text exactly as set; the class adds or strips nothing.
     */
    public String getBeatPercent() {
        return beatPercent;
    }

    public void setBeatPercent(String beatPercent) {
        this.beatPercent = beatPercent;
    }

    /**
     * dataTime is a yyyy-MM-dd string and, by its field comment, there is one record per day, so
     * it serves as the day's key; the format is not validated here.
     */
    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    /**
     * Device ids are joined by ';', so a value such as "d1;d2" yields two ids with split(";"); a
     * null value means nothing was set and must be checked before splitting.
     */
    public String getRelateDeviceIds() {
        return relateDeviceIds;
    }

    public void setRelateDeviceIds(String relateDeviceIds) {
        this.relateDeviceIds = relateDeviceIds;
    }

    /**
     * No format is stated or checked for bestGoToBedTime, unlike dataTime and updateTime.
     */
    public String getBestGoToBedTime() {
        return bestGoToBedTime;
    }

    public void setBestGoToBedTime(String bestGoToBedTime) {
        this.bestGoToBedTime = bestGoToBedTime;
    }

    /**
     * sleepQuality runs from "1" for best to "5" for worst as text, so a lower number means better
     * sleep and an ascending sort puts the best nights first.
     */
    public String getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(String sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    /**
     * Each entry stores only a status code and a start timestamp, with no end time.
     */
    public List<SleepStatus> getSleepStatusList() {
        return sleepStatusList;
    }

    public void setSleepStatusList(List<SleepStatus> sleepStatusList) {
        this.sleepStatusList = sleepStatusList;
    }

    /**
     * Returns null when no breakdown was set, so chained calls such as
     * getSummaryScore().getScore() need a null check.
     */
    public GradeDetailModel getSummaryScore() {
        return summaryScore;
    }

    public void setSummaryScore(GradeDetailModel summaryScore) {
        this.summaryScore = summaryScore;
    }

    /**
     * Returned in stored order; ordering by the sequence field, if needed, is left to the caller.
     */
    public List<SleepType> getSleepTypeList() {
        return sleepTypeList;
    }

    public void setSleepTypeList(List<SleepType> sleepTypeList) {
        this.sleepTypeList = sleepTypeList;
    }

    /**
     * updateTime is a yyyy-MM-dd HH:mm:ss string, unlike dataTime, which has no time-of-day part.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Private and non-static, so it can be named only inside SummaryDataModel and each instance
     * needs an enclosing one; its startTime is a millisecond timestamp kept as text, so it must be
     * parsed, for example with Long.parseLong, before comparing, since text comparison misorders
     * values of different length.
     */
    private class SleepStatus {
        /**
         * 状态参数：0-清醒状态，1-浅睡状态，2-深睡状态，3-入睡状态
         * */
        public String status;

        /**
         * 状态开始时间，时间戳 到毫秒
         * */
        public String startTime;
    }

    /**
     * sequence is a String, so sorting by it as text would put "10" before "2"; parse it to a
     * number first so smaller values come first as its comment requires. Fields are public and set
     * directly, with no accessors.
     */
    public class SleepType {
        /**
         * 类型参数，0-入睡时间，1-睡眠时长，2-睡眠质量，3-呼吸暂停次数，4-打鼾次数，5-咳嗽次数，6-入睡快慢，7-深睡时长
         * */
        public String sleepTypeId;

        /**
         * 类型名称
         * */
        public String sleepTypeName;

        /**
         * 类型描述，关于规则部分的解释
         * */
        public String sleepTypeDesc;

        /**
         * 类型顺序，数字越小越靠前
         * */
        public String sequence;

        /**
         * 规则
         * */
        public String rules;

        /**
         * 提示
         * */
        public String sleepTypeTips;
    }

    /**
     * Score breakdown with private fields behind getters and setters, unlike the public-field
     * SleepType. Several fields share names with the outer class, such as sleepDuration,
     * snoreTimes and wakeDuration, but they are separate values stored for the breakdown.
     */
    public class GradeDetailModel {
        /**
         * 总分
         */
        private String totalScore;
        /**
         * 就寝总时长
         */
        private String sleepDuration;
        /**
         * 最佳睡眠时间
         */
        private String bestGoToBedTime;
        /**
         * 睡眠效率1
         */
        private String sleepEfficiency1;
        /**
         * 睡眠效率2
         */
        private String sleepEfficiency2;
        /**
         * 入睡时间匹配度
         */
        private String bedtimePointMatch;
        /**
         * 睡眠时长匹配度
         */
        private String sleepDurationMatch;
        /**
         * 打鼾次数
         */
        private String snoreTimes;
        /**
         * 咳嗽次数
         */
        private String coughTimes;
        /**
         * 磨牙次数
         */
        private String molarTimes;
        /**
         * 呼吸中断次数
         */
        private String apneaTimes;
        /**
         * 入睡时长，单位分钟
         */
        private String fallSleepDuration;
        /**
         * 浅醒次数
         */
        private String lightWakeTimes;
        /**
         * 深醒次数
         */
        private String deepWakeTimes;
        /**
         * 清醒时长，单位分钟
         */
        private String wakeDuration;
        /**
         * 得分
         */
        private String score;

        /**
         * totalScore and score are two separate fields, and neither is computed from the other or
         * from the component fields.
         */
        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getSleepDuration() {
            return sleepDuration;
        }

        public void setSleepDuration(String sleepDuration) {
            this.sleepDuration = sleepDuration;
        }

        public String getBestGoToBedTime() {
            return bestGoToBedTime;
        }

        public void setBestGoToBedTime(String bestGoToBedTime) {
            this.bestGoToBedTime = bestGoToBedTime;
        }

        /**
         * sleepEfficiency1 and sleepEfficiency2 are independent values; nothing in this class
         * relates them.
         */
        public String getSleepEfficiency1() {
            return sleepEfficiency1;
        }

        public void setSleepEfficiency1(String sleepEfficiency1) {
            this.sleepEfficiency1 = sleepEfficiency1;
        }

        public String getSleepEfficiency2() {
            return sleepEfficiency2;
        }

        public void setSleepEfficiency2(String sleepEfficiency2) {
            this.sleepEfficiency2 = sleepEfficiency2;
        }

        /**
         * Both match values are stored as text, with no range enforced.
         */
        public String getBedtimePointMatch() {
            return bedtimePointMatch;
        }

        public void setBedtimePointMatch(String bedtimePointMatch) {
            this.bedtimePointMatch = bedtimePointMatch;
        }

        public String getSleepDurationMatch() {
            return sleepDurationMatch;
        }

        public void setSleepDurationMatch(String sleepDurationMatch) {
            this.sleepDurationMatch = sleepDurationMatch;
        }

        public String getSnoreTimes() {
            return snoreTimes;
        }

        public void setSnoreTimes(String snoreTimes) {
            this.snoreTimes = snoreTimes;
        }

        public String getCoughTimes() {
            return coughTimes;
        }

        public void setCoughTimes(String coughTimes) {
            this.coughTimes = coughTimes;
        }

        public String getMolarTimes() {
            return molarTimes;
        }

        public void setMolarTimes(String molarTimes) {
            this.molarTimes = molarTimes;
        }

        public String getApneaTimes() {
            return apneaTimes;
        }

        public void setApneaTimes(String apneaTimes) {
            this.apneaTimes = apneaTimes;
        }

        public String getFallSleepDuration() {
            return fallSleepDuration;
        }

        public void setFallSleepDuration(String fallSleepDuration) {
            this.fallSleepDuration = fallSleepDuration;
        }

        public String getLightWakeTimes() {
            return lightWakeTimes;
        }

        public void setLightWakeTimes(String lightWakeTimes) {
            this.lightWakeTimes = lightWakeTimes;
        }

        public String getDeepWakeTimes() {
            return deepWakeTimes;
        }

        public void setDeepWakeTimes(String deepWakeTimes) {
            this.deepWakeTimes = deepWakeTimes;
        }

        public String getWakeDuration() {
            return wakeDuration;
        }

        public void setWakeDuration(String wakeDuration) {
            this.wakeDuration = wakeDuration;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
