/*
 * Converts times between UTC text and the phone's default zone using SimpleDateFormat. Every call
 * builds a fresh formatter through format, so no formatter instance is ever shared between
 * callers. The getUserZone* methods all funnel into getUserZoneString, which parses the text in
 * UTC and prints the resulting instant in the default zone. The two offset methods read the
 * default zone's offset at the current instant, so daylight saving is included when it is in
 * effect.
 */
package com.calsalio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * UTC / phone-zone date conversions.
 */
public class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        // Locale.US keeps parsing and output independent of the phone's language, so digits and
        // separators stay ASCII.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f;
    }

    public static String getCurUtcDateString() {
        return format("yyyy-MM-dd", TimeZone.getTimeZone("UTC")).format(new Date());
    }

    public static String now2String() {
        return format(DATE_TIME, TimeZone.getDefault()).format(new Date());
    }

    /**
     * A UTC time written in inFormat (default "yyyy-MM-dd HH:mm:ss") rewritten in outFormat in the
     * phone's zone.
     */
    public static String getUserZoneString(String utcTime, String outFormat, String inFormat) throws ParseException {
        // A null inFormat falls back to DATE_TIME. Text that does not match the pattern throws
        // ParseException to the caller rather than returning a value.
        Date date = format(inFormat == null ? DATE_TIME : inFormat, TimeZone.getTimeZone("UTC")).parse(utcTime);
        return format(outFormat, TimeZone.getDefault()).format(date);
    }

    /**
     * A UTC date-time as the phone-zone date "yyyy-MM-dd".
     */
    public static String getUserZoneDateString(String utcTime) throws ParseException {
        return getUserZoneString(utcTime, "yyyy-MM-dd", null);
    }

    /**
     * A UTC date-time as the phone-zone "yyyy-MM-dd HH:mm:ss".
     */
    public static String getUserZoneDateTimeString(String utcTime) throws ParseException {
        return getUserZoneString(utcTime, DATE_TIME, null);
    }

    /**
     * Offset of the phone's zone from UTC in hours.
     */
    public static int getTimeZoneDiff() {
        // Integer division drops partial hours toward zero. For example, a +5:30 zone has an
        // offset of 19800000 ms, which gives 5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /**
     * Offset of the phone's zone from UTC in hours, as text ("8", "-5", "5.5").
     */
    public static String getTimeDifference() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // For example, +8:00 is 480 minutes, divisible by 60, so the result is "8". For +5:30, 330
        // % 60 is 30, so the float 5.5 is printed. For -3:30, -210 gives "-3.5".
        return minutes % 60 == 0 ? String.valueOf(minutes / 60) : String.valueOf(minutes / 60f);
    }
}
