/*
 * The id lets a caller match each result or failure to its request.
 */
package com.calsalio.ble;

/**
 * Result callback of the Bluetooth layer: a value with its request id, or an error code and
 * message.
 */
public interface ICallback<T> {
    void onSuccess(T t, int id);

    void onFailure(int code, String msg, int id);
}
