/*
 * Serializable pair of an int key and a String data value, stored and returned unchanged.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class IRCodeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * key is primitive, so a key that was never set reads as 0.
     */
    private int key;
    /**
     * data is kept as given; this class does no parsing or checking of it.
     */
    private String data;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "IRCodeModel{" +
                "key=" + key +
                ", data=" + data +
                "}";
    }
}
