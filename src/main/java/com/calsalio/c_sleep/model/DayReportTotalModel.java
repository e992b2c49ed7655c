/*
 * Gathers one day's report for six sleep metrics: heart rate, breathing rate, turning over,
 * snoring, coughing and apnea. Each metric pairs an Analysis summary with a list of
 * SleepChartModel points for plotting. The summary holds a reference range, advice, a statistic
 * text, minimum and maximum values and a range flag. Getters and setters pass the stored
 * references without copying, and any field stays null until it is set.
 */
package com.calsalio.c_sleep.model;

import java.util.List;

public class DayReportTotalModel {


    /**
     * Fields come in matching pairs, one Analysis and one chart list per metric, so adding a
     * metric means adding both fields and their accessors.
     */
    private Analysis heartRateAnalysis;
    private List<SleepChartModel> heartRateList;

    private Analysis breathRateAnalysis;
    private List<SleepChartModel> breathRateList;

    private Analysis turnOverAnalysis;
    private List<SleepChartModel> turnOverList;

    private Analysis snoreAnalysis;
    private List<SleepChartModel> snoreList;

    private Analysis coughAnalysis;
    private List<SleepChartModel> coughList;

    private Analysis apneaAnalysis;
    private List<SleepChartModel> apneaList;

    public List<SleepChartModel> getHeartRateList() {
        return heartRateList;
    }

    public void setHeartRateList(List<SleepChartModel> heartRateList) {
        this.heartRateList = heartRateList;
    }

    public List<SleepChartModel> getBreathRateList() {
        return breathRateList;
    }

    public void setBreathRateList(List<SleepChartModel> breathRateList) {
        this.breathRateList = breathRateList;
    }

    public List<SleepChartModel> getTurnOverList() {
        return turnOverList;
    }

    public void setTurnOverList(List<SleepChartModel> turnOverList) {
        this.turnOverList = turnOverList;
    }

    public List<SleepChartModel> getSnoreList() {
        return snoreList;
    }

    public void setSnoreList(List<SleepChartModel> snoreList) {
        this.snoreList = snoreList;
    }

    public List<SleepChartModel> getCoughList() {
        return coughList;
    }

    public void setCoughList(List<SleepChartModel> coughList) {
        this.coughList = coughList;
    }

    public List<SleepChartModel> getApneaList() {
        return apneaList;
    }

    public void setApneaList(List<SleepChartModel> apneaList) {
        this.apneaList = apneaList;
    }


    public Analysis getBreathRateAnalysis() {
        return breathRateAnalysis;
    }

    public void setBreathRateAnalysis(Analysis breathRateAnalysis) {
        this.breathRateAnalysis = breathRateAnalysis;
    }

    public Analysis getHeartRateAnalysis() {
        return heartRateAnalysis;
    }

    public void setHeartRateAnalysis(Analysis heartRateAnalysis) {
        this.heartRateAnalysis = heartRateAnalysis;
    }

    public Analysis getTurnOverAnalysis() {
        return turnOverAnalysis;
    }

    public void setTurnOverAnalysis(Analysis turnOverAnalysis) {
        this.turnOverAnalysis = turnOverAnalysis;
    }

    public Analysis getSnoreAnalysis() {
        return snoreAnalysis;
    }

    public void setSnoreAnalysis(Analysis snoreAnalysis) {
        this.snoreAnalysis = snoreAnalysis;
    }

    public Analysis getCoughAnalysis() {
        return coughAnalysis;
    }

    public void setCoughAnalysis(Analysis coughAnalysis) {
        this.coughAnalysis = coughAnalysis;
    }

    public Analysis getApneaAnalysis() {
        return apneaAnalysis;
    }

    public void setApneaAnalysis(Analysis apneaAnalysis) {
        this.apneaAnalysis = apneaAnalysis;
    }

    /**
     * A non-static inner class shared by all six metrics; outside code must create it through an
     * enclosing DayReportTotalModel, as report.new Analysis().
     */
    public class Analysis{
        /**
         * sleepAnalysisName : 心率
         * referRange : 60~80
         * suggest : 心率监测对了解身体状况有很大帮助，据了解，心率监测最佳时机是在早上，也就是刚醒来还躺在床上时。
         * statisticalData : 平均84次/分钟
         * tips : 测量心率最准确的时刻就是起床之前，每月连续测量身体最放松时的心率，如果与原来的值相比良好的70寸或者80寸，就证明身体开始出问题了。
         * maxValue : 60
         * minValue : 20
         * rangeFlag : 1
         */

        public String sleepAnalysisName;
        public String referRange;
        public String suggest;
        public String statisticalData;
        public String tips;
        /**
         * maxValue, minValue and rangeFlag are ints, while referRange and statisticalData stay
         * free text, so only these three can be used as numbers.
         */
        public int maxValue;
        public int minValue;
        public int rangeFlag;
    }
}
