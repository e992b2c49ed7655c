/*
 * Abstract Thread base that adds a heartbeat interval field and a stopRunning hook that each
 * subclass must implement.
 */
package com.jieli.multidevice.playctrl.base;

/**
 * A worker thread of the multi-device player that is stopped through stopRunning(true).
 */
public abstract class BaseThread extends Thread {
    /**
     * The interval is only stored and returned here; this class never acts on it.
     */
    private int mHeartBeatTime;

    public abstract void stopRunning(boolean isStop);

    public int getHeartBeatTime() {
        return mHeartBeatTime;
    }

    public void setHeartBeatTime(int time) {
        mHeartBeatTime = time;
    }
}
