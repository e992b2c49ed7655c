/*
 * Receives link status changes for a device identified by MAC address; DeviceManager implements
 * it.
 */
package com.calsalio.device.biz;

public interface ISmartLinkStatusListener {
    void onLine(boolean onLineStatus,String macAddress);
}
