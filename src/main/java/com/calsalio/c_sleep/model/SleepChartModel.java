/*
 * A single chart point held as two strings, so keys and values are shown or parsed by the caller.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * A chart point: key is the date or time, value the number (as text).
 */
public class SleepChartModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public SleepChartModel() {
    }

    /**
     * Fills both fields in one step when points are built in code.
     */
    public SleepChartModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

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

}
