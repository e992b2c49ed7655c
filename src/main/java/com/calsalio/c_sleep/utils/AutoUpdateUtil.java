/*
 * Repeatedly calls a registered listener on the Handler's thread. startUpdate schedules the first
 * call 15000 ms out, each run reschedules itself after the constructor's interval, and stopUpdate
 * cancels any pending run.
 */
package com.calsalio.c_sleep.utils;

import android.os.Handler;

public class AutoUpdateUtil extends Handler implements Runnable {
    private int mInterva;

    public AutoUpdateUtil(int interva) {
        mInterva = interva;
    }

    @Override
    public void run() {
        mOnUpdateRunListener.updateRun();
        postDelayed(this, mInterva);
    }

    public void startUpdate() {
        // Clearing first keeps only one pending run, so repeated starts don't stack timers.
        stopUpdate();
        postDelayed(this, 15000);
    }

    public void stopUpdate() {
        removeCallbacks(this);
    }

    public void setOnUpdateRunListener(OnUpdateRunListener onUpdateRunListener) {
        mOnUpdateRunListener = onUpdateRunListener;
    }

    private OnUpdateRunListener mOnUpdateRunListener;

    public interface OnUpdateRunListener {
        void updateRun();
    }
}
