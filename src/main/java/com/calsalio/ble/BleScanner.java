/*
 * Runs a legacy Bluetooth LE scan and delivers every found device to one listener. Starting,
 * stopping and each scan result are all posted to a Handler on the given looper, so the listener
 * is set, cleared and called only on that looper's thread, in posting order. Each result is
 * wrapped as a BleModel with its RSSI, and no duplicates are filtered.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BleScanner implements BluetoothAdapter.LeScanCallback {
    static final int MSG_SATRT_SCAN = 0;
    static final int MSG_STOP_SCAN = 1;

    static final int MSG_DEV_FOUND = 2;

    static final String TAG = "BleScanner";

    ICallback<BleModel> mScanListener;

    BluetoothAdapter mBleAdapter = null;

    Handler mHandler;

    public BleScanner(BluetoothAdapter bleAdapter, Looper looper) {
        this.mBleAdapter = bleAdapter;
        this.mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                BleScanner.this.handleMessage(msg);
            }
        };
    }

    /**
     * Without an adapter, the failure is reported at once on the caller's thread and nothing is
     * posted.
     */
    public void startScan(ICallback<BleModel> listener) {
        if (mBleAdapter != null) {
            Message msg = mHandler.obtainMessage(MSG_SATRT_SCAN);
            msg.obj = listener;
            mHandler.sendMessage(msg);
        } else if (listener != null) {
            listener.onFailure(-1, "蓝牙初始化失败！", -1);
        }
    }

    /**
     * Without an adapter, the failure goes to whatever listener is currently set, if any.
     */
    public void stopScan() {
        if (mBleAdapter != null) {
            mHandler.sendEmptyMessage(MSG_STOP_SCAN);
        } else if (mScanListener != null) {
            mScanListener.onFailure(-1, "蓝牙初始化失败！", -1);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The BleModel is built on the scan callback thread; only delivery is moved to the
        // handler.
        BleModel ble = new BleModel(device, rssi);
        Message msg = mHandler.obtainMessage(MSG_DEV_FOUND);
        msg.obj = ble;
        mHandler.sendMessage(msg);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SATRT_SCAN:
                mScanListener = (ICallback<BleModel>) msg.obj;
                // This object is the scan callback, so stopLeScan(this) below stops the same scan.
                mBleAdapter.startLeScan(this);
                break;

            case MSG_STOP_SCAN:
                // Results already queued when stop runs find a null listener and are dropped.
                mScanListener  = null;
                mBleAdapter.stopLeScan(this);
                break;
            case MSG_DEV_FOUND:
                if(mScanListener != null) {
                    BleModel ble = (BleModel) msg.obj;
                    mScanListener.onSuccess(ble, -1);
                }
                break;
            default:
                break;
        }
    }

}
