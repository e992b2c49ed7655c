/*
 * Stores a sleep test report as a LitePal row, since it extends DataSupport, and converts between
 * that row and the SleepTestReportModel used by the network calls. buildReport and
 * buildLocalReport copy twelve text fields in both directions: the id, the level name, five
 * category texts and their five matching tips. The creation time exists only locally and is the
 * one field not carried across.
 */
package com.calsalio.c_sleep.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class LocalSleepTestReport extends DataSupport {

    /**
     * Set to the current time when the object is constructed, including inside buildLocalReport,
     * so it marks local creation rather than any server time; SleepTestApi.findAllTestReport sorts
     * on it to find the newest report.
     */
    private Date createTime = new Date();//本地存储自行生成

    private String selfTestId;//报告id
    private String levelName;//报告名称
    private String body;//身体状况
    private String mood;//心情状况
    private String habit;
    private String env;
    private String other;
    private String bodyTips;//身体提示
    private String moodTips;
    private String habitTips;
    private String envTips;
    private String otherTips;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getHabit() {
        return habit;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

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


    public String getSelfTestId() {
        return selfTestId;
    }

    public void setSelfTestId(String selfTestId) {
        this.selfTestId = selfTestId;
    }


    /**
     * Builds a fresh SleepTestReportModel from the twelve stored fields; createTime is dropped, so
     * a report read back carries no local timestamp.
     */
    public SleepTestReportModel buildReport(){
         SleepTestReportModel reportModel= new SleepTestReportModel();
        reportModel.setLevelName(this.levelName);
        reportModel.setBody(this.body);
        reportModel.setMood(this.mood);
        reportModel.setHabit(this.habit);
        reportModel.setEnv(this.env);
        reportModel.setOther(this.other);
        reportModel.setBodyTips(this.bodyTips);
        reportModel.setMoodTips(this.moodTips);
        reportModel.setHabitTips(this.habitTips);
        reportModel.setEnvTips(this.envTips);
        reportModel.setOtherTips(this.otherTips);
        reportModel.setSelfTestId(this.selfTestId);
       return reportModel;
    }
    /**
     * Creates an unsaved row, which the caller still has to save. A null reportModel throws
     * NullPointerException on the first getter, and converting and saving the same report twice
     * gives two rows with different createTime values.
     */
    public static LocalSleepTestReport buildLocalReport(SleepTestReportModel reportModel){
        LocalSleepTestReport localSleepTestReport = new LocalSleepTestReport();
        localSleepTestReport.setLevelName(reportModel.getLevelName());
        localSleepTestReport.setBody(reportModel.getBody());
        localSleepTestReport.setMood(reportModel.getMood());
        localSleepTestReport.setHabit(reportModel.getHabit());
        localSleepTestReport.setEnv(reportModel.getEnv());
        localSleepTestReport.setOther(reportModel.getOther());
        localSleepTestReport.setBodyTips(reportModel.getBodyTips());
        localSleepTestReport.setMoodTips(reportModel.getMoodTips());
        localSleepTestReport.setHabitTips(reportModel.getHabitTips());
        localSleepTestReport.setEnvTips(reportModel.getEnvTips());
        localSleepTestReport.setOtherTips(reportModel.getOtherTips());
        localSleepTestReport.setSelfTestId(reportModel.getSelfTestId());
        return  localSleepTestReport;
    }
}
