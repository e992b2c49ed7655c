/*
 * Builds the current UTC date and time as a seven-byte array.
 */
package com.calsalio.ble.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 7字节UTC时间：年(2字节，大端)、月、日、时、分、秒
     */
    public static byte[] getUtcTimeByte_seven() {
        // UTC is used whatever the phone's zone. Calendar.MONTH counts from 0, hence the +1, and
        // the year needs two bytes because it exceeds 255.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int year = c.get(Calendar.YEAR);
        return new byte[]{(byte) ((year >> 8) & 0xFF), (byte) (year & 0xFF),
                (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)};
    }
}
