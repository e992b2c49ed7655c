package com.calsalio.device.biz;

public class DeviceBindManager {

    private DeviceBindManager mInstance;

    /**
     * The private constructor means instances are created only through getInstance.
     */
    private DeviceBindManager() {
    }

    public DeviceBindManager getInstance() {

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
