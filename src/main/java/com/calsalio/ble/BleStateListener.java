/*
 * Three callbacks, one for each connection state of a single device.
 */
package com.calsalio.ble;

/**
 * Connection state of one device, as BleStateMoniter reports it per mac.
 */
public interface BleStateListener {
    void onConnected();

    void onConnecting();

    void onDisConnect();
}
