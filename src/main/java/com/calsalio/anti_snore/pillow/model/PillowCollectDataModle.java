/*
 * Serializable holder for two accumulated totals, sleep duration and snore duration, with plain
 * getters and setters and a toString that prints both; the code sets no unit for either.
 */
package com.calsalio.anti_snore.pillow.model;

import java.io.Serializable;

/**
 * 睡眠模块、鼾疗管理 数据展示
 */
public class PillowCollectDataModle implements Serializable {

    /**
     * The fixed version id keeps serialized instances readable across builds whose fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    //睡眠累计时长
    private int totalSleepDuration;
    //鼾声累计时长
    private int totalSnoreDuration;


    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public void setTotalSnoreDuration(int totalSnoreDuration) {
        this.totalSnoreDuration = totalSnoreDuration;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public int getTotalSnoreDuration() {
        return totalSnoreDuration;
    }

    @Override
    public String toString() {
        return "PillowCollectDataModle{" +
                "totalSleepDuration=" + totalSleepDuration +
                ", totalSnoreDuration=" + totalSnoreDuration +
                '}';
    }

}
