/*
 * Serializable bean for one city: a display name, a code, an index string and an English name.
 * SleepSortAdapter shows city as the row title and groups rows by the first character of
 * cityIndex.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class CityLocationModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String city;
    private String cityCode;
    /**
     * Must be non-empty for any row SleepSortAdapter shows, because its getView reads the first
     * character directly.
     */
    private String cityIndex;
    private String englishName;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(String cityIndex) {
        this.cityIndex = cityIndex;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    @Override
    public String toString() {
        // Concatenates the fields directly, so a null field prints as "null".
        return "CityLocationModel{" +
                "city=" + city +
                ", cityCode=" + cityCode +
                ", cityIndex=" + cityIndex +
                ", englishName=" + englishName +
                "}";
    }
}
