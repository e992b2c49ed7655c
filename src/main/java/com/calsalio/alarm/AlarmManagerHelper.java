/*
 * Keeps the device's AlarmManager schedule in step with the alarm records stored through LitePal
 * as AlarmRunDataModel rows and, on request, with the server's list. A custom broadcast triggers
 * initAlarm, which downloads the list and replaces the local table. Where a saved ringtone is not
 * among the downloaded tracks, initAlarm puts in the default ringtone, pushes that change back to
 * the server, and then reschedules. Boot completion reschedules straight from the local table.
 * setAlarms finds, for each enabled alarm, the next matching weekday from a seven-bit day mask and
 * arms one exact wake-up. Each alarm's PendingIntent targets AlarmService with the alarm number as
 * its request code, which is how the cancel methods find it again.
 */
package com.calsalio.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.alarm.activity.AlarmPlayActivity;
import com.calsalio.alarm.api.AlarmApi;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Description:闹钟管理类
 *
 */
public class AlarmManagerHelper extends BroadcastReceiver {
    public static final  String    ALARM_INTENT = "android.intent.acton.alarmManagerHelper";
    public static final  String    ALARM_NUMBER = "alarmNumber";
    public static final  String    NAME         = "name";
    public static final  String    TIME_HOUR    = "timeHour";
    public static final  String    TIME_MINUTE  = "timeMinute";
    public static final  String    TONE         = "alarmTone";
    public static final  String    SNOOZE       = "snooze";
    /**
     * Shared static scratch list, overwritten by each cancelAlarm or cancelSnoozeAlarm call with
     * the rows matching one alarm number.
     */
    private static List<AlarmRunDataModel> list;

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收广播--当设备重启后，重新开启闹钟
        String action = intent.getAction();
        // After a reboot AlarmManager holds no pending alarms, so they are rebuilt from the local
        // table without contacting the server.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtils.d("AlarmManagerHelper on boot receive");
            setAlarms(context);

        } else if (action.equals(ALARM_INTENT)) {
            LogUtils.d("AlarmManagerHelper on ALARM_INTENT receive");
            // The custom action instead refreshes from the server before rescheduling.
            initAlarm(context);
        }
    }

    public static void initAlarm(final Context context) {

        AlarmApi.list(new ICallback<String>() {
            @Override
            public void onSuccess(String list,int id) {
                LogUtils.d("onSuccess----list:"+list.toString());
                //处理服务器返回的数据,整合本地闹钟数据库
                MusicDAOImpl mdlmpl = new MusicDAOImpl();
                List<TrackModel> musicList = mdlmpl.getAlreadyDownedTracks(context);
                List<AlarmRunDataModel> serverAlarmlist = new ArrayList<AlarmRunDataModel>();

                Gson gson = new Gson();
                // Gson returns null for an empty or "null" body, and the check below treats that
                // the same as an empty list.
                serverAlarmlist = gson.fromJson(list,
                        new TypeToken<List<AlarmRunDataModel>>(){}.getType());

                //处理服务器传回的数据，对数据进行本地化的筛查，存入本地闹钟表中
                if(serverAlarmlist != null && !serverAlarmlist.isEmpty()) {

                    // The local table is fully replaced by the server list.
                    cancelAlarms(context);
                    // Must come after cancelAlarms. That method rebuilds each PendingIntent from
                    // the rows in this table, so deleting first would leave the old alarms armed
                    // with nothing left to cancel them.
                    DataSupport.deleteAll(AlarmRunDataModel.class);
                    for (AlarmRunDataModel alarmRunDataModel: serverAlarmlist)
                    {
                        LogUtils.d("开始遍历闹钟");
                        // A server alarm keeps its ringtone only if some downloaded track's local
                        // path equals it exactly. Otherwise it is saved with the default ringtone
                        // and the change is sent back to the server.
                        if(musicList != null && !musicList.isEmpty()){
                            LogUtils.d("本地音乐列表大小：" + musicList.size());
                            for (int j = 0; j < musicList.size(); j++) {
                                LogUtils.d("本地音乐 URL::" + musicList.get(j).getLocalUrl());
                                // Example: with tracks A, B and C and a ringtone equal to B, the
                                // loop saves at j = 1 and breaks. With a ringtone matching none of
                                // them, nothing happens at j = 0 and j = 1, and the default is
                                // applied at j = 2, the last index.
                                if (musicList.get(j).getLocalUrl().equals(alarmRunDataModel.getRinging())) {
                                    //如果本地有铃声，保存该闹钟
                                    LogUtils.d("本地有铃声，保存，进行下一个闹钟比较");
                                    alarmRunDataModel.save();
                                    break;
                                } else if (j != musicList.size() - 1) {
                                    //如果本地没有铃声，且没有到最后一个比较
                                    LogUtils.d("本地没有铃声，没到最后，继续比较");
                                } else if (j == musicList.size() - 1) {
                                    //如果本地没有铃声，已经是最后一个比较
                                    LogUtils.d("本地没有铃声，已经是最后一个比较，设置为默认铃声，进行下一个闹钟比较");
                                    alarmRunDataModel.setRingingName(context.getString(R.string.ring_default));
                                    alarmRunDataModel.setRinging(context.getString(R.string.alarm_default_ring_url));

                                    alarmRunDataModel.save();
                                    updateAlarm(alarmRunDataModel);
                                }
                            }
                            // Skips the branch below, which handles the case of no downloaded
                            // tracks at all.
                            continue;
                        }
                        LogUtils.d("本地列表为空，设置闹钟为默认");
                        alarmRunDataModel.setRingingName(context.getString(R.string.ring_default));
                        alarmRunDataModel.setRinging(context.getString(R.string.alarm_default_ring_url));

                        alarmRunDataModel.save();
                        //服务器更新
                        updateAlarm(alarmRunDataModel);
                        continue;
                    }
                    // Scheduling runs only after every server alarm has been saved, because
                    // setAlarms reads its alarms back from the table.
                    setAlarms(context);
                }
                else {
                    LogUtils.d("onSuccess 从服务器上拿到闹钟数据为0");

                    cancelAlarms(context);
                    DataSupport.deleteAll(AlarmRunDataModel.class);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the local table and the armed alarms are left as they were.
                LogUtils.d("onFailure----list:"+ code);
            }
        },-1);

    }
    /**
     *   开启闹钟
     *
     */
    public static void setAlarms(Context context) {
        // Clears the alarms armed for every row in the table first, so an alarm that was switched
        // off or moved is not left pending at its old time.
        cancelAlarms(context);
        List<AlarmRunDataModel> alarms = DataSupport.findAll(AlarmRunDataModel.class);
        if (alarms != null && !alarms.isEmpty()) {
            for (AlarmRunDataModel alarm : alarms) {
                int flag=alarm.getSwitchFlag();
                if(flag==AlarmUtil.ALARM_CLOSE){
                    //如果是关闭状态
                    continue;
                }
                PendingIntent pIntent = createPendingIntent(context, alarm);
                int hour=AlarmUtil.getAlarmHour(alarm.getAlarmTime());
                int minute=AlarmUtil.getAlarmMinute(alarm.getAlarmTime());

                Calendar calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed so the alarm fires at the start of the minute; milliseconds
                // keep their current value.
                calendar.set(Calendar.SECOND, 0);
                LogUtils.d("hour" + hour + "minute:" + minute);
                boolean isSet = false;
                //今天
                int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                //现在的时间
                int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
                LogUtils.d("nowDay" + nowDay + "nowHour:" + nowHour + "nowMinute:" + nowMinute);
                LogUtils.d("hour" + hour + "minute" + minute);
                // First pass: the earliest enabled day from today through Saturday whose time is
                // still ahead. Today counts only if the alarm's hour is later than now, or it is
                // the same hour with a later minute.
                for (int dayOfWeek = 1; dayOfWeek <= 7; dayOfWeek++) {
                    if (getRepeat(alarm, dayOfWeek) && dayOfWeek >= nowDay
                            && !(dayOfWeek == nowDay && hour < nowHour)
                            && !(dayOfWeek == nowDay && hour == nowHour && minute <= nowMinute)) {
                        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                        // 执行循环
                        setAlarm(context, calendar, pIntent);
                        isSet = true;
                        LogUtils.d("dayOfWeek:" + dayOfWeek);
                        break;
                    }
                }
                // Second pass, used when nothing is left this week: the earliest enabled day from
                // Sunday through today, moved one week ahead. Example: on Wednesday (4) at 10:30,
                // an alarm set for 10:30 on Monday and Wednesday skips Wednesday because minute 30
                // is not after 30 and finds nothing later. It then picks Monday (2) and adds a
                // week, so it fires next Monday at 10:30.
                if (!isSet) {
                    //循环星期日到星期六是否有启动的
                    for (int dayOfWeek = 1; dayOfWeek <= 7; dayOfWeek++) {
                        // getRepeatWeekly always returns true, so this test never excludes a day.
                        // An alarm with no day bit set is armed by neither pass.
                        if (getRepeat(alarm, dayOfWeek) && dayOfWeek <= nowDay&& getRepeatWeekly(alarm)) {
                            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                            calendar.add(Calendar.WEEK_OF_YEAR, 1);
                            // 执行
                            setAlarm(context, calendar, pIntent);
                            LogUtils.d("---dayOfWeek---:" + dayOfWeek);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Sends the alarm to the server by its number. The outcome is only logged, and nothing local
     * changes on failure.
     */
    public static void updateAlarm(final AlarmRunDataModel alarmRunDataModel) {
        AlarmApi.updateAlarmByNumber(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                LogUtils.d("init updataAlarm SUCCESS");
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                LogUtils.d("init updataAlarm FAIL");
            }
        },alarmRunDataModel,-1);
    }

    /**
     * Maps a Calendar day (SUNDAY = 1 through SATURDAY = 7) to one bit of the alarm's choose flag:
     * bit 0 is Monday through bit 5 Saturday, and bit 6 is Sunday. Example: flag 65 (binary
     * 1000001) is true for MONDAY and SUNDAY only. Any week value outside 1 to 7 yields false.
     */
    private static boolean getRepeat(AlarmRunDataModel alarm, int week) {
        boolean flag=false;
        switch (week) {
            case Calendar.SUNDAY://周日
                if (((alarm.getChooseFlag() >> 6) & 1)==1) {
                    //星期日是1
                    flag=true;
                }

                break;
            case Calendar.MONDAY://周一
                if ((alarm.getChooseFlag() & 1)== 1) {
                    flag=true;
                }
                break;
            case Calendar.TUESDAY://周二
                if (((alarm.getChooseFlag() >> 1) & 1)==1) {
                    flag=true;
                }
                break;
            case Calendar.WEDNESDAY:
                if (((alarm.getChooseFlag() >> 2)& 1)==1) {
                    flag=true;
                }
                break;
            case Calendar.THURSDAY:
                if (((alarm.getChooseFlag() >> 3) & 1)==1) {
                    flag=true;
                }
                break;
            case Calendar.FRIDAY:
                if (((alarm.getChooseFlag() >> 4)& 1)==1) {
                    flag=true;
                }
                break;
            case Calendar.SATURDAY:
                if (((alarm.getChooseFlag() >> 5) & 1)==1) {
                    flag=true;
                }
                break;
        }
        return flag;
    }

    /**
     * Removes the alarm from the cloud as well.
     */
    public static void deleteAlarm(int alarmNumber) {
        // Only the server request is made; the local row and any armed PendingIntent are not
        // touched here.
        AlarmApi.delAlarmByNumber(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                LogUtils.d("delete alarm SUCCESS");
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                LogUtils.d("delete alarm FAIL");
            }
        }, alarmNumber, -1);
    }

    /**
     * Always returns true, whatever the alarm holds.
     */
    private static boolean getRepeatWeekly(AlarmRunDataModel alarm) {
        boolean flag=true;
        return flag;
    }

    @SuppressLint("NewApi")
    private static void setAlarm(Context context, Calendar calendar,
                                 PendingIntent pIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 on, set() lets the system batch and delay delivery, so setExact is used to
        // keep the wake-up at the chosen minute. RTC_WAKEUP wakes the device at that wall-clock
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pIntent);
        }
    }

    /**
     *   取消alarm
     *
     */
    public static void cancelAlarms(Context context) {
        // Works only for alarms still in the table, because each PendingIntent is recreated from a
        // row; a row deleted beforehand cannot be cancelled here.
        List<AlarmRunDataModel> alarmList = DataSupport.findAll(AlarmRunDataModel.class);
        if (alarmList != null) {
            for (AlarmRunDataModel alarm : alarmList) {
                LogUtils.d("cancelAlarms:"+alarm.toString());
                PendingIntent pIntent = createPendingIntent(context, alarm);
                AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                // cancel matches on the target component and request code, and the alarm-number
                // extra plays no part, so the recreated PendingIntent matches the armed one.
                am.cancel(pIntent);
            }
        }
    }

    /**
     *   取消指定的alarm
     *
     */
    public static void cancelAlarm(Context context,int alarmNumber) {
            LogUtils.d("cancelAlarm alarmNumber :"+alarmNumber);
            Intent intent = new Intent(context,AlarmService.class);
            intent.putExtra(ALARM_NUMBER,alarmNumber);
            // Builds the same PendingIntent that createPendingIntent makes for this number, which
            // lets cancel find the armed alarm without reading the table.
            PendingIntent pi = PendingIntent.getService(context, (alarmNumber),
                    intent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            list = new ArrayList<>();
            // The empty list assigned above is replaced at once by the lookup result.
            list = AlarmUtil.findByAlarmNumber(alarmNumber);
            if (list != null && !list.isEmpty()) {
                LogUtils.d( "cancelAlarm alarmNumber snoozealarm");
                Intent it = new Intent(context, AlarmPlayActivity.class);//新建一个显示意图
                it.putExtra(ALARM_NUMBER, (alarmNumber));
                it.putExtra(SNOOZE, list.get(0).getSnooze());
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The snooze target is an AlarmPlayActivity PendingIntent with request code 0.
                // Extras take no part in matching, so this cancels any such PendingIntent with
                // code 0, whatever alarm number it carries.
                PendingIntent pisnooze = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
                am.cancel(pisnooze);
            }
    }

    /**
     *   点击贪睡键时，取消之前的贪睡闹钟
     *
     */
    public static void cancelSnoozeAlarm(Context context,int alarmNumber) {
        // Same steps as cancelAlarm. It cancels the armed service alarm for this number and, if
        // the number has a local row, the snooze activity alarm with request code 0.
        LogUtils.d( "cancelAlarm alarmNumber :"+alarmNumber);
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra(ALARM_NUMBER, alarmNumber);
        PendingIntent pi = PendingIntent.getService(context, (alarmNumber),
                intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        list = new ArrayList<>();
        list = AlarmUtil.findByAlarmNumber(alarmNumber);
        if (list != null && !list.isEmpty()) {
            LogUtils.d("cancelAlarm alarmNumber snoozealarm");
            Intent it = new Intent(context, AlarmPlayActivity.class);//新建一个显示意图
            it.putExtra(ALARM_NUMBER, alarmNumber);
            it.putExtra(SNOOZE, list.get(0).getSnooze());
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pisnooze = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pisnooze);
        }
    }
    private static PendingIntent createPendingIntent(Context context,
                                                     AlarmRunDataModel model) {
        LogUtils.d("createPendingIntent :"+model.toString());
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra(ALARM_NUMBER, model.getAlarmNumber());
        //闹钟序号为requestCode，直接确定一个PendingIntent，多个启动闹钟的PendingIntent可以共存，
        return PendingIntent.getService(context, model.getAlarmNumber(),
                intent, PendingIntent.FLAG_IMMUTABLE);
    }


}
