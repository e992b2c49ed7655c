package com.calsalio.anti_snore.pillow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.calsalio.device.model.DeviceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.Calendar;

import stubs.cloud.WifiDeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class StopSnoreMianActivityTest extends AppTestBase {

    /**
     * The anti-snore pillow's night, as the cloud works it out from the run data the pillow reported
     * (each row: minutes after 22:00, snores, decibels, stopper on, movement), is shown when its
     * screen opens: 3 h of snoring, 1 h 30 of the stopper at work, and once quiet after it.
     */
    @Test
    public void showsTheNightsSnoring() {
        Accounts.logIn(cloud);
        int[][] reports = {{60, 0, 0, 0, 1}, {120, 3, 55, 1, 0}, {180, 0, 0, 0, 1}, {300, 2, 50, 1, 1}, {330, 1, 45, 0, 0}, {420, 0, 0, 0, 0}, {480, 0, 0, 0, 0}};
        reportTheNight(reports);
        StopSnoreMianActivity screen = openThePillowScreen();

        TextView snoring = screen.findViewById(R.id.snore_time);
        waitUntil("the snoring report", () -> "3h0min".equals(snoring.getText().toString()));
        assertEquals("1h30min", ((TextView) screen.findViewById(R.id.stop_snore_time)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.stop_snore_times)).getText().toString());
    }

    /**
     * Going back from that night to the night before, of which the pillow reported nothing, the
     * screen says there is no data and shows no snoring figures: none of the later night's stay,
     * and the snoring chart (whose size stays the same) is drawn again.
     */
    @Test
    public void aNightWithoutDataShowsNoneOfTheLaterNightsFigures() {
        Accounts.logIn(cloud);
        int[][] reports = {{60, 0, 0, 0, 1}, {120, 3, 55, 1, 0}, {180, 0, 0, 0, 1}, {480, 0, 0, 0, 0}};
        reportTheNight(reports);
        StopSnoreMianActivity screen = openThePillowScreen();
        TextView snoring = screen.findViewById(R.id.snore_time);
        TextView stopped = screen.findViewById(R.id.stop_snore_times);
        waitUntil("the snoring report", () -> !snoring.getText().toString().isEmpty());
        ShadowView chart = shadowOf((View) screen.findViewById(R.id.data_chart));
        chart.clearWasInvalidated();

        screen.findViewById(R.id.snore_time_select_last).performClick();

        waitUntil("the night before", () -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chart.wasInvalidated());
        assertEquals("", snoring.getText().toString());
        assertEquals("", stopped.getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.stop_snore_time)).getText().toString());
    }

    /**
     * Reports to the cloud, as the pillow does, the runs of the night the screen opens on
     * (each row: minutes after 22:00, snores, decibels, stopper on, movement).
     */
    private void reportTheNight(int[][] reports) {
        // the screen shows the night that began yesterday until noon, today's after
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DAY_OF_MONTH, night.get(Calendar.HOUR_OF_DAY) < 12 ? -1 : 0);
        night.set(Calendar.HOUR_OF_DAY, 22);
        night.set(Calendar.MINUTE, 0);
        for (int[] r : reports) {
            JsonObject run = new JsonObject();
            run.addProperty("recordTime", night.getTimeInMillis() / 1000 + r[0] * 60);
            run.addProperty("snoringSwitch", 1);
            run.addProperty("snoringNum", r[1]);
            run.addProperty("snoringDecibel", r[2]);
            run.addProperty("snoringStopper", r[3]);
            run.addProperty("movement", r[4]);
            WifiDeviceRoutes.report(cloud, "pillow1", run);
        }
    }

    /** Opens the anti-snore pillow's screen for the pillow the runs were reported for. */
    private StopSnoreMianActivity openThePillowScreen() {
        DeviceModel pillow = new DeviceModel();
        pillow.setDeviceId("pillow1");
        pillow.setMacAddress("C0:FF:EE:00:42:01");
        pillow.setDeviceName("Anti-snore pillow");
        pillow.setDeviceTypeId("42");
        pillow.setDeviceSubtypeId("1");
        pillow.setShare("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StopSnoreMianActivity.class);
        intent.putExtra("deviceModel", pillow);
        return Robolectric.buildActivity(StopSnoreMianActivity.class, intent).setup().get();
    }
}
