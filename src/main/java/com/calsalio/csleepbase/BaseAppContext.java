/*
 * Keeps one process-wide instance that holds the Application. init must run before any use: it
 * stores the application, then configures the shared AppContext with the cloud credentials, the
 * main action and the title bar look. Until init runs, context() throws IllegalStateException and
 * application() returns null.
 */
package com.calsalio.csleepbase;

import android.app.Application;
import android.content.Context;

import com.calsalio.common.AppContext;

/**
 * Holds the application for the sleep modules; init is called by the Application.
 */
public class BaseAppContext {
    private static final BaseAppContext INSTANCE = new BaseAppContext();

    /**
     * The cloud platform's credentials of this app, given by the platform.
     */
    private static final String APP_ID = "YOUR_CLOUD_APP_ID";
    private static final String APP_SECRET = "YOUR_CLOUD_APP_SECRET";

    /**
     * The main screen's intent action, which the account screens open after log in and log out.
     */
    public static final String ACTION_MAIN = "com.calsalio.c_sleep.action.MAIN";
    private Application mApplication;

    public static BaseAppContext appContext() {
        return INSTANCE;
    }

    public BaseAppContext init(Application application) {
        mApplication = application;
        // The credentials and ACTION_MAIN reach the shared AppContext before the title bar is set
        // up. Third-party accounts are turned on through the object that init returns.
        AppContext.getInstance().init(application, APP_ID, APP_SECRET, ACTION_MAIN).useThirdAccount(true);
        AppContext.getInstance().initBaseLibTitleBar(R.drawable.ic_title_back, android.R.color.white);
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
