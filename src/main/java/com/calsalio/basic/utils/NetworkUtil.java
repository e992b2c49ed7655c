/*
 * Both checks forward to the same common availability test and return its answer.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import com.calsalio.common.utils.NetworkUtils;

/**
 * Connectivity checks of the basic layer.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        // The same call as isNetworkAvailable, so the two methods always agree.
        return NetworkUtils.isNetworkAvailable(context);
    }
}
