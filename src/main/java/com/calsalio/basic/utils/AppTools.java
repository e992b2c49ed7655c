/*
 * Starts another activity from the calling one with optional extras, and can finish the caller
 * straight afterwards.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Screen navigation helpers.
 */
public class AppTools {

    public static void startForwardActivity(Activity activity, Class<?> target) {
        // Sends no extras and keeps the calling screen open.
        startForwardActivity(activity, target, null, false);
    }

    /**
     * Opens the target screen with the extras; finishSelf also closes the calling screen.
     */
    public static void startForwardActivity(Activity activity, Class<?> target, Bundle bundle, boolean finishSelf) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivity(intent);
        // finish runs after startActivity, so the new screen has already been requested when the
        // caller closes.
        if (finishSelf) activity.finish();
    }
}
