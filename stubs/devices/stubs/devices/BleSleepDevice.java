package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a Bluetooth LE sleep device (mattress, buckle, cough monitor, pillow, snore stopper)
 * on Robolectric's Bluetooth shadows: it advertises under its name to LE scans, accepts the GATT
 * connection, offers the service ff12 (write ff01, notify ff02) and answers the framed commands
 * (0xF2, 23-byte head, body, 0xF3; each written chunk acknowledged with 0x00): 0x0031 sends the
 * stored records, 0x0035 deletes them, 0x0037 sends the current reading.
 */
public final class BleSleepDevice {

    public static final short COMMAND_SYNC_DATA = 0x0031;
    public static final short COMMAND_DELETE_DATA = 0x0035;
    public static final short COMMAND_REALTIME = 0x0037;

    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Sleep status of a record: in bed awake, out of bed, light sleep, deep sleep (the reading's status values). */
    public static final int AWAKE = 1, OUT_OF_BED = 2, LIGHT_SLEEP = 4, DEEP_SLEEP = 8;

    public final String mac;
    public final String name;
    /** Records the device holds until the app deletes them, one {@link #record} after another. */
    public volatile byte[] records;
    /** The current reading, as the device reports it. */
    public volatile byte[] reading;
    /** Commands received, by command word. */
    public final List<Short> commands = new CopyOnWriteArrayList<>();

    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private volatile boolean running;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    /** name: "het-&lt;model&gt;-&lt;type&gt;-&lt;subtype&gt;", as the app's scanner expects. */
    public BleSleepDevice(String mac, String name, byte[] records, byte[] reading) {
        this.mac = mac.toUpperCase();
        this.name = name;
        this.records = records;
        this.reading = reading;
    }

    /**
     * One stored record, 11 bytes: the time (seconds since 1970, UTC, 4 bytes big-endian), heart and
     * breath rate per minute, the sleep status from then on, then the turn-overs, snores and coughs
     * until the next record and the loudest snore or cough in decibels.
     */
    public static byte[] record(long millis, int heart, int breath, int status, int turnOvers, int snores, int coughs, int decibel) {
        int seconds = (int) (millis / 1000);
        return new byte[]{(byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds,
                (byte) heart, (byte) breath, (byte) status, (byte) turnOvers, (byte) snores, (byte) coughs, (byte) decibel};
    }

    /** Switches the phone's Bluetooth LE on and puts the device in range. */
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::accept);
        running = true;
        // scans on BluetoothLeScanner get the advertisement as they start
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
        radio.execute(() -> advertise(adapter));
    }

    /** Takes the device out of range; returns once its radio thread has ended. */
    public void stop() throws InterruptedException {
        running = false;
        radio.shutdownNow();
        radio.awaitTermination(5, TimeUnit.SECONDS);
    }

    /** Answers every LE scan that runs while the device is in range, every 50 ms. */
    private void advertise(BluetoothAdapter adapter) {
        if (!running) {
            return;
        }
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(device, -50, new byte[0]);
        }
        pause(50);
        later(() -> advertise(adapter));
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        // each link receives into its own buffer: a frame cut off with the last link is not carried into this one
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                boolean set = super.setValue(value);
                byte[] chunk = value.clone();
                // the chunk goes out with the app's writeCharacteristic, after this setValue
                afterCaller(() -> later(() -> received(frame, chunk)));
                return set;
            }
        };
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // the app keeps the new connection (connectGatt's answer) before the link comes up: the
        // link is reported once the app's thread has finished the task that connected
        afterCaller(() -> later(() -> shadow.notifyConnection(mac)));
    }

    /** A chunk the app wrote: acknowledged, and a whole frame is answered. */
    private void received(ByteArrayOutputStream frame, byte[] chunk) {
        if (frame.size() == 0 && (chunk.length == 0 || chunk[0] != (byte) 0xF2)) {
            return; // a 0x00 asking for more of a reply already sent whole
        }
        frame.write(chunk, 0, chunk.length);
        byte[] sofar = frame.toByteArray();
        boolean whole = sofar.length >= 24 && sofar.length >= 24 + bodyLength(sofar) + 1;
        if (!whole) {
            send(new byte[]{0x00});
            return;
        }
        frame.reset();
        short command = (short) (((sofar[6] & 0xFF) << 8) | (sofar[7] & 0xFF));
        commands.add(command);
        byte[] body;
        if (command == COMMAND_SYNC_DATA) {
            body = records;
        } else if (command == COMMAND_DELETE_DATA) {
            records = new byte[0];
            body = new byte[0];
        } else if (command == COMMAND_REALTIME) {
            body = reading;
        } else {
            body = new byte[0];
        }
        send(new byte[]{0x00});
        send(reply(sofar, body));
    }

    private static int bodyLength(byte[] frame) {
        return ((frame[22] & 0xFF) << 8) | (frame[23] & 0xFF);
    }

    /** The answer: the request's head with protocol version 1 and the body's length, the body, the end byte. */
    private static byte[] reply(byte[] request, byte[] body) {
        byte[] out = new byte[24 + body.length + 1];
        System.arraycopy(request, 0, out, 0, 24);
        out[3] = 0;
        out[4] = 1;
        out[22] = (byte) (body.length >> 8);
        out[23] = (byte) body.length;
        System.arraycopy(body, 0, out, 24, body.length);
        out[out.length - 1] = (byte) 0xF3;
        return out;
    }

    private void send(byte[] data) {
        pause(20);
        notify.setValue(Arrays.copyOf(data, data.length));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /** Runs the task once the app's thread has finished what it is doing (its looper's current task). */
    private static void afterCaller(Runnable task) {
        Looper caller = Looper.myLooper();
        if (caller != null) {
            new Handler(caller).post(task);
        } else {
            task.run();
        }
    }

    /** Runs on the device's radio thread, while the device is on. */
    private void later(Runnable task) {
        try {
            if (running) {
                radio.execute(task);
            }
        } catch (RejectedExecutionException e) {
            // switched off meanwhile
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
