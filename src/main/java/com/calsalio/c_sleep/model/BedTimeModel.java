/*
 * Carries one day's bedtime record as plain strings; the setters store values unchanged and
 * nothing is parsed or checked, so the format and order of the times are left to whoever fills the
 * object.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * Go-to-bed, fall-asleep and get-up times of one day.
 */
public class BedTimeModel implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable when fields are added; changing it makes older
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String dataTime;
    private String goToBedTime;
    private String asleepTime;
    private String getUpTime;
    private String status;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getGoToBedTime() {
        return goToBedTime;
    }

    public void setGoToBedTime(String goToBedTime) {
        this.goToBedTime = goToBedTime;
    }

    public String getAsleepTime() {
        return asleepTime;
    }

    public void setAsleepTime(String asleepTime) {
        this.asleepTime = asleepTime;
    }

    public String getGetUpTime() {
        return getUpTime;
    }

    public void setGetUpTime(String getUpTime) {
        this.getUpTime = getUpTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
