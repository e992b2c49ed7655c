/*
 * Robolectric tests walk the Wi-Fi device binding flow from My devices through the type list,
 * product popup, Wi-Fi password and scan screens, plus the QR-code shortcut. DevicesWifiDevice
 * simulates the device on loopback, and its LAN and smart-link ports reach the app through system
 * properties that teardown clears. Shadow connectivity and Wi-Fi make the phone appear connected
 * to "Home". Results are read from the device's fields (joined SSID and password, registered, user
 * key), the cloud stub's calls and records, and the views. Steps that run on timers or background
 * threads are awaited by bounded loops that advance the main looper and sleep briefly.
 */
package com.calsalio.bind.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calsalio.account.model.UserModel;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.c_sleep.ui.activity.home.MyDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.DeviceOnlineManger;
import com.calsalio.smallwifi.ui.ControlAromaActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.devices.DevicesWifiDevice;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class BindWifiDeviceTest extends AppTestBase {

    /**
     * Set only by deviceInPairingMode, so teardown checks for null before closing it.
     */
    private DevicesWifiDevice mDevice;

    @After
    public void stopDevice() {
        if (mDevice != null) {
            mDevice.close();
        }
        System.clearProperty("calsalio.udp.host");
        System.clearProperty("calsalio.udp.port");
        System.clearProperty("calsalio.smartlink.port");
    }

    /** A device in pairing mode on loopback, and the phone on the Wi-Fi "Home". */
    private void deviceInPairingMode() throws Exception {
        mDevice = new DevicesWifiDevice("ACCF23000009", 11, 3, "Aroma diffuser", 0, 0);
        // The app takes its UDP host and port and its smart-link port from these properties, so
        // its LAN traffic goes to the simulated device's loopback sockets.
        System.setProperty("calsalio.udp.host", "127.0.0.1");
        System.setProperty("calsalio.udp.port", String.valueOf(mDevice.lanPort()));
        System.setProperty("calsalio.smartlink.port", String.valueOf(mDevice.smartLinkPort()));
        Context app = RuntimeEnvironment.getApplication();
        // Storage and location permissions are granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same connected Wi-Fi network is both the Wi-Fi entry and the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID the Wi-Fi screen must show prefilled.
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static String latestDialogText() {
        // Gives an empty string when no dialog exists, so contains() checks fail instead of
        // throwing.
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Every text under the view, a line each. */
    private static String texts(View view) {
        // The view's own text comes first, then its children depth first. A group holding a title
        // "A" and a button "B" gives "A\nB\n".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Lays the view out on a phone-sized screen; lists squeezed to nothing by the title bar get the screen too. */
    static void layOut(View view, boolean root) {
        // The root is measured exactly at 1080×1920 px and laid out. A RecyclerView with zero
        // height gets the same full size so it can create its rows. All other views are only
        // walked.
        if (root || (view instanceof android.support.v7.widget.RecyclerView && view.getHeight() == 0)) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOut(((ViewGroup) view).getChildAt(i), false);
            }
        }
    }

    /** Clicks the row showing the text (the text view or the nearest clickable parent). */
    static void clickText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitUntil(text + " shown", () -> {
            // The layout is redone on every poll, because rows added by asynchronous answers only
            // exist after a layout pass.
            layOut(root, true);
            return viewWithText(root, text) != null;
        });
        View view = viewWithText(root, text);
        // Climbs to the nearest parent with a click listener, since rows often handle clicks on a
        // container rather than on the text.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** From the type list: the type, then the product, then the Wi-Fi password, to the scan. */
    private DeviceScanActivity scanFor(DeviceTypeActivity types, String product) {
        clickText(types, "Aroma diffuser");
        SelectPicPopupWindow products = startedActivity(types, SelectPicPopupWindow.class);
        clickText(products, product);
        DeviceInputWiFiActivity wifi = startedActivity(products, DeviceInputWiFiActivity.class);
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.pass)).setText("secret-pass");
        // Next starts the scan screen, and the simulated device should then receive the SSID and
        // password.
        wifi.findViewById(R.id.bind_next).performClick();
        DeviceScanActivity scan = startedActivity(wifi, DeviceScanActivity.class);
        return scan;
    }

    /** My devices, its add entry, and the type list with the cloud's catalogue. */
    private DeviceTypeActivity typesFrom(MyDeviceActivity devices) {
        GridView grid = devices.findViewById(R.id.mydevice_gridvide);
        // With no devices bound, the grid holds only the add entry. After a bind it holds two.
        waitUntil("the device list", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        DeviceTypeActivity types = startedActivity(devices, DeviceTypeActivity.class);
        // The type list may be clicked only after its catalogue request has reached the stub.
        waitUntil("the product catalogue", () -> !cloud.calls("v1/device/getDeviceType").isEmpty());
        return types;
    }

    @Test
    public void aDeviceBoundByAnotherAccountFailsAndStaysUnbound() throws Exception {
        Accounts.logIn(cloud);
        deviceInPairingMode();
        // Every bind request is answered with the not-owner fault instead of a binding.
        cloud.route("v1/device/bind", call -> {
            throw new CloudStub.Fault(DeviceRoutes.CODE_NOT_OWNER, "The device is bound by another user");
        });
        MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        DeviceScanActivity scan = scanFor(typesFrom(devices), "Aroma diffuser");
        waitUntil("the device heard the Wi-Fi", () -> mDevice.joinedSsid != null);
        clickText(scan, "Aroma diffuser");
        waitUntil("the bind refused", () -> !cloud.calls("v1/device/bind").isEmpty());
        String failed = scan.getString(R.string.bind_bindding_failed);
        // Up to 20 rounds, each advancing the main looper 500 ms (10 s in all) and sleeping 50 ms
        // so background threads can run.
        for (int i = 0; i < 20 && !latestDialogText().contains(failed); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(latestDialogText(), latestDialogText().contains(failed));
        // A refused bind leaves no device in the cloud and never hands the device a user key.
        assertTrue(DeviceRoutes.devices(cloud).isEmpty());
        assertEquals(null, mDevice.userKey);
    }

    @Test
    public void aWifiDeviceIsBoundFromMyDevicesListedAndOpened() throws Exception {
        UserModel user = Accounts.logIn(cloud);
        deviceInPairingMode();

        // The controller is kept so the activity can later be paused and resumed to reload its
        // list.
        ActivityController<MyDeviceActivity> myDevices = Robolectric.buildActivity(MyDeviceActivity.class).setup();
        MyDeviceActivity devices = myDevices.get();
        GridView grid = devices.findViewById(R.id.mydevice_gridvide);
        DeviceTypeActivity types = typesFrom(devices);

        // the help page of the binding steps
        types.findViewById(R.id.right_img_one).performClick();
        DeviceReadmeActivity readme = startedActivity(types, DeviceReadmeActivity.class);
        WebView help = readme.findViewById(R.id.bind_readme);
        waitUntil("the help page", () -> shadowOf(help).getLastLoadedUrl() != null);
        // The help page must be loaded from the stub's host with the bind-help path.
        assertTrue(shadowOf(help).getLastLoadedUrl(), shadowOf(help).getLastLoadedUrl().startsWith(cloud.host() + "manages/mobile/bindDevice/bindHelp.html"));

        DeviceScanActivity scan = scanFor(types, "Aroma diffuser");

        waitUntil("the device heard the Wi-Fi", () -> mDevice.joinedSsid != null);
        // The device must have received exactly what the phone's Wi-Fi and the password field
        // held.
        assertEquals("Home", mDevice.joinedSsid);
        assertEquals("secret-pass", mDevice.joinedPassword);
        clickText(scan, "Aroma diffuser");
        // Up to 60 rounds, 30 s of looper time, for the device to register with the cloud.
        for (int i = 0; i < 60 && !mDevice.registered; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("the device registered with the cloud", mDevice.registered);
        DeviceRoutes.Device bound = DeviceRoutes.devices(cloud).values().iterator().next();
        // The new device belongs to the logged-in user.
        assertEquals(user.getUserId(), bound.ownerId);
        // the success note stays a second before the bind screens close
        for (int i = 0; i < 40 && shadowOf(devices).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertNotNull(startedActivity(devices, BleBindSucActivity.class));
        // Pausing and resuming makes the list load again, and it now holds the add entry plus the
        // new device.
        myDevices.pause().resume();
        waitUntil("the new device listed", () -> grid.getAdapter().getCount() == 2);

        // the new device opens, before it has reported anything to the cloud
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ControlAromaActivity aroma = startedActivity(devices, ControlAromaActivity.class);
        // Waits for the BaseNetwork log line that follows the data/get answer, so the screen is
        // checked after the empty reply.
        waitUntil("the run data answered", () -> ShadowLog.getLogsForTag("BaseNetwork").stream()
                .anyMatch(log -> log.msg.contains("v1/device/data/get ->")));
        assertTrue(visibleText(aroma), visibleText(aroma).contains("Aroma diffuser"));
        // the screen set the device up for the LAN, and the device answers there
        waitUntil("the device online on the LAN", () -> DeviceManager.getInstance().isUdpSupport(bound.deviceId));
        assertTrue(DeviceOnlineManger.getInstance().isUdpSupport(bound.deviceId));
    }

    @Test
    public void aProductsQrCodeLeadsToItsWifiStep() throws Exception {
        Accounts.logIn(cloud);
        deviceInPairingMode();
        // The QR scanner needs the camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceTypeActivity types = typesFrom(Robolectric.buildActivity(MyDeviceActivity.class).setup().get());

        clickText(types, types.getString(R.string.bind_qrcode_scan_name));
        QrScanActivity qr = startedActivity(types, QrScanActivity.class);
        ((ZBarView) qr.findViewById(R.id.zbarview)).onScanResult("http://127.0.0.1/bind?param={\"a\":\"63\"}");
        waitUntil("the product looked up", () -> shadowOf(qr).peekNextStartedActivity() != null);
        assertEquals("63", cloud.calls("v1/device/getProductByIdOrCode").get(0).param("productId"));
        DeviceInputWiFiActivity wifi = startedActivity(qr, DeviceInputWiFiActivity.class);
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.ssid)).getText().toString());
        // The product returned for id 63 is passed to the Wi-Fi step as a serializable extra,
        // which carries its name.
        assertEquals("Sleep light", ((com.calsalio.bind.logic.step.step1.bean.DeviceProductBean)
                wifi.getIntent().getSerializableExtra("DeviceProductBean")).getProductName());
    }

    /**
     * Codes that are no product's, a mail address and a link whose param is not JSON, close the
     * scanner as any other text does, without a product lookup.
     */
    @Test
    public void otherCodesCloseTheScannerWithoutALookup() throws Exception {
        Accounts.logIn(cloud);
        deviceInPairingMode();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceTypeActivity types = typesFrom(Robolectric.buildActivity(MyDeviceActivity.class).setup().get());

        // Each code opens a fresh scanner, and each scanner must finish itself.
        for (String code : new String[]{"mailto:help@example.com", "http://example.com/bind?param=sleep-light"}) {
            clickText(types, types.getString(R.string.bind_qrcode_scan_name));
            QrScanActivity qr = startedActivity(types, QrScanActivity.class);
            ((ZBarView) qr.findViewById(R.id.zbarview)).onScanResult(code);
            assertTrue(code, qr.isFinishing());
        }
        // Neither code may cause a product lookup.
        assertTrue(cloud.calls("v1/device/getProductByIdOrCode").isEmpty());
    }
}
