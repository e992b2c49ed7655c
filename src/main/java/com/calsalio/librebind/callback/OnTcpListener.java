/*
 * Callback for raw TCP bytes and for errors identified by a numeric id.
 */
package com.calsalio.librebind.callback;

/**
 * tcp 收数据和异常
 */
public interface OnTcpListener {
    void messageReceived(byte[] buffer);

    void exceptionCaught(int exceptionId, String exceptionMsg);
}
