/*
 * Binds a simulated Bluetooth sleep device through the app's real screens under Robolectric, with
 * the stubbed cloud recording the result. The first test walks from the main screen through type,
 * product and scan to the success screen. It then renames the device, moves it to a room added to
 * the stub beforehand, and checks the stub's device record after that screen closes. The second
 * test starts a device of a type the catalogue lacks and expects the scan to end with a failure
 * dialog and no bound device. Both advance the main looper's clock in one-second steps until the
 * scan's progress view hides.
 */
package com.calsalio.bind.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.c_sleep.ui.activity.home.MyDeviceActivity;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.room.ui.RoomListActivity;
import com.calsalio.smallble.BleTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.cloud.DeviceRoutes;
import stubs.devices.BleSleepDevice;

public class BindBleDeviceTest extends BleTestBase {

    /**
     * From the main screen: My devices, Add, Cough monitor, its product, Next; the scan finds the
     * monitor, it is bound, and the success screen shows it in its room and syncs its records; the
     * name and room chosen there reach the cloud on Done, and My devices lists it.
     */
    @Test
    public void aBluetoothDeviceFoundByTheScanIsBoundNamedPlacedAndListed() {
        // The scan and bind steps run with location, Bluetooth admin and storage permissions
        // already granted, so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device field belongs to BleTestBase; it gets a MAC, an advertised name and a clone
        // of RECORDS, so this test cannot change the shared array.
        device = new BleSleepDevice("C0:FF:EE:00:35:01", "het-cough-35-1", RECORDS.clone(), new byte[5]);
        device.start();
        String userId = UserManager.getInstance().getUserModel().getUserId();
        // A second room, Nursery, is added for the user under the id "2" + userId, so the room
        // list offers a choice besides the default.
        DeviceRoutes.rooms(cloud, userId).put("2" + userId, "Nursery");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0)).setTabViewPagerCurrentIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_device).performClick();
        // The controller is kept so the screen can be paused and resumed later, which makes it
        // reload the list after the bind.
        ActivityController<MyDeviceActivity> myDevices = Robolectric.buildActivity(MyDeviceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyDeviceActivity devices = myDevices.get();
        GridView grid = devices.findViewById(R.id.mydevice_gridvide);
        // Before any bind the grid holds one entry, the one clicked next, and after the bind it
        // holds two.
        waitUntil("the device list", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        DeviceTypeActivity types = startedActivity(devices, DeviceTypeActivity.class);
        BindWifiDeviceTest.clickText(types, "Cough monitor");
        SelectPicPopupWindow products = startedActivity(types, SelectPicPopupWindow.class);
        BindWifiDeviceTest.clickText(products, "Cough monitor");
        DeviceInputWiFiActivity next = startedActivity(products, DeviceInputWiFiActivity.class);
        next.findViewById(R.id.bind_next).performClick();
        DeviceScanActivity scan = startedActivity(next, DeviceScanActivity.class);

        // the scan lists what it found when it ends, after ten seconds
        waitUntil("the scan's end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !scan.findViewById(R.id.progressHead).isShown();
        });
        BindWifiDeviceTest.clickText(scan, "Cough monitor");
        // The success screen is started by MyDeviceActivity, not by the scan screen, so that is
        // where it is awaited.
        waitWithClock("the bind", () -> shadowOf(devices).peekNextStartedActivity() != null);
        BleBindSucActivity success = startedActivity(devices, BleBindSucActivity.class);
        DeviceRoutes.Device bound = DeviceRoutes.devices(cloud).values().iterator().next();
        // The stub records the MAC with its colons removed: C0:FF:EE:00:35:01 becomes
        // C0FFEE003501.
        assertEquals("C0FFEE003501", bound.mac);

        EditText name = success.findViewById(R.id.dev_bindsuccess_name);
        waitUntil("the device's name", () -> name.getText().length() > 0);
        assertEquals("Cough monitor", name.getText().toString());
        // The room starts as Bedroom, not the Nursery added above, which is picked only later.
        assertEquals("Bedroom", ((TextView) success.findViewById(R.id.blue_bind_house_tv)).getText().toString());
        waitForSync();
        waitWithClock("the sync's outcome", () -> "Sync complete".equals(ShadowToast.getTextOfLatestToast()));

        // The new name and room are sent only when the screen is finished, so the stub record is
        // checked after it closes.
        name.setText("Cough monitor 2");
        success.findViewById(R.id.blue_bind_house_rl).performClick();
        RoomListActivity rooms = startedActivity(success, RoomListActivity.class);
        // The room list is laid out again on every poll, so rows added since the last poll are
        // measured before the search.
        waitUntil("the rooms", () -> {
            BindWifiDeviceTest.layOut(rooms.getWindow().getDecorView(), true);
            return viewWithText(rooms.getWindow().getDecorView(), "Nursery") != null;
        });
        clickListRow(rooms.getWindow().getDecorView(), "Nursery");
        BindWifiDeviceTest.clickText(success, "完成");
        waitUntil("the screen closed", success::isFinishing);
        // bound is the stub's own record, so it shows the rename and the new room without being
        // looked up again.
        assertEquals("Cough monitor 2", bound.deviceName);
        assertEquals("2" + userId, bound.roomId);

        // Pausing and resuming the kept controller makes MyDeviceActivity reload, so the new
        // device appears as the second entry.
        myDevices.pause().resume();
        waitUntil("the new device listed", () -> grid.getAdapter().getCount() == 2);
    }

    /**
     * The Bluetooth scan of the type list hears only a device of a type that the catalogue does not
     * hold: when it ends, the scan screen reports that it found nothing.
     */
    @Test
    public void aScanHearingOnlyAnUnlistedDeviceTypeEndsFailed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The advertised name is of a type the catalogue does not list.
        device = new BleSleepDevice("C0:FF:EE:00:99:01", "het-cough-99-1", RECORDS.clone(), new byte[5]);
        device.start();

        MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        GridView grid = devices.findViewById(R.id.mydevice_gridvide);
        waitUntil("the device list", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        DeviceTypeActivity types = startedActivity(devices, DeviceTypeActivity.class);
        // The scan starts only after the catalogue request has gone out, so the device it hears is
        // judged against that catalogue.
        waitUntil("the product catalogue", () -> !cloud.calls("v1/device/getDeviceType").isEmpty());
        // bind_ble_scan starts a Bluetooth scan straight from the type list, without a product
        // being chosen.
        types.findViewById(R.id.bind_ble_scan).performClick();
        DeviceScanActivity scan = startedActivity(types, DeviceScanActivity.class);

        waitUntil("the scan's end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !scan.findViewById(R.id.progressHead).isShown();
        });
        // The failure is shown in a dialog, whose view tree is searched for the
        // bind_scanning_failed text.
        assertNotNull(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                scan.getString(R.string.bind_scanning_failed)));
        // Nothing reached the stub's device map.
        assertTrue(DeviceRoutes.devices(cloud).isEmpty());
    }
}
