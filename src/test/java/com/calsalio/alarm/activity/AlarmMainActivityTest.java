package com.calsalio.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calsalio.account.model.UserModel;
import com.calsalio.alarm.AlarmManagerHelper;
import com.calsalio.alarm.AlarmService;
import com.calsalio.alarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

import stubs.cloud.MusicRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class AlarmMainActivityTest extends AppTestBase {

    @Test
    public void addsAnAlarmWithRepeatAndSnoozeSavesItToTheCloudAndSchedulesIt() {
        UserModel user = Accounts.logIn(cloud);
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        main.findViewById(R.id.btn_alarm_add).performClick();
        AlarmEditActivity edit = startedActivity(main, AlarmEditActivity.class);
        ((EditText) edit.findViewById(R.id.ed_alarm_edit)).setText("Wake up");

        edit.findViewById(R.id.btn_alarm_repeat).performClick();
        AlarmRepeatSetDialogActivity repeat = startedActivity(edit, AlarmRepeatSetDialogActivity.class);
        ((RadioButton) repeat.findViewById(R.id.rbtn_repeat_workday)).setChecked(true);
        returnResult(edit, repeat);
        edit.findViewById(R.id.btn_snooze_again).performClick();
        AlarmSnoozeDialogActivity snooze = startedActivity(edit, AlarmSnoozeDialogActivity.class);
        ((RadioButton) snooze.findViewById(R.id.rbtn_snooze_ten)).setChecked(true);
        returnResult(edit, snooze);
        String text = visibleText(edit);
        assertTrue(text, text.contains(edit.getResources().getStringArray(R.array.alarm_mode_array)[1]));

        edit.findViewById(R.id.tv_alarm_save).performClick();
        Map<Integer, Map<String, String>> alarms = MusicRoutes.alarms(cloud, user.getUserId());
        waitUntil("the alarm in the cloud", () -> !alarms.isEmpty());
        Map<String, String> saved = alarms.values().iterator().next();
        assertEquals("Wake up", saved.get("alarmName"));
        assertEquals("10", saved.get("snooze"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        assertEquals(Integer.parseInt(saved.get("alarmNumber")), fired.getIntExtra(AlarmManagerHelper.ALARM_NUMBER, -1));
    }

    private static void returnResult(Activity caller, Activity dialog) {
        assertTrue(dialog.isFinishing());
        shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }
}
