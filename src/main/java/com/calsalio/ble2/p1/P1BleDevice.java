/*
 * Drives one BLE device connection and relays its events to listeners on a private HandlerThread.
 * connect() gives BleDevice a listener whose callbacks each post work onto that thread. On success
 * it builds a P1BleChar for the stored service and characteristic UUIDs and routes its data to the
 * state listeners. Adding and removing listeners are also posted, so the listener map is only
 * touched on the handler thread. A disconnect quits the thread's looper, and after that posted
 * work no longer runs.
 */
package com.calsalio.ble2.p1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.HandlerThread;

import com.calsalio.ble2.ble.BleDevice;
import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.ble2.ble.commom.IBleDataReciever;
import com.calsalio.ble2.ble.commom.IBleStateListener;
import com.calsalio.ble2.ble.util.BleUtil;

import java.util.HashMap;
import java.util.Map;

public class P1BleDevice {
    static final String TAG = "Bt1BleDevice";
    String mServiceUUID, mCharUUID;
    BleDevice mDevice;
    Handler mHandler;
    HandlerThread mThread;
    P1BleChar mChar;
    /**
     * Read and written only inside Runnables posted to mHandler, which confines it to one thread
     * without locking.
     */
    Map<String, IBleStateListener> mStateListeners = new HashMap<String, IBleStateListener>();

    public P1BleDevice(BleModel devModle, String serviceUUID, String charUUID) {
        mServiceUUID = serviceUUID;
        mCharUUID = charUUID;
        mDevice = new BleDevice(devModle);
        mThread = new HandlerThread("Bt1BleDevice");
        mThread.start();
        // The handler is bound to the new thread's looper, so every post below runs there in the
        // order it was submitted.
        mHandler = new Handler(mThread.getLooper());
    }

    public BleDevice getBle() {
        return mDevice;
    }

    public P1BleChar getChar() {
        return mChar;
    }

    public void addStateListener(final String key, final IBleStateListener conListener) {
        // The change is posted rather than applied directly. A callback that was already queued
        // still iterates the old set of listeners.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mStateListeners.put(key, conListener);
            }
        });
    }

    public void delStateListener(final String key) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mStateListeners.remove(key);
            }
        });
    }

    public void connect() {
        mDevice.connect(new IBleConnectListener() {

            @Override
            public void onDisConnect() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (IBleStateListener r : mStateListeners.values()) {
                            if (r != null) {
                                r.onDisConnect();
                            }
                        }
                        // Quitting the looper ends the thread. Later posts, including listener
                        // changes and callbacks from another connect, no longer run.
                        mThread.getLooper().quit();
                    }
                });
            }

            @Override
            public void onConnectSuc() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // getChar() returns null until this runs after a successful connection.
                        mChar = new P1BleChar(mDevice, mServiceUUID, mCharUUID);


                        mChar.addDateReciever(TAG, new IBleDataReciever() {

                            @Override
                            public void onRecieve(final byte[] datas) {
                                // Data arrives on whatever thread P1BleChar calls back on.
                                // Reposting keeps the iteration over listeners on the handler
                                // thread.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (IBleStateListener r : mStateListeners.values()) {
                                            if (r != null) {
                                                r.onRecieve(datas);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        // Listeners receive onConnectSuc only after the data relay is in place.
                        for (IBleStateListener r : mStateListeners.values()) {
                            if (r != null) {
                                r.onConnectSuc();
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectFail() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (IBleStateListener r : mStateListeners.values()) {
                            if (r != null) {
                                r.onConnectFail();
                            }
                        }
                    }
                });
            }
        });
    }

    public void disConnect() {
        mDevice.disConnect();
    }

    public void sendData(byte[] datas) {
        // When the device is not connected, nothing is written and no error is reported.
        if (mDevice.isConnectd()) {
            mChar.write(datas);
        }
    }

    @SuppressLint("NewApi")
    public void sendData(String serUUID, String charUUID, byte[] datas) {
        if (mDevice.isConnectd()) {
            // Looks up any characteristic by its UUID pair instead of using the stored one. If the
            // lookup returns null, nothing is sent.
            BluetoothGattCharacteristic charct = BleUtil.getCharacteristic(mDevice.getGatt(), serUUID, charUUID);
            if (charct != null) {
                charct.setValue(datas);
                mDevice.getGatt().writeCharacteristic(charct);
            }
        }
    }

    public boolean isConnectd() {
        return mDevice.isConnectd();
    }
}
