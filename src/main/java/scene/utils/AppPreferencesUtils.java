/*
 * Reads and writes string values in one private preferences file shared by all callers, reached
 * through the application context whatever context is given.
 */
package scene.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the scene screens kept in the app's shared preferences.
 */
public class AppPreferencesUtils {

    private static final String PREFS_NAME = "scene_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key never written returns null.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; the new value is readable at once from the same
        // process.
        prefs(context).edit().putString(key, value).apply();
    }
}
