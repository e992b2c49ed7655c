/*
 * Callback that reports whether a device answers on the local network.
 */
package com.calsalio.librebind.callback;

/**
 * 设备是否在局域网在线
 */
public interface IOnlineLinstener {
    void onLine(boolean isOnline);
}
