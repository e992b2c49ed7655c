/*
 * Installs crash monitoring by handing the app and callback to CrashHandler's shared instance.
 */
package com.calsalio.csleepbase.utils.crash;

import android.app.Application;

public class CrashUtils {

    public static void intCrashMonitor(Application app,ICrashCallback callback) {
        CrashHandler.getInstance().init(app, callback);
    }
}
