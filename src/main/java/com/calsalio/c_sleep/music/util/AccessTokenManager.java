/*
 * Process-wide singleton, created on the first getInstanse call, that holds the context set by
 * init.
 */
package com.calsalio.c_sleep.music.util;

import android.content.Context;

/**
 * Holds what the music catalogue's requests are made with (the application context).
 */
public class AccessTokenManager {

    private static AccessTokenManager instance;
    private Context context;

    public static synchronized AccessTokenManager getInstanse() {
        if (instance == null) {
            instance = new AccessTokenManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained by the static instance.
        this.context = context.getApplicationContext();
    }
}
