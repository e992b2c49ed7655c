/*
 * Holds a single date string; it is Serializable, so a list of these can be passed whole between
 * components.
 */
package com.calsalio.smallble.model.buckle;

import java.io.Serializable;

/**
 * A day of a month that holds records, as the calendar marks it ("yyyy-MM-dd").
 */
public class BuckleHaveDataModel implements Serializable {
    private String dataTime;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
