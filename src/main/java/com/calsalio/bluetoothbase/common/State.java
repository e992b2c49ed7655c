/*
 * Scan and connection phases, each with a fixed numeric code. The codes run from 0x01 to 0x08 in
 * declaration order and are read back through getCode().
 */
package com.calsalio.bluetoothbase.common;

/**
 * current state of ble
 */

public enum State {
    SCAN_PROCESS(0x01), SCAN_SUCCESS(0x02), SCAN_TIMEOUT(0x03), CONNECT_PROCESS(0x04),
    CONNECT_SUCCESS(0x05), CONNECT_FAILURE(0x06), CONNECT_TIMEOUT(0x07), DISCONNECT(0x08);

    private int code;

    State(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
