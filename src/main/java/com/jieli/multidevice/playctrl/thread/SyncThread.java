/*
 * Broadcasts clock-sync packets over UDP. While unpaused, each 1.5-second pass stores a random
 * number in SyncStatistics.gSyncNumber and sends CMD_SYNC followed by that number. The thread
 * starts paused, so nothing is sent until setPause(false) is called. The loop holds mPauseLock for
 * its whole run and releases it only inside wait(), so the notify in setPause or stopRunning gets
 * through once the loop waits or ends.
 */
package com.jieli.multidevice.playctrl.thread;

import android.os.SystemClock;

import com.cyritra.debug.utils.Jlog;
import com.jieli.multidevice.playctrl.base.BaseThread;
import com.jieli.multidevice.playctrl.impl.SyncStatistics;
import com.jieli.multidevice.playctrl.socket.UDPSocket;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;

import java.util.Random;

/**
 * 同步线程
 */

public class SyncThread extends BaseThread implements IPlayersCommon {

    private final String TAG = this.getClass().getSimpleName();

    private boolean isStop = false;
    private byte[] mPauseLock = new byte[0];
    private boolean isPause = true;

    @Override
    public void stopRunning(boolean isStop) {
        // The flag is set before taking the lock, so a running loop sees it at its next check,
        // exits and frees the lock.
        this.isStop = isStop;
        Jlog.e(TAG, "stopRunning=" + isStop);
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    public void setPause(boolean pause) {
        Jlog.d(TAG, "pause=" +pause + ", isPause=" +isPause);
        isPause = pause;
        if (!pause) {
            synchronized (mPauseLock) {
                mPauseLock.notifyAll();
            }
        }
    }

    public synchronized boolean isPaused() {
        return isPause;
    }

    @Override
    public void run() {
        super.run();
        Random mRandom = new Random();
        Jlog.d(TAG, "SyncThread is running...isStop="+isStop);
        synchronized (mPauseLock) {
            while (!isStop) {
                if (isPause) {
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A wake-up from stopRunning leaves here without a final broadcast.
                    if (isStop) {
                        break;
                    }
                }
                // The range is 0 to 2^31-2; a value of 42 is sent as the bytes of "CLK SYNC:42".
                SyncStatistics.gSyncNumber = mRandom.nextInt(Integer.MAX_VALUE);
                UDPSocket.getInstance().sendBroadcastData((CMD_SYNC + SyncStatistics.gSyncNumber).getBytes());
                SystemClock.sleep(1500);
            }
        }
    }
}
