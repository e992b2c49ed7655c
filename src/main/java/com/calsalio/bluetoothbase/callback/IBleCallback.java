/*
 * Generic result callback. Success delivers data plus an int code, and failure delivers a
 * BleException.
 */
package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Ble response
 */

public interface IBleCallback<T> {

    void onSuccess(T data, int code);

    void onFailure(BleException exception);
}
