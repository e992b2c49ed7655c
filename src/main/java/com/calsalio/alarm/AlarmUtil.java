/*
 * Static helpers for alarm times kept as text shaped "yyyy-MM-dd HH:mm:ss". The parsers pull the
 * hour or minute, or one of their digits, out of the part after the space. getAlarmTime and
 * formatDate build strings in that shape, and secondToMinute formats a duration. The rest read
 * alarms from the LitePal table or dump them to JSON, and keep a separate snooze list as one JSON
 * string under the shared-preferences key "alarm.snooze"; saveSnoozeAlarm reads that list through
 * getSnoozeAlarm and rewrites it whole.
 */
package com.calsalio.alarm;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.common.utils.SharePreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AlarmUtil {
    /**
     * Values for an alarm's switchFlag; the edit screen saves ALARM_OPEN when an alarm has no flag
     * yet.
     */
    public static final int ALARM_OPEN = 0;
    public static final int ALARM_CLOSE = 1;
    private long countdownHours;

    /**
     * 获取闹钟时间小时
     */
    public static int getAlarmHour(String alarmTime) {
        // Takes the text after the first space, then the part before the first colon, so a time
        // part of "07:05:00" gives 7; a string without a space throws
        // ArrayIndexOutOfBoundsException.
        return Integer.parseInt(alarmTime.split(" ")[1].split(":")[0]);
    }

    public static String getAlarmHourDecade(String alarmTime) {
        // First character of the hour field, so "07" gives "0"; the digit helpers rely on both
        // fields being zero-padded to two digits.
        return alarmTime.split(" ")[1].split(":")[0].substring(0, 1);
    }

    public static String getAlarmHourUnite(String alarmTime) {
        // Everything after the first hour character, so "07" gives "7".
        return alarmTime.split(" ")[1].split(":")[0].substring(1);
    }

    public static String getAlarmMinuteDecade(String alarmTime) {
        return alarmTime.split(" ")[1].split(":")[1].substring(0, 1);
    }

    public static String getAlarmMinuteUnite(String alarmTime) {
        return alarmTime.split(" ")[1].split(":")[1].substring(1);
    }

    /**
     * 获取闹钟时间分
     */
    public static int getAlarmMinute(String alarmTime) {
        // Second colon-separated field of the time part: "07:05:00" gives 5.
        return Integer.parseInt(alarmTime.split(" ")[1].split(":")[1]);
    }

    /**
     * 格式化闹钟时间
     */
    public static String getAlarmTime(String alarmTime, int hour, int minute) {
        String Hour;
        String Minute;
        // With no existing time, today's date from formatDate supplies the date part.
        if (alarmTime == null) alarmTime = formatDate(new Date());
        // Pads single digits so the result matches the two-digit layout the parsers read: hour 7
        // and minute 5 give "07:05".
        if (hour <= 9) {
            Hour = "0" + String.valueOf(hour);
        } else {
            Hour = String.valueOf(hour);
        }
        if (minute <= 9) {
            Minute = "0" + String.valueOf(minute);
        } else {
            Minute = String.valueOf(minute);
        }
        // Keeps only the date before the space and always sets the seconds to zero.
        return alarmTime.split(" ")[0] + " " + Hour + ":" + Minute + ":" + "00";
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    // 秒数转为 "mm:ss"
    public static String secondToMinute(Float time) {
        String res;
        // Fractions are truncated: 125.7 seconds gives minute 2 and second 5, i.e. "02:05". From
        // 6000 seconds on, the minute part has more than two digits, as in "100:00".
        int minute = (int) (time / 60);
        int second = (int) (time % 60);
        if (minute <= 9) {
            res = "0" + minute;
        } else {
            res = "" + minute;
        }
        if (second <= 9) {
            res = res + ":" + "0" + second;
        } else {
            res = res + ":" + second;
        }
        return res;
    }

    // 所有闹钟转为 json，跳过 baseObjId 字段
    public static String AlarmList2Json() {
        List<AlarmRunDataModel> list = new ArrayList<AlarmRunDataModel>();
        list = DataSupport.findAll(AlarmRunDataModel.class);
        // Drops every field whose name starts with "baseObjId", so LitePal's record id is not
        // written into the JSON; no class is skipped.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().startsWith("baseObjId");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        return gson.toJson(list);
    }

    /**
     * 计算倒计时
     */
    public static void countDownTime(int h, int m) {
        // Same countdown as AlarmEditActivity.countDownTime but only prints it. c2 starts as now
        // and only its hour and minute are replaced, so its seconds and milliseconds come from the
        // current moment.
        Calendar c1 = Calendar.getInstance();
        int h1 = c1.get(Calendar.HOUR_OF_DAY);
        int m1 = c1.get(Calendar.MINUTE);
        System.out.println("c1:" + c1.getTime() + "----------h1: " + h1 + "-------m1:" + m1);
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, h);
        c2.set(Calendar.MINUTE, m);
        long ch;
        long cm;
        if (c2.getTimeInMillis() > c1.getTimeInMillis()) {
            long time = (c2.getTimeInMillis() - c1.getTimeInMillis());
            ch = time / (1000 * 60 * 60);
            cm = time % (1000 * 60 * 60) / (1000 * 60);
            System.out.println("ch:" + ch + "--------cm:" + cm);
        } else if (c2.getTimeInMillis() == c1.getTimeInMillis()) {
            System.out.println("!!!!!!!!!!!!");
        } else {
            // A target already passed today moves to tomorrow: at 22:30 a target of 07:15 gives 8
            // hours 45 minutes.
            c2.add(Calendar.DAY_OF_YEAR, 1);
            long time = (c2.getTimeInMillis() - c1.getTimeInMillis());
            ch = time / (1000 * 60 * 60);
            cm = time % (1000 * 60 * 60) / (1000 * 60);
            System.out.println("ch:" + ch + "-------cm:" + cm);
            System.out.println("c2:" + c2.getTime());
        }
    }

    public static List<AlarmRunDataModel> findByAlarmNumber(int alarmNumber) {
        List<AlarmRunDataModel> alarmList = new ArrayList<AlarmRunDataModel>();
        // Returns every row whose alarmNumber column matches; the list may be empty.
        alarmList = DataSupport.where("alarmNumber = ?", String.valueOf(alarmNumber))
                               .find(AlarmRunDataModel.class);
        return alarmList;
    }

    //稍后提醒闹钟列表保存
    public static void saveSnoozeAlarm(Context context, AlarmRunDataModel model) {
        // Reads the whole list, appends to it and writes it all back; nothing prevents the same
        // alarm being added twice.
        List<AlarmRunDataModel> list = getSnoozeAlarm(context);
        if (list == null) {
            list = new ArrayList<AlarmRunDataModel>();
        }
        list.add(model);
        Gson gson = new Gson();
        String str = gson.toJson(list);
        SharePreferencesUtil.putString(context, "alarm.snooze", str);
    }

    public static List<AlarmRunDataModel> getSnoozeAlarm(Context context) {
        Gson gson = new Gson();
        List<AlarmRunDataModel> list = new ArrayList<AlarmRunDataModel>();
        String str = SharePreferencesUtil.getString(context, "alarm.snooze");
        //从json字符串中获取相应的集合类型
        list = gson.fromJson(str, new TypeToken<List<AlarmRunDataModel>>() { }.getType());
        return list;
    }

}
