/*
 * One day's entry of a month of sleep data, kept as two strings: the day and either a score or a
 * sleep time.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * Score or sleep time of one day of a month.
 */
public class MonthSleepModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dataTime;
    /**
     * Held as text, not as a number, so any parsing is left to whoever reads it.
     */
    private String value;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
