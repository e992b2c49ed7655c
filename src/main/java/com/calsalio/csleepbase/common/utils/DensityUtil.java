/*
 * Scales dp and sp to pixels, and pixels back to dp, using density or scaledDensity and rounding
 * by adding 0.5 before the int cast.
 */
package com.calsalio.csleepbase.common.utils;

import android.content.Context;

/**
 * dp/sp to pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // For example, 1.5 dp at density 3 is 4.5 + 0.5, which gives 5 px. Negative values are not
        // rounded symmetrically: -1 dp at density 1.5 gives -1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
