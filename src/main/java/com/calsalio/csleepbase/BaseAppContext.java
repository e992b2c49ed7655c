package com.calsalio.csleepbase;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the sleep modules; init is called by the Application.
 */
public class BaseAppContext {
    private static final BaseAppContext INSTANCE = new BaseAppContext();
    private Application mApplication;

    public static BaseAppContext appContext() {
        return INSTANCE;
    }

    public BaseAppContext init(Application application) {
        mApplication = application;
        return this;
    }

    public Context context() {
        if (mApplication == null) {
            throw new IllegalStateException("BaseAppContext.init has not been called");
        }
        return mApplication.getApplicationContext();
    }

    public Application application() {
        return mApplication;
    }
}
