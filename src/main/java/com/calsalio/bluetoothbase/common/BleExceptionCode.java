/*
 * Error categories that the exception subclasses pass to BleException.
 */
package com.calsalio.bluetoothbase.common;

/**
 * exception code
 */

public enum BleExceptionCode {
    TIMEOUT, CONNECT_ERR, GATT_ERR, INITIATED_ERR, OTHER_ERR
}
