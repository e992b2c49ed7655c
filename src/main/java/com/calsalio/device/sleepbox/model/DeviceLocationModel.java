/*
 * Serializable pair of CityLocationModel values, one under setLocation and one under
 * onlineLocation. Either can be null, and toString prints both through CityLocationModel's own
 * toString.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class DeviceLocationModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both fields hold the references passed to the setters, not copies.
     */
    private CityLocationModel setLocation;
    private CityLocationModel onlineLocation;

    public CityLocationModel getSetLocation() {
        return setLocation;
    }

    public void setSetLocation(CityLocationModel setLocation) {
        this.setLocation = setLocation;
    }

    public CityLocationModel getOnlineLocation() {
        return onlineLocation;
    }

    public void setOnlineLocation(CityLocationModel onlineLocation) {
        this.onlineLocation = onlineLocation;
    }

    @Override
    public String toString() {
        return "DeviceLocationModel{" +
                "setLocation=" + setLocation +
                ", onlineLocation=" + onlineLocation +
                "}";
    }
}
