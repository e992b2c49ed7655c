/*
 * Callback that receives a log message as one string.
 */
package com.calsalio.udp.wifi.callback;

public interface ILogMessage {
    void onLogMessage(String message);
}
