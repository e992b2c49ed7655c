/*
 * Runs one Bluetooth LE scan at a time on its own handler thread and, when the scan is stopped,
 * hands a filtered device list sorted by signal to a listener. startScan and stopScan only post
 * messages, and onLeScan turns each named device into a BleModel and posts that too, so the
 * listener and the result map are read and written only on the handler thread. A start message
 * installs the listener and clears old results, found messages keep the devices the listener
 * accepts, and the stop message sorts them and reports them once. Nothing here stops a scan by
 * itself, so a caller must send the stop.
 */
package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述：蓝牙扫描器
 */
@SuppressLint("NewApi")
public class BleScanner implements BluetoothAdapter.LeScanCallback {
    static final String TAG                 = "BleScanner";

    /**
     * Start and stop come from startScan and stopScan, and found comes from onLeScan.
     */
    static final int    MSG_START_SCAN      = 1;
    static final int    MSG_STOP_SCAN       = 2;
    static final int    MSG_SCAN_FOUND      = 3;

    /**
     * Stays null when isSupportBle fails; startScan and stopScan check it, so on such devices they
     * do nothing and mHandler is never created.
     */
    BluetoothAdapter    mBleAdapter         = null;
    Handler                mHandler;
    HandlerThread       mThread;
    /**
     * Holds the accepted devices of the current scan, keyed by address.
     */
    Map<String, BleModel> mScanResult       = new HashMap<String, BleModel>();
    /**
     * Listener of the scan in progress; it is null between a stop and the next start, so found
     * messages arriving in that gap are dropped.
     */
    IBleScanListener    mScanListener;

    public BleScanner(Context appContext){
        if(isSupportBle(appContext)){
            BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBleAdapter = manager.getAdapter();
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper()){
                @Override
                public void handleMessage(Message msg){
                    switch (msg.what) {
                    case MSG_START_SCAN:
                        // A start message replaces any listener already installed, so a second
                        // start before a stop drops the first listener without calling its
                        // onFinnish.
                        mScanListener = (IBleScanListener)msg.obj;
                        // Results are keyed by device address, so repeated reports of one device
                        // keep only the last one reported.
                        mScanResult.clear();
                        // Passing this object makes the adapter deliver each result to onLeScan.
                        mBleAdapter.startLeScan(BleScanner.this);
                        break;
                    case MSG_STOP_SCAN:
                        Log.e(TAG, "MSG_STOP_SCAN");
                        // The adapter is stopped even when no listener is set, for example when a
                        // stop is sent twice.
                        mBleAdapter.stopLeScan(BleScanner.this);
                        if(mScanListener != null){
                            List<BleModel> ret = new ArrayList<BleModel>();
                            ret.addAll(mScanResult.values());

                            // 按信号强度从强到弱排序
                            Collections.sort(ret, new Comparator<BleModel>() {
                                @Override
                                public int compare(BleModel lhs, BleModel rhs) {
                                    // Sorts by descending getSignal(): with -40 and -70, -40 is
                                    // greater, so compare returns -1 and -40 comes first;
                                    // Collections.sort is stable, so equal values keep their
                                    // order.
                                    return lhs.getSignal() == rhs.getSignal() ? 0
                                            : (lhs.getSignal() > rhs.getSignal() ? -1
                                                    : 1);
                                }
                            });
                            Log.e(TAG, "ret size : " + ret.size());
                            // The list handed over is its own copy, so clearing the map afterwards
                            // does not empty it.
                            mScanListener.onFinnish(ret);
                            Log.e(TAG, "after onFinnish");
                            // With the listener cleared, found messages still queued after the
                            // stop are ignored, and a repeated stop reports nothing.
                            mScanListener = null;
                        }
                        mScanResult.clear();
                        break;

                    case MSG_SCAN_FOUND:
                        if(mScanListener != null){
                            BleModel ble = (BleModel)msg.obj;
                            // onFound decides what is kept; returning false leaves the device out
                            // of the final list.
                            if(mScanListener.onFound(ble)){
                                Log.e(TAG, "MSG_SCAN_FOUND");
                                // A later accepted report of the same address overwrites the
                                // earlier one, so its last signal value is the one that gets
                                // sorted.
                                mScanResult.put(ble.getDev().getAddress(), ble);
                            }
                        }
                        break;
                    }

                }
            };
        }
    }

    /**
     * 检查是否支持蓝牙4.0
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isSupportBle(Context appContext) {
        // False for a null context; otherwise true only when the BLE feature is present and an
        // adapter exists.
        boolean ret = false;
        if (appContext != null) {
            // 获取设备是否支持蓝牙4.0，有则返回
            ret = appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (ret) {
                BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
                // 获取当前手机蓝牙管理器，null的话则不支持蓝牙
                ret = manager.getAdapter() != null;
            }
        }

        return ret;
    }

    /**
     * 开始扫描
     */
    public void startScan(IBleScanListener listener) {
        // Posting installs the listener on the handler thread; with no adapter the call is ignored
        // and the listener is never called back.
        Log.i(TAG, "startScan");
        if (mBleAdapter != null) {
            Message msg = mHandler.obtainMessage(MSG_START_SCAN);
            msg.obj = listener;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        Log.i(TAG, "stopScan");
        if (mBleAdapter != null) {
            // The stop goes through the same queue, so it is handled after any found messages
            // already posted.
            mHandler.sendEmptyMessage(MSG_STOP_SCAN);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The adapter may call this several times for one device, once for each advertisement it
        // sees.
        System.out.println("scanRecord:" + device.getAddress()+"  " + Arrays.toString(scanRecord));
        // Devices with a null or empty name are skipped.
        if (device != null && device.getName() != null && !device.getName().equals("")) {
            Log.i(TAG, "find dev[ " + device.getName() + " : " + device.getAddress() + "]");
            BleModel ble = new BleModel(device, rssi, scanRecord);
            // Posting the model instead of storing it here keeps the map and the listener on the
            // handler thread only.
            Message msg = mHandler.obtainMessage(MSG_SCAN_FOUND);
            msg.obj = ble;
            mHandler.sendMessage(msg);
        }
    }

}
