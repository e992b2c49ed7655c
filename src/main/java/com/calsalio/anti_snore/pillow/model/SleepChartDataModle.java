/*
 * Carries the chart data as plain fields set by callers, and computes a span in minutes from two
 * time strings. Parsing tries several patterns, full date-time first, so the same method accepts
 * stamps with or without a date or seconds.
 */
package com.calsalio.anti_snore.pillow.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Chart input for the sleep and snore line charts: the time range, the axis labels and one status,
 * x time and y value per point.
 */
public class SleepChartDataModle {
    /**
     * Order matters. SimpleDateFormat.parse stops at the end of a match and ignores trailing text,
     * so the longer patterns must come first; otherwise "yyyy-MM-dd HH:mm" would accept a stamp
     * with seconds and drop them.
     */
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"};

    private String startTime;
    private String endTime;
    private String[] stutas;
    private String[] xValues;
    private String[] yValues;
    private String[] xAixs;
    private String[] yAixs;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String[] getStutas() {
        return stutas;
    }

    public void setStutas(String[] stutas) {
        this.stutas = stutas;
    }

    public String[] getxValues() {
        return xValues;
    }

    public void setxValues(String[] xValues) {
        this.xValues = xValues;
    }

    public String[] getyValues() {
        return yValues;
    }

    public void setyValues(String[] yValues) {
        this.yValues = yValues;
    }

    public String[] getxAixs() {
        return xAixs;
    }

    public void setxAixs(String[] xAixs) {
        this.xAixs = xAixs;
    }

    public String[] getyAixs() {
        return yAixs;
    }

    public void setyAixs(String[] yAixs) {
        this.yAixs = yAixs;
    }

    /**
     * Whole minutes from start to end, e.g. "2016-05-01 22:00:00" to "2016-05-02 06:00:00" gives 480.
     * A time that can't be read counts as the start.
     */
    public int getMinute(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return 0;
        }
        return (int) ((e.getTime() - s.getTime()) / 60000);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        for (String format : TIME_FORMATS) {
            try {
                // A new formatter is made for each try, in the default time zone; surrounding
                // spaces are trimmed first.
                return new SimpleDateFormat(format, Locale.US).parse(time.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out stutas and the axis labels.
        return "SleepChartDataModle{startTime='" + startTime + "', endTime='" + endTime
                + "', xValues=" + Arrays.toString(xValues) + ", yValues=" + Arrays.toString(yValues) + '}';
    }
}
