/*
 * Receives each CrashModel that CrashHandler builds for an uncaught exception.
 */
package com.calsalio.csleepbase.utils.crash;

public interface ICrashCallback {

    void onCrash(CrashModel crashModel);
}
