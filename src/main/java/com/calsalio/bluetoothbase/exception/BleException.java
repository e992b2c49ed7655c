/*
 * Describes a BLE failure as an immutable pair of an error code and a text. It is a plain
 * Serializable value, not a Throwable, so it is passed along as data rather than thrown and
 * caught.
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

import java.io.Serializable;

/**
 * base exception of ble
 */
public class BleException implements Serializable {
    private BleExceptionCode code;
    private String description;

    public BleException(BleExceptionCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public BleExceptionCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
