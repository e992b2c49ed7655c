/*
 * Owns at most one java.util.Timer at a time. startTimer cancels any running timer before
 * scheduling a new one, and every tick posts TIMER_WHAT to the handlers given at construction, so
 * the work runs on those handlers' threads. startTimer and stopTimer are synchronized against each
 * other.
 */
package com.calsalio.csleepbase.common.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeating timer: every period it sends message 0x100 (TIMER_WHAT) to each handler, from
 * startTimer until stopTimer.
 */
public class HetTimer {
    public static final int TIMER_WHAT = 0x100;

    private final long mPeriod;
    private final Handler[] mHandlers;
    private Timer mTimer;

    public HetTimer(long period, Handler... handlers) {
        mPeriod = period;
        mHandlers = handlers;
    }

    public synchronized void startTimer() {
        stopTimer();
        // The daemon thread does not keep the process alive. The first tick comes after one full
        // period, not immediately.
        mTimer = new Timer("HetTimer", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (Handler handler : mHandlers) {
                    // Null entries in the handler array are skipped.
                    if (handler != null) {
                        handler.sendEmptyMessage(TIMER_WHAT);
                    }
                }
            }
        }, mPeriod, mPeriod);
    }

    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean isRunning() {
        return mTimer != null;
    }
}
