/*
 * Holds one self-test report: the test record id, a level name, and five section scores each
 * paired with a tip string. The score getters replace a missing value with "0", while the id,
 * level and tip getters return null when unset. The class implements Serializable without
 * declaring serialVersionUID, so the runtime derives one from the class structure and changing
 * fields can stop older serialized copies from loading.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * 测试报告附加提示model
 */
public class SleepTestReportModel implements Serializable {
    /**
     * 测试记录Id
     */
    private String selfTestId;
    /**
     * 等级名称
     */
    private String levelName;
    /**
     * 基本信息评分
     */
    private String body;//0-10
    private String bodyTips;

    /**
     * 心理得分含心理压力、情绪
     */
    private String mood;//0-25
    private String moodTips;

    /**
     * 行为习惯
     */
    private String habit;//0-35
    private String habitTips;

    /**
     * 睡眠环境
     */
    private String env;//0-20
    private String envTips;

    /**
     * 其他
     */
    private String other;//0-10
    private String otherTips;

    public String getSelfTestId() {
        return selfTestId;
    }

    public void setSelfTestId(String selfTestId) {
        this.selfTestId = selfTestId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * Null becomes "0" so callers can parse the score without a null check; an empty string or
     * non-numeric text is returned unchanged. The stated maxima, 10 here plus 25, 35, 20 and 10
     * for the other sections, add up to 100.
     */
    public String getBody() {
        return body == null ? "0" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMood() {
        return mood == null ? "0" : mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getHabit() {
        return habit == null ? "0" : habit;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public String getEnv() {
        return env == null ? "0" : env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getOther() {
        return other == null ? "0" : other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Unlike the score getters, the tip getters apply no default and return null when nothing was
     * set.
     */
    public String getBodyTips() {
        return bodyTips;
    }

    public void setBodyTips(String bodyTips) {
        this.bodyTips = bodyTips;
    }

    public String getMoodTips() {
        return moodTips;
    }

    public void setMoodTips(String moodTips) {
        this.moodTips = moodTips;
    }

    public String getHabitTips() {
        return habitTips;
    }

    public void setHabitTips(String habitTips) {
        this.habitTips = habitTips;
    }

    public String getEnvTips() {
        return envTips;
    }

    public void setEnvTips(String envTips) {
        this.envTips = envTips;
    }

    public String getOtherTips() {
        return otherTips;
    }

    public void setOtherTips(String otherTips) {
        this.otherTips = otherTips;
    }
}
