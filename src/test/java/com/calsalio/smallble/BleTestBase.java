package com.calsalio.smallble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.c_sleep.CApplication;
import com.calsalio.device.model.DeviceModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.devices.BleSleepDevice;
import testsupport.Accounts;
import testsupport.AppTestBase;
import testsupport.Nights;

/**
 * A logged-in user with a new phone that has Bluetooth LE, switched off until a device stand-in is
 * put in range, and the device screens opened as SleepDeviceManager.gotoTargetActivity opens them.
 */
@Config(application = BleTestBase.PhoneWithBluetooth.class)
public abstract class BleTestBase extends AppTestBase {

    /** The records a device in range holds: last night. */
    protected static final byte[] RECORDS = Nights.night(1, Nights.RESTLESS);

    protected BleSleepDevice device;

    /** The app started on a phone that has Bluetooth LE, as the app sets Bluetooth up at its start. */
    public static class PhoneWithBluetooth extends CApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            super.onCreate();
        }
    }

    @Before
    public void logIn() {
        Accounts.logIn(cloud);
    }

    @After
    public void switchOff() throws Exception {
        // the user leaves the screens (their timers stop, their links close) before the next test's app starts
        closeScreens();
        if (device != null) {
            device.stop();
        }
        waitUntil("the app's threads done", () -> ShadowLooper.getAllLoopers().stream()
                .allMatch(looper -> !looper.getThread().isAlive() || shadowOf(looper).isIdle()));
        // the app sets Bluetooth up once per process; the next test's phone is a new one
        for (String name : new String[]{"appContext", "scanner", "connecter2"}) {
            Field field = HetBleSupporter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // so does the bind's Bluetooth client
        Field client = ViseBluetooth.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** A device of the user's type-subtype, in Bluetooth range, holding a night of records and the given reading. */
    protected DeviceModel inRange(String type, String subtype, byte[] reading) {
        DeviceModel model = model(type, subtype);
        device = new BleSleepDevice(model.getMacAddress(), "het-sleep-" + type + "-" + subtype,
                RECORDS.clone(), reading);
        device.start();
        return model;
    }

    protected static DeviceModel model(String type, String subtype) {
        DeviceModel model = new DeviceModel();
        model.setDeviceId("ble" + UUID.randomUUID().toString().substring(0, 8));
        model.setMacAddress(String.format("C0:FF:EE:00:%02d:%02d", Integer.parseInt(type), Integer.parseInt(subtype)));
        model.setDeviceName("My device");
        model.setDeviceTypeId(type);
        model.setDeviceSubtypeId(subtype);
        model.setDeviceSubtypeName("Sleep device");
        model.setShare("2");
        model.setModuleType("2");
        return model;
    }

    protected static <T extends Activity> T open(Class<T> type, DeviceModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("deviceModel", model);
        return show(Robolectric.buildActivity(type, intent));
    }

    /** As waitUntil, with the clock running (the radio's own delays and timeouts follow it). */
    protected static void waitWithClock(String what, BooleanSupplier condition) {
        waitWithClock(what, Duration.ofMillis(20), condition);
    }

    /** Waits until the device's records reached the cloud and were deleted from the device. */
    protected void waitForSync() {
        waitWithClock("the records synced to the cloud", () -> !cloud.calls("v1/device/data/upload").isEmpty());
        waitWithClock("the records deleted from the device", () -> device.records.length == 0);
    }

    /** Holds the cloud's answer to the path until the latch that it gives is counted down. */
    protected CountDownLatch holdAnswer(String path) {
        CountDownLatch left = new CountDownLatch(1);
        cloud.route(path, call -> {
            left.await(30, TimeUnit.SECONDS);
            return null;
        });
        return left;
    }

    /** Closes the screens, then lets the held answer come and gives it time to arrive. */
    protected void answerAfterClosing(CountDownLatch left) {
        closeScreens();
        left.countDown();
        long later = System.currentTimeMillis() + 3000;
        waitUntil("the answer after the screen closed", () -> System.currentTimeMillis() > later);
    }
}
