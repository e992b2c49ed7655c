/*
 * Keeps one shared ACache: getmCache opens the named cache and makes it the shared one, and
 * getObject and putObject work on the cache opened last, returning null or doing nothing before
 * any open.
 */
package com.calsalio.common.business;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.ACache;

import java.io.Serializable;

public class CacheManager {

    private static ACache mCache;

    public static ACache getmCache(String name) {
        mCache = ACache.get(AppContext.getInstance().getAppContext(), name);

        return mCache;
    }

    public static Object getObject(String key) {
        return mCache == null ? null : mCache.getAsObject(key);
    }

    public static void putObject(String key, Serializable o) {
        if (mCache != null)
            mCache.put(key, o);
    }

}
