/*
 * Turns the clock and "yyyy-MM-dd" strings into the day, week and month limits the report screens
 * page through. Each method builds a fresh SimpleDateFormat through format, so no formatter is
 * shared between calls. Week and month helpers parse their date at local midnight through
 * parseLocalDate, move it with Calendar arithmetic and format it back through localDate. The
 * result is always a local date string, and weeks run Monday to Sunday.
 */
package com.calsalio.csleepbase.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Dates are "yyyy-MM-dd" and date-times "yyyy-MM-dd HH:mm:ss"; "Utc" values are
 * in UTC, "UserZone" values in the phone's time zone.
 */
public class TimeUtil {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The zone set here decides which moment a text maps to, and Locale.US keeps the digits the
     * same whatever the phone's language.
     */
    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f;
    }

    private static SimpleDateFormat utc(String pattern) {
        return format(pattern, TimeZone.getTimeZone("UTC"));
    }

    private static SimpleDateFormat local(String pattern) {
        return format(pattern, TimeZone.getDefault());
    }

    /**
     * If the text does not parse, the stack trace is printed and the calendar keeps the current
     * moment, so callers get results based on today rather than an exception.
     */
    private static Calendar parseLocalDate(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(local(DATE).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }

    private static String localDate(Calendar c) {
        return local(DATE).format(c.getTime());
    }

    /**
     * Near midnight this can be one day off from the local date.
     */
    public static String getCurUtcDateString() {
        return utc(DATE).format(new Date());
    }

    public static String getCurUtcDateTimeString() {
        return utc(DATE_TIME).format(new Date());
    }

    public static String getCurUserZoneDateString() {
        return local(DATE).format(new Date());
    }

    public static String getCurUserZoneDateTimeString() {
        return local(DATE_TIME).format(new Date());
    }

    /**
     * UTC "yyyy-MM-dd HH:mm:ss" to the same moment in the phone's zone.
     */
    public static String getUserZoneDateTimeString(String utcDateTime) throws ParseException {
        // Reads the text as a UTC moment and prints it in the default zone, e.g. with the phone at
        // UTC+8, "2024-01-01 20:00:00" becomes "2024-01-02 04:00:00".
        return local(DATE_TIME).format(utc(DATE_TIME).parse(utcDateTime));
    }

    /**
     * Zone offset of the phone in hours, e.g. "8" or "-5".
     */
    public static String getTimeZone() {
        // The offset counts any daylight saving in force now and comes in milliseconds, so
        // dividing by 60000 gives minutes.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Whole hours print as an int and other offsets as a float, e.g. 330 minutes gives "5.5"
        // and -210 gives "-3.5".
        return minutes % 60 == 0 ? String.valueOf(minutes / 60) : String.valueOf(minutes / 60f);
    }

    public static int getCurHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurMunite() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getTodayday() {
        return localDate(Calendar.getInstance());
    }

    public static String getYesterday() {
        return getBeforeDate(1);
    }

    public static String getAnteayer() {
        return getBeforeDate(2);
    }

    /**
     * The local date that lies the given number of days before today.
     */
    public static String getBeforeDate(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar carries across months and years, e.g. one day before 2024-03-01 is 2024-02-29,
        // and a negative count moves forward.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return localDate(c);
    }

    public static String getThisWeekMonday() {
        Calendar c = Calendar.getInstance();
        int dow = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so Sunday steps back six days and other
        // days step by 2 - dow, e.g. Wednesday (4) moves -2.
        c.add(Calendar.DAY_OF_MONTH, dow == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dow);
        return localDate(c);
    }

    public static String getThisWeekSunday() {
        Calendar c = parseLocalDate(getThisWeekMonday());
        c.add(Calendar.DAY_OF_MONTH, 6);
        return localDate(c);
    }

    private static String addDays(String date, int days) {
        Calendar c = parseLocalDate(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return localDate(c);
    }

    /** Monday of the week before the week starting on the given Monday. */
    public static String getFirstDayLastWeek(String monday) {
        return addDays(monday, -7);
    }

    public static String getLastDayLastWeek(String monday) {
        // The Sunday that closes the previous week.
        return addDays(monday, -1);
    }

    public static String getFirstDayNextWeek(String monday) {
        return addDays(monday, 7);
    }

    /** Sunday of the week after the week starting on the given Monday. */
    public static String getLastDayNextWeek1(String monday) {
        return addDays(monday, 13);
    }

    public static String getThisMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return localDate(c);
    }

    public static String getThisMonthLastDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return localDate(c);
    }

    /**
     * Goes to day 1 before adding months so a long month cannot spill over, then, when last is
     * set, jumps to the target month's own last day, e.g. "2024-03-31" with offset -1 and last
     * goes 2024-03-01, 2024-02-01, then 2024-02-29.
     */
    private static String monthDay(String date, int monthOffset, boolean last) {
        Calendar c = parseLocalDate(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthOffset);
        if (last) {
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return localDate(c);
    }

    public static String getFirstDayLastMonth(String date) {
        return monthDay(date, -1, false);
    }

    public static String getLastDayLastMonth(String date) {
        return monthDay(date, -1, true);
    }

    public static String getFirstDayNextMonth1(String date) {
        return monthDay(date, 1, false);
    }

    public static String getLastDayNextMonth(String date) {
        return monthDay(date, 1, true);
    }

    /** Number of days in the month of the given date. */
    public static int getDayOfMonth(String date) {
        // E.g. "2023-02-10" gives 28 and "2024-02-10" gives 29.
        return parseLocalDate(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long parseMillis(String time, String pattern) throws ParseException {
        // The text is read in the default zone, so the same text gives different millis in
        // different zones, and text that does not fit the pattern throws ParseException to the
        // caller.
        return local(pattern).parse(time).getTime();
    }
}
