/*
 * Holds a date string with the user's own value and, optionally, a comparison country value; all
 * three stay strings, with no parsing or validation.
 */
package com.calsalio.device.sleepbox.model;

public class EnvironmentValueModel {

    private String date;
    private String myValue;
    private String countryValue;

    /**
     * This form leaves countryValue null.
     */
    public EnvironmentValueModel(String date,String myValue) {
        this.date = date;
        this.myValue = myValue;
    }
    /**
     * The argument order is date, country, then own value, which differs from the field order;
     * swapping them mixes up the two series.
     */
    public EnvironmentValueModel(String date,String countryValue,String myValue) {
        this.date = date;
        this.countryValue = countryValue;
        this.myValue = myValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountryValue() {
        return countryValue;
    }

    public void setCountryValue(String countryValue) {
        this.countryValue = countryValue;
    }

    public String getMyValue() {
        return myValue;
    }

    public void setMyValue(String myValue) {
        this.myValue = myValue;
    }
}
