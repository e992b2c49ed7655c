/*
 * A Handler that is always bound to the main looper, so its messages and posted runnables run on
 * the UI thread whichever thread created it.
 */
package com.calsalio.csleepbase.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper for posting work from views and fragments.
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }

    public WeakHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
