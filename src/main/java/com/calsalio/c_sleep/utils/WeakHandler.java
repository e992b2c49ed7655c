/*
 * Posts Runnables to a Handler on the main Looper, wrapping each one in a WeakRunnable that runs
 * the original when its reference still resolves.
 */
package com.calsalio.c_sleep.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Posts work to the main thread, holding the posted Runnable only weakly through its wrapper so
 * that a closed screen is not kept alive by pending work.
 */
public class WeakHandler {

    /**
     * Bound to the main Looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable r) {
        return mHandler.post(new WeakRunnable(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(new WeakRunnable(r), delayMillis);
    }

    /**
     * The queue holds wrappers rather than the caller's Runnables, so work can only be removed by
     * token; a null token removes every pending callback and message.
     */
    public void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    private static class WeakRunnable implements Runnable {
        // The strong reference lives as long as the message does; the weak one is what run() reads.
        private final Runnable mStrong;
        private final WeakReference<Runnable> mRef;

        WeakRunnable(Runnable r) {
            mStrong = r;
            mRef = new WeakReference<>(r);
        }

        @Override
        public void run() {
            Runnable r = mRef.get();
            if (r != null) {
                r.run();
            }
        }
    }
}
