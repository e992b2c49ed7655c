/*
 * Carries one sleep box reading: record time, noise, light, temperature, humidity, switch state
 * and online status. All of these are unparsed strings that default to null. toString prints every
 * field in quoted name='value' form, and a null field appears as the text null.
 */
package com.calsalio.device.sleepbox.model;

public class SleepBoxRunDataModel {
    /**
     * The fields are package-private, so other classes in the model package can read and write
     * them directly without the accessors.
     */
    String recordTime;

    String noise;

    String lightSensation;

    String temperature;

    String humidity;

    String boxSwitch;

    String onlineStatus;

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getNoise() {
        return noise;
    }

    public void setNoise(String noise) {
        this.noise = noise;
    }


    public String getLightSensation() {
        return lightSensation;
    }

    public void setLightSensation(String lightSensation) {
        this.lightSensation = lightSensation;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getBoxSwitch() {
        return boxSwitch;
    }

    public void setBoxSwitch(String boxSwitch) {
        this.boxSwitch = boxSwitch;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * Example: with only noise set to 35, the output begins
     * SleepBoxRunDataModel{recordTime='null', noise='35', lightSensation='null' and continues the
     * same way through onlineStatus.
     */
    @Override
    public String toString() {
        return "SleepBoxRunDataModel{" +
                "recordTime='" + recordTime + '\'' +
                ", noise='" + noise + '\'' +
                ", lightSensation='" + lightSensation + '\'' +
                ", temperature='" + temperature + '\'' +
                ", humidity='" + humidity + '\'' +
                ", boxSwitch='" + boxSwitch + '\'' +
                ", onlineStatus='" + onlineStatus + '\'' +
                '}';
    }
}
