/*
 * A process-wide list of open activities in the order they registered. Screens add and remove
 * themselves, and finishActivity closes every registered screen of one class. All list access is
 * synchronized on the shared instance.
 */
package com.calsalio.basic.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The open screens of the basic layer, so that a flow can close earlier steps.
 */
public class ActivityManager {
    /**
     * Created on first use by getInstance.
     */
    private static ActivityManager instance;
    private final LinkedList<Activity> mActivities = new LinkedList<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are ignored, so a screen is held once however often it registers.
        if (!mActivities.contains(activity)) mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open screen of the class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // The class must match exactly, so a subclass of cls is not finished.
            if (a.getClass().equals(cls)) {
                // Removed through the iterator before finish, so the loop is not broken, and a
                // later removeActivity for that screen finds nothing.
                it.remove();
                a.finish();
            }
        }
    }
}
