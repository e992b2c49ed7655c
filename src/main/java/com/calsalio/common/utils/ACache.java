/*
 * get keeps one instance per absolute directory path in a static map, so repeated calls share one
 * object. Each key maps to a file named after key.hashCode(). Values are written with Java
 * serialization and read back by getAsObject, and strings are stored as serialized String objects.
 * Instance methods synchronize on the instance, and get synchronizes on the class.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache: each key is one file under the app's cache directory (one folder per cache
 * name), holding a serialized object or a string.
 */
public class ACache {
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File mDir;

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static synchronized ACache get(Context context, String cacheName) {
        // The application context makes the directory the same whichever activity or service asks.
        File dir = new File(context.getApplicationContext().getCacheDir(), cacheName);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    protected ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    private File file(String key) {
        // The file name is the decimal hashCode, so key "a" (hashCode 97) is stored in the file
        // "97".
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        // Putting null removes the key.
        if (value == null) {
            remove(key);
            return;
        }
        // Recreated here in case the directory was deleted after construction.
        mDir.mkdirs();
        // Overwrites any earlier value; IO errors are only printed, and the caller cannot tell the
        // write failed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        // The cast selects the Serializable overload; without it this call would resolve to itself
        // and recurse.
        put(key, (Serializable) value);
    }

    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAsString(String key) {
        Object o = getAsObject(key);
        // Any stored object is turned into text with toString, not only strings.
        return o == null ? null : o.toString();
    }

    public synchronized boolean remove(String key) {
        // True only when a file was actually deleted.
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }
}
