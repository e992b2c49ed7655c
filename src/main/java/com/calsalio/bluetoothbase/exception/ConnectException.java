/*
 * Builds the connect-error form of BleException, with code CONNECT_ERR and the raw gatt status
 * appended to the text, e.g. status 8 gives "...gatt status: 8".
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * exception of connect: the gatt reported a failed status
 */
public class ConnectException extends BleException {
    public ConnectException(int gattStatus) {
        super(BleExceptionCode.CONNECT_ERR, "Connect Exception Occurred! gatt status: " + gattStatus);
    }
}
