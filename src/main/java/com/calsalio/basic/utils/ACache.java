/*
 * Gives the common file cache a fixed folder, BasicACache, under the app's cache directory.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import java.io.File;

/**
 * File cache of the basic layer; same storage as com.calsalio.common.utils.ACache.
 */
public class ACache extends com.calsalio.common.utils.ACache {

    private ACache(File dir) {
        super(dir);
    }

    public static ACache get(Context context) {
        // Each call returns a new instance pointing at the same folder. The application context
        // keeps the path the same whatever context is passed.
        return new ACache(new File(context.getApplicationContext().getCacheDir(), "BasicACache"));
    }
}
