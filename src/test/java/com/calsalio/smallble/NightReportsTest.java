package com.calsalio.smallble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.home.DataAnalyseActivity;
import com.calsalio.c_sleep.ui.activity.sleepChart.SleepDataActivity;
import com.calsalio.c_sleep.ui.widget.scrollnumber.MultiScrollNumber;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallble.ui.matress2.MatressActivity;
import com.calsalio.smallble.ui.wifimatress.WifiMatressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubs.cloud.DeviceRoutes;
import stubs.devices.BleSleepDevice;
import testsupport.Nights;

/**
 * What the sleep tab, the day page, the analysis and the strip's own screen report is worked out
 * from the night the strip synced, and a day without records shows no data.
 */
public class NightReportsTest extends BleTestBase {

    private static final String MAC = "C0:FF:EE:00:06:11";

    @Test
    public void theNightTheStripSentIsReportedOnEveryScreen() {
        String userId = UserManager.getInstance().getUserModel().getUserId();
        // Started by hand rather than through inRange, because the device's id must come from the
        // cloud binding below and its address must be MAC.
        device = new BleSleepDevice(MAC, "het-sleep-6-1", Nights.night(1, Nights.RESTLESS), new byte[]{0, 0, 0, 0, 80});
        device.start();
        // Binds product 136 at the same address; its cloud deviceId is handed to the screen's
        // model so uploads land on this device.
        DeviceRoutes.Device first = DeviceRoutes.addDevice(cloud, userId, "136", MAC);
        // The in-bed time of 450 minutes matches the range 11:00pm to 06:30am, which is 7 h 30
        // min; it is checked as "07:30:00" on the strip's screen and as 7小时 30分 on the day page.
        showsLastNight(first.deviceId, "72", "61", "15", "1", "8", 450, "11:00pm - 06:30am", "5h40m");
    }

    /** The Wi-Fi mattress page left while its in-bed report is on its way: the answer that comes later does no harm. */
    @Test
    public void mattressPageLeftBeforeItsInBedReportIsAnswered() throws Exception {
        // The config-set answer stays pending until answerAfterClosing counts the latch down.
        CountDownLatch left = holdAnswer("v1/device/config/set");
        open(WifiMatressActivity.class, inRange("26", "1", new byte[]{58, 14, 0x12, 1, 90}));
        // Only the request must reach the cloud here; its answer is still held by the latch.
        waitWithClock("the in-bed report", () -> !cloud.calls("v1/device/config/set").isEmpty());

        // No assertion follows: the test fails only if the late answer throws during the three
        // seconds it is given.
        answerAfterClosing(left);
    }

    /** The strip syncs last night; each screen shows its figures, and the night before has none. */
    private void showsLastNight(String deviceId, String score, String heart, String breath,
                                String awake, String turnOvers, int inBed, String range, String asleep) {
        DeviceModel model = model("6", "1");
        model.setDeviceId(deviceId);
        model.setMacAddress(MAC);
        // setup() runs the screen up to resumed, so it starts connecting and syncing without any
        // tap.
        ActivityController<MatressActivity> controller = Robolectric.buildActivity(MatressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatressActivity.class).putExtra("deviceModel", model)).setup();
        MatressActivity mattress = controller.get();
        waitForSync();
        TextView mattressHeart = mattress.findViewById(R.id.heart_tv);
        // The heart text is filled only after the sync, so it is polled with the clock running;
        // the breath and in-bed assertions then run once it holds.
        waitWithClock("the strip's report", () -> heart.equals(mattressHeart.getText().toString()));
        assertEquals(breath, text(mattress, R.id.breath_tv));
        // 450 minutes gives 450 / 60 = 7 and 450 % 60 = 30, so "07:30:00".
        assertEquals(String.format("%02d:%02d:00", inBed / 60, inBed % 60), text(mattress, R.id.all_time_tv));
        // Cleared so that the toast checked next can only come from the back tap.
        ShadowToast.reset();
        mattress.findViewById(R.id.icon_back).performClick();
        waitWithClock("no report the night before", () -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
        // The strip's screen is taken down before the main screen is built, so only one screen is
        // live for the remaining checks.
        controller.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the sleep tab's score", () -> score.equals(text(main, R.id.tv_sleep_quality)));
        waitUntil("the sleep tab's figures", () -> heart.equals(number(main, R.id.heart_rate))
                && breath.equals(number(main, R.id.breath_rate)) && awake.equals(number(main, R.id.sober_count))
                && turnOvers.equals(number(main, R.id.over_count)));

        // The heart-rate row opens the day page; startedActivity fails if main started another
        // screen.
        main.findViewById(R.id.lly_heart_rate).performClick();
        SleepDataActivity day = startedActivity(main, SleepDataActivity.class);
        waitUntil("the day page's score", () -> score.equals(text(day, R.id.tv_sleep_quality)));
        assertEquals(range, text(day, R.id.tv_data_range));
        assertEquals(inBed / 60 + "小时 " + inBed % 60 + "分", text(day, R.id.tv_data_length));

        day.findViewById(R.id.tv_sleep_quality).performClick();
        DataAnalyseActivity analysis = startedActivity(day, DataAnalyseActivity.class);
        waitUntil("the analysis", () -> visibleText(analysis).contains("Time to fall asleep"));
        String found = visibleText(analysis);
        // The whole visible text is the failure message, so a mismatch shows what the analysis did
        // show.
        assertTrue(found, found.contains(asleep) && found.contains(heart + "/min") && found.contains(breath + "/min"));

        // On the day page the back icon steps to the night before, which has no records.
        day.findViewById(R.id.icon_back).performClick();
        waitUntil("no data the night before", () -> "——".equals(text(day, R.id.tv_sleep_quality)));
        assertEquals("--小时--分", text(day, R.id.tv_data_length));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String number(Activity screen, int id) {
        // MultiScrollNumber gives its text through its own getText, not a TextView's.
        return ((MultiScrollNumber) screen.findViewById(id)).getText();
    }
}
