/*
 * Creates one Gson lazily and hands out that same instance.
 */
package com.calsalio.common.utils;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonUtil {
    private static Gson gson;

    public static Gson getGsonInstance() {
        // The lock is taken only while the field is still null; the inner check stops two threads
        // from both creating one.
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
