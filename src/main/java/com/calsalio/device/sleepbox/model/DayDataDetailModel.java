/*
 * Serializable bean for one data point of a day: a time string, a level, a source, and four
 * readings for temperature, humidity, light and noise. The readings are boxed Double values, so
 * each stays null when not set, and unboxing a null reading into a double throws
 * NullPointerException. toString lists every field and prints "null" for those not set.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class DayDataDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Time, level and source are plain strings; no parsing or format check happens here.
     */
    private String dataTime;
    private String level;
    private String dataSource;
    /**
     * Boxed rather than primitive, so an absent reading stays null instead of becoming 0.0.
     */
    private Double temperature;
    private Double humidity;
    private Double lightSensation;
    private Double noise;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getLightSensation() {
        return lightSensation;
    }

    public void setLightSensation(Double lightSensation) {
        this.lightSensation = lightSensation;
    }

    public Double getNoise() {
        return noise;
    }

    public void setNoise(Double noise) {
        this.noise = noise;
    }

    @Override
    public String toString() {
        return "DayDataDetailModel{" +
                "dataTime=" + dataTime +
                ", level=" + level +
                ", dataSource=" + dataSource +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", lightSensation=" + lightSensation +
                ", noise=" + noise +
                "}";
    }
}
