package com.calsalio.c_sleep;

/**
 * Build constants that the Android build would generate; this build is a debug build.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
