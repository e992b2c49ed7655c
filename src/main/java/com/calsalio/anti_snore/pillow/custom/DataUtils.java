/*
 * Formats a minute count as hours and minutes, e.g. 130 gives 2h10min.
 */
package com.calsalio.anti_snore.pillow.custom;

public class DataUtils {

    public static String timeFormat(int durationTime){

        int houre = durationTime/60;
        int minute = durationTime%60;
        return houre + "h"+ minute + "min";
    }
}
