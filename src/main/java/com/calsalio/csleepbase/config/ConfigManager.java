/*
 * Keeps a string copy of the settings file in a map, so reads come from memory. initialize must
 * run before getInstance, and calling it again replaces the instance.
 */
package com.calsalio.csleepbase.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings read once at start from the settings file and read again by refreshData.
 */
public class ConfigManager {
    private static final String NAME = "csleep_app_config";
    private static ConfigManager instance;
    private final Context mContext;
    private final Map<String, String> mValues = new HashMap<>();

    private ConfigManager(Context context) {
        // Holds the application context when there is one, so the singleton does not keep an
        // Activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refreshData();
    }

    public static synchronized void initialize(Context context) {
        instance = new ConfigManager(context);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ConfigManager.initialize has not been called");
        }
        return instance;
    }

    /** Reads the settings again. */
    public synchronized void refreshData() {
        SharedPreferences sp = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mValues.clear();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            // Every stored type becomes text, e.g. an int 3 gives "3" and a boolean gives "true".
            mValues.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public synchronized String getValue(String key, String defValue) {
        String v = mValues.get(key);
        return v != null ? v : defValue;
    }
}
