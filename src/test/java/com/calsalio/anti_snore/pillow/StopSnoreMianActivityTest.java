package com.calsalio.anti_snore.pillow;

import android.content.Intent;

import com.calsalio.device.model.DeviceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Accounts;
import testsupport.AppTestBase;

public class StopSnoreMianActivityTest extends AppTestBase {

    /** The anti-snore pillow's night, as the cloud computed it, is shown when its screen opens. */
    @Test
    public void showsTheNightsSnoring() {
        Accounts.logIn(cloud);
        DeviceModel pillow = new DeviceModel();
        pillow.setDeviceId("pillow1");
        pillow.setMacAddress("C0:FF:EE:00:42:01");
        pillow.setDeviceName("Anti-snore pillow");
        pillow.setDeviceTypeId("42");
        pillow.setDeviceSubtypeId("1");
        pillow.setShare("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StopSnoreMianActivity.class);
        intent.putExtra("deviceModel", pillow);
        StopSnoreMianActivity screen = Robolectric.buildActivity(StopSnoreMianActivity.class, intent).setup().get();

        waitUntil("the snoring report", () -> visibleText(screen).contains("Snoring went down after the pillow moved."));
    }
}
