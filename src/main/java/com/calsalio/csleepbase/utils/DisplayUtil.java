/*
 * Converts between dp and pixels using the screen density and adds 0.5 before the int cast to
 * round, so at density 2.75, 10 dp gives 28 px.
 */
package com.calsalio.csleepbase.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
