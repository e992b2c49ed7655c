/*
 * Static helpers that convert between epoch milliseconds and strings using SimpleDateFormat in the
 * default locale. They also build a Chinese "N units ago" label from a past time and compute
 * timestamps shifted by whole days with Calendar. The default pattern is shared mutable static
 * state: setDefaultTimeFormat changes what now2String() and getFriendTip(String) use.
 */
package com.calsalio.csleepbase.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    final static String YEAR = "yyyy";
    final static String MONTH = "MM";
    final static String DAY = "dd";
    final static String HOUR24 = "HH";
    final static String HOUR12 = "hh";
    final static String MINUTE = "mm";
    final static String SECOND = "ss";
    final static String MILLISECOND = "ms";
    final static String ERR_FRIEND_TIP="未知时间";

    /**
     * Resolves to the pattern "yyyy-MM-dd HH:mm:ss".
     */
    static String DEFAULT_TIME_FORMAT
            = String.format("%s-%s-%s %s:%s:%s", YEAR, MONTH, DAY, HOUR24, MINUTE, SECOND);

    /**
     * get default time format
     *
     * @return
     */
    public static String getDefaultTimeFormat() {
        return DEFAULT_TIME_FORMAT;
    }

    /**
     * set default time format
     */
    public static void setDefaultTimeFormat(String timeFormat) {
        // The pattern is not checked; an invalid one surfaces as IllegalArgumentException when a
        // SimpleDateFormat is next built from it.
        DEFAULT_TIME_FORMAT = timeFormat;
    }


    /**
     * get current time string
     */
    public static String now2String() {
        return now2String(DEFAULT_TIME_FORMAT);
    }


    /**
     * get current time string
     */
    public static String now2String(String timeFmt) {
        return time2String(System.currentTimeMillis(), timeFmt);
    }


    /**
     * time long => Date => string
     */
    public static String time2String(long time, String timeFmt) {
        Date date = new Date();
        date.setTime(time);

        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFmt, Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * time string => time long
     */
    public static long String2Time(String time, String timeFmt)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(timeFmt, Locale.getDefault());
        // Throws ParseException if the start of the string does not match; trailing text after a
        // match is ignored.
        Date date = sdf.parse(time);
        return date.getTime();
    }

    public static String getFriendTip(String time){
        String friendTip="";
        try {
            // Parsing uses the current default pattern, so a string in another pattern produces
            // the error tip; dividing by 1000 drops the milliseconds.
            long lTime=String2Time(time,DEFAULT_TIME_FORMAT);
            // getFriendTip(long) expects seconds
            friendTip=getFriendTip(lTime / 1000L);

        }catch (ParseException e){
            e.printStackTrace();
            friendTip=ERR_FRIEND_TIP;
        }
        return friendTip;
    }

    public static String getFriendTip(long timeAgo) {
        StringBuffer sb = new StringBuffer();

        // Elapsed milliseconds since the given seconds timestamp; a future timestamp makes this
        // negative, and every unit then falls through to "刚刚".
        long time = System.currentTimeMillis()-timeAgo*1000L;

        // Seconds use integer division before ceil, while the other units divide by a float and
        // round up. Example: 90500 ms gives mill 90, minute 2 and hour and day 1, so the label is
        // "2分钟前".
        long mill = (long) Math.ceil(time / 1000);  //秒前

        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前

        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时

        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

        // Each branch fires once its rounded-up count exceeds 1, so 30 hours gives day 2, which is
        // "2天前".
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            // hour reaches 24 while day is still 1 between 23 and 24 hours, which shows "1天".
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (mill - 1 > 0) {
            // mill equals 60 here only for 60000 to 60059 ms, where minute rounds to exactly 1.
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // "前" is appended to every label except "刚刚".
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     * Returns the current epoch milliseconds, boxed as Long.
     */
    public static Long now(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
        return System.currentTimeMillis();
    }

    /**
     * Calendar.add on DATE keeps the local time of day, so across a daylight-saving change the
     * offset from now is 23 or 25 hours rather than 24.
     */
    public static Long tomorrow(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
        return calendar.getTimeInMillis();
    }

    public static Long yesterday(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, -1);// 把日期往前移动一天
        return calendar.getTimeInMillis();
    }

    /**
     * Negative gapDay moves back and zero returns now; nextDay(-1) matches yesterday().
     */
    public static Long nextDay(int gapDay){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, gapDay);// 整数往后推,负数往前移动
        return calendar.getTimeInMillis();
    }
}
