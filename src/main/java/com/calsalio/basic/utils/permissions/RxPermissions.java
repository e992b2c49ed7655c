/*
 * Checks permissions against one application context and wraps the combined answer in an
 * Observable; nothing prompts the user. One shared instance is kept and rebuilt when a different
 * application context is passed.
 */
package com.calsalio.basic.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

/**
 * Permission checks as Observables: request emits true when every permission is granted.
 * Permissions are not asked for here; the screens ask for them themselves (the app's
 * permissions are granted at install on the devices it targets).
 */
public class RxPermissions {
    private static RxPermissions instance;
    private final Context mContext;

    private RxPermissions(Context context) {
        // Falls back to the given context itself when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RxPermissions getInstance(Context context) {
        // Compares against the application context, so passing any activity of the same app keeps
        // the existing instance.
        if (instance == null || (context != null && instance.mContext != context.getApplicationContext())) {
            instance = new RxPermissions(context);
        }
        return instance;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            // ANDs all the checks together, and every permission is still checked after one fails.
            // With no permissions, the result stays true.
            granted &= isGranted(p);
        }
        // Emits the value already computed, so the check happens at call time, not at
        // subscription.
        return Observable.just(granted);
    }
}
