/*
 * Each start reads ALARM_NUMBER, using -1 when it is missing. The ringing screen opens only if
 * AlarmUtil finds alarms for that number, and the alarms are always set again through
 * AlarmManagerHelper before the service stops.
 */
package com.calsalio.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calsalio.alarm.activity.AlarmPlayActivity;
import com.calsalio.alarm.model.AlarmRunDataModel;

import java.util.List;

/**
 * Started by AlarmManager at an alarm's time: opens the ringing screen for it and schedules the
 * alarms again (the next repeat day).
 */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int alarmNumber = intent != null ? intent.getIntExtra(AlarmManagerHelper.ALARM_NUMBER, -1) : -1;
        List<AlarmRunDataModel> alarms = AlarmUtil.findByAlarmNumber(alarmNumber);
        if (alarms != null && !alarms.isEmpty()) {
            Intent play = new Intent(this, AlarmPlayActivity.class);
            play.putExtra(AlarmManagerHelper.ALARM_NUMBER, alarmNumber);
            // Only the first matching alarm's snooze is passed, so all alarms under one number
            // ring with that setting.
            play.putExtra(AlarmManagerHelper.SNOOZE, alarms.get(0).getSnooze());
            // A Service has no task of its own, so starting an Activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(play);
        }
        AlarmManagerHelper.setAlarms(this);
        stopSelf(startId);
        // The system does not restart the service if it is killed after this returns.
        return START_NOT_STICKY;
    }
}
