/*
 * Converts dp to whole screen pixels.
 */
package scene.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DpPxUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
