/*
 * Computes chart time axes from "yyyy-MM-dd HH:mm:ss" strings in the phone's zone. getStartTime
 * rounds a time down to the hour, getEndTime chooses an end a whole number of hour-sized steps
 * after the start, and getAxixPiont spreads steps + 1 "HH:mm" labels evenly between the two. Every
 * method except getAxixPiont2 reads an unparsable or null time as 0 ms.
 */
package com.calsalio.csleepbase.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time axes of the charts. Times are "yyyy-MM-dd HH:mm:ss"; the axis runs from a start rounded
 * down to the hour to an end lying a whole number of steps of whole hours later, and its labels
 * are "HH:mm".
 */
public class AxisUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long HOUR = 3600 * 1000L;

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(DATE_TIME, Locale.US);
    }

    private static long millis(String time) {
        try {
            // Both a parse error and a null time give 0 ms, the epoch, instead of an exception.
            return format().parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The time rounded down to the hour. */
    public static String getStartTime(String time) {
        long t = millis(time);
        long offset = java.util.TimeZone.getDefault().getOffset(t);
        // The zone offset is added before truncating so that rounding follows local hours. For
        // example, at UTC+5:30, 10:47 local truncated on raw UTC millis would give 10:30, while
        // this gives 10:00.
        return format().format(new Date((t + offset) / HOUR * HOUR - offset));
    }

    /** The end rounded up to the hour. */
    public static String getEndTime(String startTime, String endTime) {
        return getEndTime(startTime, endTime, 1);
    }

    /**
     * The end of an axis from startTime through endTime that has the given number of steps, each
     * a whole number of hours (at least one).
     */
    public static String getEndTime(String startTime, String endTime, int steps) {
        long start = millis(startTime);
        // An end at or before the start is treated as a 1 ms span, so the axis still covers steps
        // hours.
        long span = Math.max(millis(endTime) - start, 1);
        long hours = (span + HOUR - 1) / HOUR;
        // For example, a 7 h 10 min span with 3 steps gives hours = 8 and stepHours = ceil(8/3) =
        // 3, so the end is start + 9 h. A steps value of 0 throws ArithmeticException.
        long stepHours = Math.max(1, (hours + steps - 1) / steps);
        return format().format(new Date(start + stepHours * steps * HOUR));
    }

    /** Seven labels ("HH:mm") from start to end. */
    public static String[] getAxixPiont(String startTime, String endTime) {
        return getAxixPiont(startTime, endTime, 6);
    }

    /** steps + 1 labels ("HH:mm") spread evenly from start to end. */
    public static String[] getAxixPiont(String startTime, String endTime, int steps) {
        return labels(millis(startTime), millis(endTime), steps);
    }

    /** Like getAxixPiont, for times that must be readable. */
    public static String[] getAxixPiont2(String startTime, String endTime, int steps) throws ParseException {
        SimpleDateFormat f = format();
        // Unlike the other methods, an unreadable time here throws ParseException instead of
        // becoming 0.
        return labels(f.parse(startTime).getTime(), f.parse(endTime).getTime(), steps);
    }

    private static String[] labels(long start, long end, int steps) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
        String[] labels = new String[steps + 1];
        for (int i = 0; i <= steps; i++) {
            // Multiplying before dividing keeps each label exact in millis. For example, 06:00 to
            // 12:00 with 6 steps gives labels 06:00, 07:00 and so on through 12:00. A steps value
            // of 0 divides by zero.
            labels[i] = f.format(new Date(start + (end - start) * i / steps));
        }
        return labels;
    }

    /** Seconds from start to end. */
    public static int getSecond(String startTime, String endTime) {
        // The int cast holds spans of about 68 years in seconds. Unparsable times count as 0 ms.
        return (int) ((millis(endTime) - millis(startTime)) / 1000);
    }

    /** Minutes from start to end. */
    public static int getMinute(String startTime, String endTime) {
        return (int) ((millis(endTime) - millis(startTime)) / 60000);
    }
}
