/*
 * Covers the "my devices" grid against the stubbed cloud: listing bound devices, opening a
 * device's control screen, refusing a device type that has no screen, and showing the cloud's
 * error. openMyDevices reaches the grid the way a user does, through the main screen's Mine tab,
 * and waits until the cloud's list is in the adapter. click feeds a grid cell to the grid's item
 * listener. Devices are bound in the cloud stub before the screens open, because the screens read
 * the list when they start.
 */
package com.calsalio.c_sleep.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallwifi.ui.ControlAromaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class MyDevicesTest extends AppTestBase {

    /** Opens "my devices" from the Mine tab of the main screen and waits for the cloud's list. */
    private MyDeviceActivity openMyDevices(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment of the main screen is the tab pager. Index 3 is the Mine tab that
        // holds my_device, and idle() runs the pending main-looper work so that tab's views exist
        // before the lookup.
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        tabs.setTabViewPagerCurrentIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_device).performClick();
        MyDeviceActivity devices = startedActivity(main, MyDeviceActivity.class);
        GridView grid = devices.findViewById(R.id.mydevice_gridvide);
        // The grid holds one cell besides the cloud's devices, at position 0, which is why the
        // tests click devices from position 1. Two bound devices therefore give an adapter count
        // of 3.
        waitUntil("the device list", () -> grid.getAdapter().getCount() == count + 1);
        return devices;
    }

    private static void click(GridView grid, int position) {
        // The cell view is built fresh from the adapter with no recycled view. The position is
        // passed as both the position and the id, so the grid's OnItemClickListener sees what a
        // real tap would give it.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void myDevicesListsTheCloudsDevicesAndOpensTheControlScreen() {
        UserModel user = Accounts.logIn(cloud);
        DeviceRoutes.addDevice(cloud, user.getUserId(), "56", "ACCF23000001");
        DeviceRoutes.addDevice(cloud, user.getUserId(), "63", "ACCF23000002");

        MyDeviceActivity devices = openMyDevices(2);
        String text = visibleText(devices);
        assertTrue(text, text.contains("Aroma diffuser") && text.contains("Sleep light"));

        GridView grid = devices.findViewById(R.id.mydevice_gridvide);
        // The test does not fix the order the cloud returns devices in, so the aroma diffuser's
        // cell is found by product id. If position 1 holds "56" it is 1, otherwise 2.
        int aroma = "56".equals(((DeviceModel) grid.getItemAtPosition(1)).getProductId()) ? 1 : 2;
        click(grid, aroma);
        Intent control = shadowOf(devices).getNextStartedActivity();
        assertEquals(ControlAromaActivity.class.getName(), control.getComponent().getClassName());
        // The control screen receives the device as the serializable extra "deviceModel", and its
        // MAC must be the one bound for product "56".
        assertEquals("ACCF23000001", ((DeviceModel) control.getSerializableExtra("deviceModel")).getMacAddress());
    }

    @Test
    public void aDeviceTypeWithoutAControlScreenIsNotSupported() {
        Accounts.logIn(cloud);
        // The bind list is replaced with one raw JSON device whose type and product ids ("99",
        // "9901") have no control screen to map to.
        cloud.route("v1/device/getBind", call -> CloudStub.json("[{\"deviceId\":\"d9\",\"deviceName\":\"Kettle\","
                + "\"deviceTypeId\":\"99\",\"deviceSubtypeId\":\"1\",\"productId\":\"9901\",\"share\":\"2\",\"onlineStatus\":\"1\"}]"));

        MyDeviceActivity devices = openMyDevices(1);
        click(devices.findViewById(R.id.mydevice_gridvide), 1);
        // No screen is started; the only answer is the exact toast text checked next.
        assertNull(shadowOf(devices).getNextStartedActivity());
        assertEquals("暂不支持该设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingDeviceListShowsTheCloudsMessage() {
        Accounts.logIn(cloud);
        cloud.route("v1/device/getBind", call -> {
            // Every request to the list fails with this code and message. The screen is expected
            // to show the message as a toast and keep the grid empty.
            throw new CloudStub.Fault(100022001, "Service busy");
        });
        // Built directly rather than through the main screen, since the grid never fills and
        // openMyDevices would wait for a count that never comes.
        MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        waitUntil("the toast", () -> "Service busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((GridView) devices.findViewById(R.id.mydevice_gridvide)).getAdapter().getCount());
    }

    @Test
    public void switchDeviceKeepsTheChosenSleepMonitor() {
        UserModel user = Accounts.logIn(cloud);
        DeviceRoutes.addDevice(cloud, user.getUserId(), "136", "ACCF23000011");
        DeviceRoutes.addDevice(cloud, user.getUserId(), "1102", "ACCF23000012");
        // The device list is opened and fetched first so both monitors are bound and loaded before
        // the chooser is built.
        openMyDevices(2);

        SwitchDevActivity chooser = Robolectric.buildActivity(SwitchDevActivity.class).setup().get();
        ListView monitors = chooser.findViewById(R.id.listview_device1);
        // Both product "136" and product "1102" are expected to appear in the chooser's list.
        assertEquals(2, monitors.getAdapter().getCount());
        DeviceModel second = (DeviceModel) monitors.getAdapter().getItem(1);
        monitors.performItemClick(monitors.getAdapter().getView(1, null, monitors), 1, 1);
        chooser.findViewById(R.id.btn_save).performClick();
        assertTrue(chooser.isFinishing());
        // Saving stores the chosen device's id in shared preferences under the user's id followed
        // by "JianceDevId".
        assertEquals(second.getDeviceId(), SharePreferencesUtil.getString(chooser, user.getUserId() + "JianceDevId"));
    }
}
