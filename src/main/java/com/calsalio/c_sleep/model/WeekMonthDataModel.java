/*
 * Holds sleep history for a week or month view: per-day score and efficiency entries, per-day
 * in-bed and asleep durations, a monthly summary, averages over the period, the range of bed and
 * rise times, and the period's start and end dates. Each part is its own non-static inner class
 * with public String fields, so values are stored as text and parsed by the caller, and creating a
 * part needs an enclosing WeekMonthDataModel instance.
 */
package com.calsalio.c_sleep.model;

import java.util.List;

/**
 * 周月睡眠数据model
 * <p/>
 */
public class WeekMonthDataModel {

    /**
     * 周月睡眠历史列表
     */
    private List<WeekMonthSleep> weekMonthSleepList;

    /**
     * 就寝时长历史列表，单位：分钟
     */
    private List<SleepDuration> sleepDurationList;

    /**
     * 睡眠时长历史列表
     */
    private List<AsleepDuration> asleepDurationList;

    /**
     * 每月汇总
     */
    private MonthTotal monthTotal;

    /**
     * 一周一月平均指标
     */
    private WeekMonthTotal weekMonthTotal;

    /**
     * 起床时间、躺床时间范围
     */
    private TimeScope timeScope;

    /**
     * The accessors for this field are getDate and setDate, so a tool that maps bean properties
     * sees a property named date, while one that maps fields sees dataDate; a rename must keep
     * both in step.
     */
    private DataDate dataDate;

    public List<AsleepDuration> getAsleepDurationList() {
        return asleepDurationList;
    }

    public void setAsleepDurationList(List<AsleepDuration> asleepDurationList) {
        this.asleepDurationList = asleepDurationList;
    }

    public List<WeekMonthSleep> getWeekMonthSleepList() {
        return weekMonthSleepList;
    }

    public void setWeekMonthSleepList(List<WeekMonthSleep> weekMonthSleepList) {
        this.weekMonthSleepList = weekMonthSleepList;
    }

    public List<SleepDuration> getSleepDurationList() {
        return sleepDurationList;
    }

    public void setSleepDurationList(List<SleepDuration> sleepDurationList) {
        this.sleepDurationList = sleepDurationList;
    }

    public MonthTotal getMonthTotal() {
        return monthTotal;
    }

    public void setMonthTotal(MonthTotal monthTotal) {
        this.monthTotal = monthTotal;
    }

    public WeekMonthTotal getWeekMonthTotal() {
        return weekMonthTotal;
    }

    public void setWeekMonthTotal(WeekMonthTotal weekMonthTotal) {
        this.weekMonthTotal = weekMonthTotal;
    }

    public TimeScope getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(TimeScope timeScope) {
        this.timeScope = timeScope;
    }

    public DataDate getDate() {
        return dataDate;
    }

    public void setDate(DataDate date) {
        this.dataDate = date;
    }

    /**
     * sleepEfficiency may carry a percent sign, as in "70%", so parsing it needs the sign removed
     * first, turning "70%" into 70.
     */
    public class WeekMonthSleep {
        /**
         * 睡眠得分
         */
        public String sleepScore;

        /**
         * 睡眠效率 70%
         */
        public String sleepEfficiency;

        /**
         * 数据时间
         */
        public String dataTime;
    }

    public class SleepDuration {
        /**
         * 数据时间
         */
        public String dataTime;

        /**
         * 睡眠时长
         */
        public String sleepDuration;
    }

    /**
     * Same shape as SleepDuration but a distinct type, so lists of the two cannot be mixed without
     * converting.
     */
    public class AsleepDuration {
        /**
         * 数据时间
         */
        public String dataTime;

        /**
         * 睡眠时长
         */
        public String asleepDuration;
    }

    /**
     * monthRecord counts recorded days, and the averages are returned as text exactly as set, with
     * nothing recomputed from the lists.
     */
    public class MonthTotal {
        /**
         * 月汇总的记录天数
         */
        public String monthRecord;

        /**
         * 平均睡眠时长
         */
        public String avgSleepDuration;

        /**
         * 睡眠效率
         */
        public String avgEfficiency;

        /**
         * 睡眠得分
         */
        public String avgScore;
    }

    public class WeekMonthTotal {
        /**
         * 平均入睡时长
         */
        public String avgFallSleepDuration;

        /**
         * 平均心跳
         */
        public String avgHeartRate;

        /**
         * 平均呼吸
         */
        public String avgBreathRate;

        /**
         * 平均打鼾
         */
        public String avgSnoreTimes;

        /**
         * 平均醒来次数
         */
        public String wakeTimes;

        /**
         * 平均呼吸中断次数
         */
        public String apneaTimes;

        /**
         * 平均咳嗽次数
         */

        public String coughTimes;
    }

    /**
     * Both ends use the HH:mm form with two-digit fields, so comparing them as text matches clock
     * order within a day, for example "09:30" before "23:00".
     */
    public class TimeScope {
        /**
         * 最近半年最小睡眠时间，格式为HH:mm的字符串
         */
        public String downBedTimeScope;

        /**
         * 最近半年最大睡眠时间，格式为HH:mm的字符串
         */
        public String upBedTimeScope;
    }

    /**
     * No format is given for either date; startDate and endDate are stored exactly as set.
     */
    public class DataDate {
        public String endDate;
        public String startDate;
    }
}
