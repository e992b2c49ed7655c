/*
 * Converts a dp value to pixels using the display density of the given resources; the int cast
 * drops any fraction.
 */
package com.calsalio.alarm.widget.JazzyViewPager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    public static int dpToPx(Resources res, int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
