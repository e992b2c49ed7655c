package com.calsalio.c_sleep.ui.activity.bind;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.calsalio.account.manager.UserManager;
import com.calsalio.c_sleep.R;
import com.calsalio.smallble.BleTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.DeviceRoutes;
import stubs.devices.BleSleepDevice;

public class BleBindSucActivityTest extends BleTestBase {

    /** The newly bound Bluetooth device is read back from the cloud and shown, and its records are synced at once. */
    @Test
    public void newlyBoundDeviceIsShownAndSynced() {
        String userId = UserManager.getInstance().getUserModel().getUserId();
        DeviceRoutes.Device bound = DeviceRoutes.addDevice(cloud, userId, "136", "C0:FF:EE:00:01:36");
        device = new BleSleepDevice("C0:FF:EE:00:01:36", "het-strip-6-1", RECORDS.clone(), new byte[5]);
        device.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleBindSucActivity.class);
        intent.putExtra("devId", bound.deviceId);
        BleBindSucActivity screen = Robolectric.buildActivity(BleBindSucActivity.class, intent).setup().get();

        EditText name = screen.findViewById(R.id.dev_bindsuccess_name);
        waitUntil("the device's name", () -> name.getText().length() > 0);
        assertEquals("Sleep monitor strip", name.getText().toString());
        waitForSync();
        waitWithClock("the sync's outcome", () -> "Sync complete".equals(ShadowToast.getTextOfLatestToast()));
    }
}
