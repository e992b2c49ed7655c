/*
 * Turns a date string and a period type into the first and last day of a report, and offers static
 * helpers that step through and list dates. All parsing goes through parse, which cuts the time to
 * local midnight, so start, end and every derived date are whole days. getReportDateModel fixes
 * start and end once, and the instance getters only format them or walk from them.
 */
package com.calsalio.csleepbase.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The period of a report around a date ("yyyy-MM-dd"): type 10 is that day, 11 its week
 * (Monday to Sunday), 12 its month.
 */
public class ReportDateModel {
    public static final int DAY = 10;
    public static final int WEEK = 11;
    public static final int MONTH = 12;

    private int type;
    private Calendar start;
    private Calendar end;

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static Calendar parse(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat().parse(date));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // Zeroing the time lets comparisons such as after() in betweenData work by whole day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String format(Calendar c) {
        return dateFormat().format(c.getTime());
    }

    public static ReportDateModel getReportDateModel(int type, String date) {
        ReportDateModel model = new ReportDateModel();
        model.type = type;
        Calendar c = parse(date);
        model.start = (Calendar) c.clone();
        model.end = (Calendar) c.clone();
        // Any type other than WEEK or MONTH keeps start and end on the given day.
        if (type == WEEK) {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            // Moves back to Monday, e.g. Thursday 2024-02-15 (dow 5) gives start 2024-02-12 and
            // end 2024-02-18.
            model.start.add(Calendar.DAY_OF_MONTH, dow == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dow);
            model.end = (Calendar) model.start.clone();
            model.end.add(Calendar.DAY_OF_MONTH, 6);
        } else if (type == MONTH) {
            model.start.set(Calendar.DAY_OF_MONTH, 1);
            model.end.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return model;
    }

    /** The date one period after the given one. */
    public static String nextDate(int type, String date) {
        return shift(type, date, 1);
    }

    /** The date one period before the given one. */
    public static String lastDate(int type, String date) {
        return shift(type, date, -1);
    }

    private static String shift(int type, String date, int step) {
        Calendar c = parse(date);
        if (type == WEEK) {
            c.add(Calendar.DAY_OF_MONTH, 7 * step);
        } else if (type == MONTH) {
            // Calendar pins the day to the new month's end, e.g. MONTH from 2024-01-31 gives
            // 2024-02-29; any other type steps one day.
            c.add(Calendar.MONTH, step);
        } else {
            c.add(Calendar.DAY_OF_MONTH, step);
        }
        return format(c);
    }

    /**
     * Days from the given date to today: negative when the date lies in the future.
     */
    public static long getComparedDateStringCN(String date, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            // Formatting now and parsing it again drops what the pattern lacks, e.g. the time of
            // day with "yyyy-MM-dd".
            Date today = f.parse(f.format(new Date()));
            Date d = f.parse(date);
            java.util.TimeZone tz = f.getTimeZone();
            // Adding each zone offset turns both into local wall time, so a daylight-saving shift
            // does not lose a day, e.g. today 2024-03-10 and date 2024-03-07 give 3, and date
            // 2024-03-12 gives -2.
            return (today.getTime() + tz.getOffset(today.getTime()) - d.getTime() - tz.getOffset(d.getTime())) / (24L * 3600 * 1000);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // A failure also gives 0, the same as the current day.
            return 0;
        }
    }

    /** Every date from start to end, both included. */
    public static List<String> betweenData(String startDate, String endDate) {
        List<String> list = new ArrayList<>();
        Calendar c = parse(startDate);
        Calendar end = parse(endDate);
        // A start after end gives an empty list, and "2024-02-28" to "2024-03-01" gives three
        // dates, including 2024-02-29.
        while (!c.after(end)) {
            list.add(format(c));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** The date the given number of days after start. */
    public static String nextDayDate(String startDate, int days) {
        Calendar c = parse(startDate);
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c);
    }

    public int getType() {
        return type;
    }

    public String getStartDateString() {
        return format(start);
    }

    public String getEndDateString() {
        return format(end);
    }

    /** The seven days of the week as "MM-dd". */
    public String[] getWeek() {
        // Seven days from start, which is the Monday for a WEEK model.
        String[] days = new String[7];
        Calendar c = (Calendar) start.clone();
        SimpleDateFormat f = new SimpleDateFormat("MM-dd", Locale.US);
        for (int i = 0; i < 7; i++) {
            days[i] = f.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The days of the month as "1" to the last day. */
    public String[] getMonth() {
        // Counts the days of start's month.
        int n = start.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] days = new String[n];
        for (int i = 0; i < n; i++) {
            days[i] = String.valueOf(i + 1);
        }
        return days;
    }

    /** The period as "MM.dd-MM.dd". */
    public String getWeekString() {
        SimpleDateFormat f = new SimpleDateFormat("MM.dd", Locale.US);
        // For a DAY model start and end are the same day, e.g. "02.15-02.15".
        return f.format(start.getTime()) + "-" + f.format(end.getTime());
    }

    /** The month as "yyyy-MM". */
    public String getMonthString() {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(start.getTime());
    }

    /** The year and week number, e.g. "2024 W07". */
    public String getWeekofyearString() {
        Calendar c = (Calendar) start.clone();
        // On a clone, these settings give ISO weeks: Monday first, with week 1 holding at least
        // four days.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        // The Thursday decides the year, e.g. start 2024-12-30 moves to 2025-01-02 and gives "2025
        // W01".
        c.add(Calendar.DAY_OF_MONTH, 3);
        return String.format(Locale.US, "%d W%02d", c.get(Calendar.YEAR), c.get(Calendar.WEEK_OF_YEAR));
    }
}
