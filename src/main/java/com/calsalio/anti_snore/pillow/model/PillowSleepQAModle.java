/*
 * Serializable holder that pairs a time string with an integer sleep quality, filled through
 * setters and read back through getters; toString prints both fields for logging.
 */
package com.calsalio.anti_snore.pillow.model;

import java.io.Serializable;

public class PillowSleepQAModle implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 时间
     */
    private String dataTime;
    /**
     * 睡眠质量
     */
    private int sleepQuality;

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public String getDataTime() {
        return dataTime;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    @Override
    public String toString() {
        return "PillowSleepQAModle{" +
                "dataTime='" + dataTime + '\'' +
                ", sleepQuality=" + sleepQuality +
                '}';
    }
}
