// Stand-in for LitePal's LitePalApplication (org.litepal): keeps the context the database is opened with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            // A missing context throws IllegalStateException here, whereas LitePal throws its own
            // GlobalException.
            throw new IllegalStateException("LitePalApplication.initialize has not been called");
        }
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }
}
