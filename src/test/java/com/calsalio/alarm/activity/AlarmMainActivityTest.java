/*
 * Robolectric tests run the alarm screens against the cloud stub and check three places: the
 * stub's per-user alarm map, the shadow AlarmManager's schedule and, for remote removal, the local
 * LitePal table. Options such as repeat and snooze are chosen in separate dialog activities, whose
 * results returnResult hands back to the editor. Ringing is simulated by starting AlarmService
 * with the intent the scheduled PendingIntent holds and then opening the activity it starts.
 * Deletion and fetching are checked by what is left in the cloud and in the schedule afterwards.
 */
package com.calsalio.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calsalio.account.model.UserModel;
import com.calsalio.alarm.AlarmManagerHelper;
import com.calsalio.alarm.AlarmPlayManager;
import com.calsalio.alarm.AlarmService;
import com.calsalio.alarm.R;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.alarm.fragment.AlarmListFragment;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.cloud.MusicRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class AlarmMainActivityTest extends AppTestBase {

    @Test
    public void addsAnAlarmWithRepeatAndSnoozeSavesItToTheCloudAndSchedulesIt() {
        // The logged-in user's id selects which cloud alarm map the test reads.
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
        // After the workday choice, the editor must show the entry at index 1 of alarm_mode_array.
        assertTrue(text, text.contains(edit.getResources().getStringArray(R.array.alarm_mode_array)[1]));

        edit.findViewById(R.id.tv_alarm_save).performClick();
        // The map is read before the asynchronous save finishes, and the wait then sees it fill.
        // Its integer keys are what the delete test compares with the scheduled ALARM_NUMBER
        // extra.
        Map<Integer, Map<String, String>> alarms = MusicRoutes.alarms(cloud, user.getUserId());
        waitUntil("the alarm in the cloud", () -> !alarms.isEmpty());
        Map<String, String> saved = alarms.values().iterator().next();
        assertEquals("Wake up", saved.get("alarmName"));
        // The ten-minute snooze choice is stored as the string "10".
        assertEquals("10", saved.get("snooze"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        // The schedule and the cloud agree on the alarm: the service intent carries the saved
        // alarmNumber, and -1 stands for a missing extra.
        assertEquals(Integer.parseInt(saved.get("alarmNumber")), fired.getIntExtra(AlarmManagerHelper.ALARM_NUMBER, -1));
    }

    @Test
    public void theAlarmRingsAtItsTimePlaysItsToneAndSnoozes() throws Exception {
        // Every media source reports 30 s of length and no preparation delay, so the shadow player
        // can prepare and report playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Accounts.logIn(cloud);
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        main.findViewById(R.id.btn_alarm_add).performClick();
        AlarmEditActivity edit = startedActivity(main, AlarmEditActivity.class);
        edit.findViewById(R.id.btn_snooze_again).performClick();
        AlarmSnoozeDialogActivity snooze = startedActivity(edit, AlarmSnoozeDialogActivity.class);
        ((RadioButton) snooze.findViewById(R.id.rbtn_snooze_five)).setChecked(true);
        returnResult(edit, snooze);
        edit.findViewById(R.id.tv_alarm_save).performClick();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();

        // the time comes: Android starts what the alarm holds
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Flags 0 and start id 1, as the system would start the service when the alarm fires. The
        // service is expected to start AlarmPlayActivity.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmPlayActivity.class.getName(), ring.getComponent().getClassName());
        AlarmPlayActivity play = Robolectric.buildActivity(AlarmPlayActivity.class, ring).setup().get();
        // The player is a private field of the AlarmPlayManager singleton, read by reflection
        // before and after the snooze tap.
        Field player = AlarmPlayManager.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(AlarmPlayManager.getInstance(play))).isPlaying());

        // The timestamps bracket the tap, because the snooze time is computed from the clock at
        // that moment.
        long before = System.currentTimeMillis();
        play.findViewById(R.id.btn_snooze_again).performClick();
        long after = System.currentTimeMillis();
        assertTrue(play.isFinishing());
        assertFalse(((MediaPlayer) player.get(AlarmPlayManager.getInstance(play))).isPlaying());
        ShadowAlarmManager.ScheduledAlarm again = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager).getScheduledAlarms()) {
            // The snooze is the scheduled alarm that opens an activity, unlike the first alarm,
            // which starts AlarmService. The last such match is kept.
            if (shadowOf(a.operation).isActivity()) {
                again = a;
            }
        }
        assertNotNull("a snooze scheduled", again);
        assertEquals(AlarmPlayActivity.class.getName(), shadowOf(again.operation).getSavedIntent().getComponent().getClassName());
        // five minutes from the tap, rounded down to the minute
        assertTrue(again.triggerAtTime > before + 3 * 60000 && again.triggerAtTime <= after + 5 * 60000);
    }

    @Test
    public void deletesAnAlarmFromTheCloudAndTheSchedule() throws Exception {
        Map<Integer, Map<String, String>> alarms = addAnAlarm();
        // The cloud key of the only alarm is compared with what stays scheduled after the delete.
        int number = alarms.keySet().iterator().next();

        AlarmMainActivity list = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        AlarmListFragment page = null;
        // Keeps the last AlarmListFragment found among the activity's fragments.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmListFragment) {
                page = (AlarmListFragment) f;
            }
        }
        assertNotNull("the alarm's page", page);
        // The more button shows the private delete button, which is then reached by reflection and
        // clicked.
        page.getView().findViewById(R.id.ibtn_alarm_more).performClick();
        Field delete = AlarmListFragment.class.getDeclaredField("btnAlarmDelete");
        delete.setAccessible(true);
        ((View) delete.get(page)).performClick();
        // The delete needs the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the alarm gone from the cloud", alarms::isEmpty);
        assertEquals(list.getString(R.string.alarm_delete_succeed), ShadowToast.getTextOfLatestToast());
        // After a successful delete, the list screen must have started AlarmFrontActivity.
        startedActivity(list, AlarmFrontActivity.class);
        // nothing is scheduled for it any more
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // No remaining scheduled intent may carry the deleted number. If nothing is left
        // scheduled, the loop checks nothing and passes.
        for (ShadowAlarmManager.ScheduledAlarm left : shadowOf(alarmManager).getScheduledAlarms()) {
            assertFalse(number == shadowOf(left.operation).getSavedIntent().getIntExtra(AlarmManagerHelper.ALARM_NUMBER, -1));
        }
    }

    @Test
    public void anAlarmRemovedOnAnotherPhoneIsDroppedHereWhenTheAlarmsAreFetched() {
        Map<Integer, Map<String, String>> alarms = addAnAlarm();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // the user's last alarm is removed on another phone; then the app fetches the alarms
        alarms.clear();
        // The ALARM_INTENT broadcast is what makes the app fetch the alarms here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AlarmManagerHelper.ALARM_INTENT));
        // Both the local rows and the schedule must be gone, not only the cloud copy.
        waitUntil("the alarm gone from the phone", () -> DataSupport.findAll(AlarmRunDataModel.class).isEmpty());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    /** Logs in and adds an alarm with the editor's defaults from the alarm screen; returns the cloud's alarms. */
    private Map<Integer, Map<String, String>> addAnAlarm() {
        UserModel user = Accounts.logIn(cloud);
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        main.findViewById(R.id.btn_alarm_add).performClick();
        // Saves with the editor's untouched defaults.
        startedActivity(main, AlarmEditActivity.class).findViewById(R.id.tv_alarm_save).performClick();
        Map<Integer, Map<String, String>> alarms = MusicRoutes.alarms(cloud, user.getUserId());
        waitUntil("the alarm in the cloud", () -> !alarms.isEmpty());
        return alarms;
    }

    private static void returnResult(Activity caller, Activity dialog) {
        // The dialog must have finished itself after setting its result.
        assertTrue(dialog.isFinishing());
        // The dialog's own start intent is passed as the request, so the shadow can match it to
        // the caller's request code before delivering the result code and data.
        shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }
}
