package com.calsalio.c_sleep.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class SleepTabsTest extends AppTestBase {

    private static final String SUMMARY = "v1/app/csleep/summary/getSummaryDayData";

    @Test
    public void sleepTabShowsTheLatestNightOfTheUsersMonitor() {
        UserModel user = Accounts.logIn(cloud);
        DeviceRoutes.Device monitor = DeviceRoutes.addDevice(cloud, user.getUserId(), "136", "AA:BB:CC:DD:EE:01");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the night's summary", () -> !cloud.calls(SUMMARY).isEmpty());
        assertEquals(monitor.deviceId, cloud.calls(SUMMARY).get(0).param("relateDeviceIds"));
        TextView quality = main.findViewById(R.id.tv_sleep_quality);
        waitUntil("the score shown", () -> "84".equals(quality.getText().toString()));
        String text = visibleText(main);
        assertTrue(text, text.contains("Deep"));
    }
}
