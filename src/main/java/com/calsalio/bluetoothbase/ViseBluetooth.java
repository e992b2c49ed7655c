/*
 * Runs one BLE scan and one GATT connection at a time through a lazily created singleton whose
 * adapter and context come from init. Scan results and connection changes arrive on Bluetooth
 * threads and are reposted to a main-looper Handler. The same handler holds the scan and connect
 * timeout Runnables, which stopScan, close and a successful connect remove. state records the
 * latest phase for getState. connect stops any scan and closes the previous link first, and
 * onStateChange turns GATT events into calls on the caller's IConnectCallback.
 */
package com.calsalio.bluetoothbase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.ConnectException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

/**
 * BLE scan and connect for binding: one scan and one GATT link at a time. Callbacks run on the
 * main thread.
 */
public class ViseBluetooth {
    /**
     * Both defaults are in milliseconds, because they go straight to Handler.postDelayed: 20000 is
     * a 20 s scan and 10000 a 10 s connect wait.
     */
    public static final int DEFAULT_SCAN_TIME = 20000;
    public static final int DEFAULT_CONN_TIME = 10000;

    private static ViseBluetooth instance;

    /**
     * Set only by the first init call. Until then bluetoothAdapter stays null and startScan
     * returns without doing anything.
     */
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * GATT of the current link, or null when there is none; close releases it and sets it back to
     * null.
     */
    private BluetoothGatt bluetoothGatt;
    private IConnectCallback connectCallback;
    /**
     * The platform needs the same ScanCallback object in stopScan that was given to startScan, so
     * it is kept here.
     */
    private ScanCallback scanCallback;
    /**
     * Callback of the running scan. It also acts as a token: a queued result is delivered only
     * while this field still holds the callback it was queued for.
     */
    private PeriodScanCallback periodScanCallback;
    private State state = State.DISCONNECT;
    private int scanTimeout = DEFAULT_SCAN_TIME;
    /**
     * Read when connect runs, so a change made with setConnectTimeout affects only later connects.
     */
    private int connectTimeout = DEFAULT_CONN_TIME;
    /**
     * Every timeout and every reposted Bluetooth event goes through this one handler, so
     * removeCallbacks on it cancels a timeout that has not fired yet.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Copied before stopScan, because stopScan sets periodScanCallback to null.
            PeriodScanCallback callback = periodScanCallback;
            stopScan();
            state = State.SCAN_TIMEOUT;
            if (callback != null) {
                callback.scanTimeout();
            }
        }
    };

    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            state = State.CONNECT_TIMEOUT;
            // Taken before close, which clears connectCallback. The callback runs after close, so
            // a connect started from inside it is not torn down again.
            IConnectCallback callback = connectCallback;
            close();
            if (callback != null) {
                callback.onConnectFailure(new TimeoutException());
            }
        }
    };

    public static ViseBluetooth getInstance() {
        if (instance == null) {
            synchronized (ViseBluetooth.class) {
                if (instance == null) {
                    instance = new ViseBluetooth();
                }
            }
        }
        return instance;
    }

    private ViseBluetooth() {
    }

    /**
     * Later calls are ignored. getApplicationContext means the singleton keeps the application's
     * context, not the caller's activity.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();
        }
    }

    /**
     * Only a positive value starts a timeout; with 0 or less the scan runs until stopScan. The
     * value is read when startScan posts the timeout.
     */
    public ViseBluetooth setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public ViseBluetooth setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public State getState() {
        return state;
    }

    /**
     * Scans until the scan timeout, then calls scanTimeout.
     */
    public void startScan(final PeriodScanCallback callback) {
        // Without init the adapter is null and the scan request is dropped without any callback.
        if (callback == null || bluetoothAdapter == null) {
            return;
        }
        // Ends any earlier scan and its pending timeout, so only one ScanCallback is ever
        // registered.
        stopScan();
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is off. In that case the caller gets
        // scanTimeout right away, and state is not changed.
        if (scanner == null) {
            callback.scanTimeout();
            return;
        }
        periodScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (periodScanCallback == callback) {
                            // The scan record may be missing, so null bytes are passed. The time
                            // stamp is taken when the result is delivered on the main thread.
                            callback.onDeviceFound(new BluetoothLeDevice(result.getDevice(), result.getRssi(),
                                    result.getScanRecord() != null ? result.getScanRecord().getBytes() : null,
                                    System.currentTimeMillis()));
                        }
                    }
                });
            }
        };
        state = State.SCAN_PROCESS;
        scanner.startScan(scanCallback);
        if (scanTimeout > 0) {
            handler.postDelayed(scanTimeoutRunnable, scanTimeout);
        }
    }

    /**
     * Can be called when no scan is running. It leaves state as it is.
     */
    public void stopScan() {
        handler.removeCallbacks(scanTimeoutRunnable);
        // The scanner is fetched again because Bluetooth may have been turned off since the scan
        // started, which makes it null.
        if (scanCallback != null && bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        periodScanCallback = null;
    }

    /**
     * Connects to the device; the result goes to the callback, or a timeout failure after the
     * connect timeout.
     */
    public void connect(BluetoothDevice device, boolean autoConnect, IConnectCallback callback) {
        if (device == null || callback == null) {
            return;
        }
        // Stopping the scan and closing any earlier link first keeps one GATT open at a time, and
        // removes the old connect timeout.
        stopScan();
        close();
        connectCallback = callback;
        state = State.CONNECT_PROCESS;
        // Posted on every connect. With a connect timeout of 0 it fires on the handler's next
        // pass, after this method has returned.
        handler.postDelayed(connectTimeoutRunnable, connectTimeout);
        bluetoothGatt = device.connectGatt(context, autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStateChange(gatt, status, newState);
                    }
                });
            }
        });
    }

    /**
     * Acts on only two cases: connected with GATT_SUCCESS, or disconnected. Any other combination
     * changes nothing and leaves the connect timeout pending.
     */
    private void onStateChange(BluetoothGatt gatt, int status, int newState) {
        IConnectCallback callback = connectCallback;
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            handler.removeCallbacks(connectTimeoutRunnable);
            state = State.CONNECT_SUCCESS;
            if (callback != null) {
                callback.onConnectSuccess(gatt, status);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            handler.removeCallbacks(connectTimeoutRunnable);
            // Whether the link was up decides the outcome. A drop after CONNECT_SUCCESS is
            // reported as onDisconnect, and a drop while still in CONNECT_PROCESS as
            // onConnectFailure carrying the GATT status.
            boolean wasConnected = state == State.CONNECT_SUCCESS;
            state = wasConnected ? State.DISCONNECT : State.CONNECT_FAILURE;
            if (callback != null) {
                if (wasConnected) {
                    callback.onDisconnect();
                } else {
                    callback.onConnectFailure(new ConnectException(status));
                }
            }
            // A late event from a link that has already been replaced does not close the current
            // one.
            if (gatt == bluetoothGatt) {
                close();
            }
        }
    }

    /**
     * Only asks the stack to disconnect. The GATT is closed and the callback cleared when the
     * DISCONNECTED event reaches onStateChange.
     */
    public void disconnect() {
        stopScan();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Does not touch state; each caller sets state itself.
     */
    private void close() {
        handler.removeCallbacks(connectTimeoutRunnable);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connectCallback = null;
    }

    /**
     * Stops the scan and drops the link and its callback.
     */
    public void clear() {
        disconnect();
        // Closes at once instead of waiting for the DISCONNECTED event. When clear runs on the
        // main thread, connectCallback is already null by the time that event is handled, so no
        // onDisconnect is sent.
        close();
        state = State.DISCONNECT;
    }
}
