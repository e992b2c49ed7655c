/*
 * Drives periodic ticks on a Handler's thread. startTimer posts a Runnable that reschedules
 * itself, and stopTimer clears the flag and removes any pending post.
 */
package com.calsalio.c_sleep.music.manager;

import android.os.Handler;

/**
 * Sends the progress tick (message 256) to the handler every half second while it runs.
 */
public class MusicTimer {

    public static final int REFRESH_PROGRESS_EVENT = 256;
    private static final long INTERVAL = 500;

    private final Handler mHandler;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Checked before each send, so a tick that is already running when stopTimer clears
            // the flag sends nothing and does not reschedule.
            if (running) {
                mHandler.sendEmptyMessage(REFRESH_PROGRESS_EVENT);
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public MusicTimer(Handler handler) {
        mHandler = handler;
    }

    public void startTimer() {
        // Guards against a double start, which would queue a second chain and double the tick
        // rate.
        if (!running) {
            running = true;
            mHandler.post(tick);
        }
    }

    public void stopTimer() {
        running = false;
        mHandler.removeCallbacks(tick);
    }
}
