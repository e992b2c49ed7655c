/*
 * Tests the control screens of a lamp speaker, product 2701, against the cloud stub. openSpeaker
 * binds a device to a logged-in user, loads the app's device list and asks the app which screen to
 * open for it, then returns that intent. openLamp seeds the device's run state on the stub before
 * it builds the screen, so the first read already shows alarm 1. The tests then click through the
 * alarm, ring and settings screens, catch each started activity, and check the config/set calls
 * the stub records; the changed fields travel in the json parameter of those calls. The last test
 * watches live threads to check that the spectrogram's worker ends with the screen.
 */
package com.calsalio.roome.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.library.playctl.MusicServiceBinding;
import com.calsalio.roome.R;
import com.calsalio.roome.custom.SpectrogramView;
import com.calsalio.roome.soundbox.ui.activity.RoomeMusicActivityTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.cloud.WifiDeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class RoomeActivityTest extends AppTestBase {

    /**
     * Logs in, binds a speaker of the product to the user on the cloud, loads the device list
     * through the app and returns the control screen's intent, as the device list opens it.
     */
    public static Intent openSpeaker(CloudStub cloud, String productId, String mac) {
        // The music service is bound first, before any of the control screens this intent leads to
        // is built.
        MusicServiceBinding.bindMusicService();
        String userId = Accounts.logIn(cloud).getUserId();
        // Registers the device on the cloud stub for this user; the returned id is the key looked
        // up in the device map below.
        String deviceId = DeviceRoutes.addDevice(cloud, userId, productId, mac).deviceId;
        // A one-element array, so that the anonymous callback can set a flag that the lambda below
        // reads.
        final boolean[] loaded = new boolean[1];
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> models, int id) {
                loaded[0] = true;
            }

            // A failed load leaves the flag false, so the wait below can never succeed.
            @Override
            public void onFailure(int code, String msg, int id) {
            }
        });
        waitUntil("the device list", () -> loaded[0]);
        DeviceModel model = DeviceManager.getInstance().getDeviceMap().get(deviceId);
        assertNotNull(model);
        // A plain activity plays the device list's part. gotoTargetActivity starts the control
        // screen from it, and Robolectric records the intent instead of launching it.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SleepDeviceManager.getIntance().gotoTargetActivity(list, model);
        Intent next = shadowOf(list).getNextStartedActivity();
        // A null intent means the app opened no screen for this product.
        assertNotNull("no control screen for " + productId, next);
        return next;
    }

    private RoomeActivity openLamp() {
        Intent intent = openSpeaker(cloud, "2701", "A0B1C2D3E4F5");
        DeviceModel model = (DeviceModel) intent.getSerializableExtra("deviceModel");
        // The device's run state on the stub; fields set here are what the screen reads when it
        // fetches the lamp's data.
        JsonObject run = WifiDeviceRoutes.device(cloud, model.getDeviceId()).run;
        run.addProperty("lightSwitch", 1);
        run.addProperty("lightness", 90);
        run.addProperty("lightingPatternNumber", 1);
        run.addProperty("alarmClock1Switch", 1);
        run.addProperty("alarmClock1Hour", 7);
        run.addProperty("alarmClock1Minute", 5);
        run.addProperty("alarmClock1Ring", 1);
        // Built only after the run state is seeded, so the screen's first read carries alarm 1 at
        // hour 7, minute 5.
        RoomeActivity activity = Robolectric.buildActivity(RoomeActivity.class, intent).setup().get();
        // Hour 7 and minute 5 are shown as 07:05 once the device data has reached the screen.
        waitUntil("the alarm from the lamp", () -> visibleText(activity).contains("07:05"));
        return activity;
    }

    @Test
    public void lampShowsItsAlarmAndTurnsOffOnTheCloud() {
        RoomeActivity activity = openLamp();

        // The off button must send a config set whose json turns lightSwitch from the seeded 1 to
        // 0.
        activity.findViewById(R.id.off_btn).performClick();
        waitUntil("the off command", () -> !cloud.calls("v1/device/config/set").isEmpty());
        CloudStub.Call set = cloud.calls("v1/device/config/set").get(0);
        assertTrue(set.param("json"), set.param("json").contains("\"lightSwitch\":0"));
    }

    @Test
    public void alarmSwitchIsSentBeforeTheLampAnswers() {
        RoomeActivity lamp = openLamp();
        // From here each read of the device data fails with a 500, so the alarm screen gets no
        // fresh state from the lamp.
        cloud.route("v1/device/data/get", call -> {
            throw new CloudStub.Fault(500, "the lamp does not answer");
        });
        lamp.findViewById(R.id.rm_alarm_btn).performClick();
        RoomeAlarmActivity alarms = startedActivity(lamp, RoomeAlarmActivity.class);
        // Toggles alarm 1, which openLamp switched on; the switch-off must be sent even though the
        // lamp cannot be read.
        alarms.findViewById(R.id.rm_swicth_tgbtn1).performClick();
        waitUntil("the alarm turned off on the lamp", () -> cloud.calls("v1/device/config/set").stream()
                .anyMatch(c -> c.param("json").contains("\"alarmClock1Switch\":0")));
    }

    @Test
    public void ringPickedForTheAlarmIsSetOnTheLamp() {
        RoomeActivity lamp = openLamp();
        lamp.findViewById(R.id.rm_alarm_btn).performClick();
        RoomeAlarmActivity alarms = startedActivity(lamp, RoomeAlarmActivity.class);
        alarms.findViewById(R.id.rm_alarm1_layout).performClick();
        RoomeAlarmSetActivity alarm = startedActivity(alarms, RoomeAlarmSetActivity.class);
        alarm.findViewById(R.id.ring_llyt).performClick();
        RoomeSelectRingActivity rings = startedActivity(alarm, RoomeSelectRingActivity.class);
        waitUntil("the lamp's rings", () -> visibleText(rings).contains("Birdsong"));

        RoomeMusicActivityTest.clickRow(rings, "Birdsong");
        assertTrue(rings.isFinishing());
        // Robolectric does not pass the ring screen's result back on its own, so its result code
        // and intent are delivered to the alarm screen by hand.
        shadowOf(alarm).receiveResult(new Intent(alarm, RoomeSelectRingActivity.class), shadowOf(rings).getResultCode(),
                shadowOf(rings).getResultIntent());
        assertTrue(visibleText(alarm), visibleText(alarm).contains("Birdsong"));
        alarm.findViewById(R.id.layout_right).performClick();
        // The check expects Birdsong to be sent as ring 3, replacing the ring 1 that openLamp
        // seeded.
        waitUntil("the new ring on the lamp", () -> cloud.calls("v1/device/config/set").stream()
                .anyMatch(c -> c.param("json").contains("\"alarmClock1Ring\":3")));
    }

    @Test
    public void lightSwitchedAfterAResetDoesNotResetTheLampAgain() {
        RoomeActivity lamp = openLamp();
        DeviceModel model = (DeviceModel) lamp.getIntent().getSerializableExtra("deviceModel");
        // Smart light is on, so the settings toggle opens checked and a tap turns it off.
        WifiDeviceRoutes.device(cloud, model.getDeviceId()).run.addProperty("deviceSettingsSmartLight", 1);
        lamp.findViewById(R.id.layout_right).performClick();
        // The menu dialog's settings entry opens the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rm_setting_tv).performClick();
        RoomeSetActivity settings = startedActivity(lamp, RoomeSetActivity.class);
        waitUntil("the lamp's settings", () -> ((ToggleButton) settings.findViewById(R.id.light_tbtn)).isChecked());

        settings.findViewById(R.id.rm_restore_set_tv).performClick();
        // Confirming the restore dialog sends the reset, which is the first config set.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the reset", () -> cloud.calls("v1/device/config/set").size() == 1);
        settings.findViewById(R.id.light_tbtn).performClick();
        waitUntil("the light command", () -> cloud.calls("v1/device/config/set").size() == 2);
        // The second command, from the light toggle, must carry the light change without repeating
        // the reset flag.
        String json = cloud.calls("v1/device/config/set").get(1).param("json");
        assertTrue(json, json.contains("\"deviceSettingsSmartLight\":0"));
        assertFalse(json, json.contains("\"deviceSettingsReset\":1"));
    }

    /** The lamp's screen, closed, stops the worker its spectrogram started, so none piles up screen after screen. */
    @Test
    public void lampScreenClosedStopsItsSpectrogramWorker() {
        // Workers already alive from earlier tests are taken out, so that only this screen's
        // threads are watched.
        Set<Thread> before = spectrogramWorkers();
        ActivityController<RoomeActivity> lamp = Robolectric.buildActivity(RoomeActivity.class,
                openSpeaker(cloud, "2701", "A0B1C2D3E4F5")).setup();
        Set<Thread> started = spectrogramWorkers();
        started.removeAll(before);
        assertFalse(started.isEmpty());

        // Runs the rest of the lifecycle down to destroy, where the worker is expected to end.
        lamp.pause().stop().destroy();
        waitUntil("the spectrogram's worker to stop", () -> started.stream().noneMatch(Thread::isAlive));
    }

    /**
     * Thread.getAllStackTraces lists live threads only, and the filter keeps the spectrogram's
     * worker class. Each call collects into a new set, so the caller can remove elements from it.
     */
    private static Set<Thread> spectrogramWorkers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof SpectrogramView.MyThread).collect(Collectors.toSet());
    }
}
