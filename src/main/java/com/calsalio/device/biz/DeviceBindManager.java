/*
 * Provides one lazily created DeviceBindManager; the private constructor forces all access through
 * getInstance, which uses double-checked locking on the class.
 */
package com.calsalio.device.biz;

public class DeviceBindManager {

    private static DeviceBindManager mInstance;

    private DeviceBindManager() {
    }

    public static DeviceBindManager getInstance() {

        if (mInstance == null) {
            synchronized (DeviceBindManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceBindManager();
                }
            }
        }

        return mInstance;
    }


}
