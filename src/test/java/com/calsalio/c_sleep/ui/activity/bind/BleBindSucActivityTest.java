package com.calsalio.c_sleep.ui.activity.bind;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.calsalio.c_sleep.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class BleBindSucActivityTest extends AppTestBase {

    /** The bound Bluetooth device is read back from the cloud and shown; its first sync is tried at once. */
    @Test
    public void newlyBoundDeviceIsShownAndSynced() {
        String userId = Accounts.logIn(cloud).getUserId();
        DeviceRoutes.Device bound = DeviceRoutes.addDevice(cloud, userId, "136", "C0:FF:EE:00:01:36");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleBindSucActivity.class);
        intent.putExtra("devId", bound.deviceId);
        BleBindSucActivity screen = Robolectric.buildActivity(BleBindSucActivity.class, intent).setup().get();

        EditText name = screen.findViewById(R.id.dev_bindsuccess_name);
        waitUntil("the device's name", () -> name.getText().length() > 0);
        assertEquals("Sleep monitor strip", name.getText().toString());
        // this phone has no Bluetooth LE, so the first sync fails and says so
        waitUntil("the sync's outcome", () -> "Sync failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
