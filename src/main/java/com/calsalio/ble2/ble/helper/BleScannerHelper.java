/*
 * Wraps the shared static BleScanner so that a scan stops itself after a timeout and can be
 * filtered by device name. init must be called before any scan; until then scanner is null and
 * startScan and stopScan do nothing. Each startScan bumps mScanId and wraps the listener, so
 * callbacks reach the caller only while isScanning is set and the scan is still the newest one. On
 * timeout, mStopScan runs on this class's own handler thread and asks the scanner to stop, which
 * in turn triggers the finish callback.
 */
package com.calsalio.ble2.ble.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.BleScanner;
import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.List;

/**
 * @类描述：蓝牙扫描辅助工具类，扫描超时后自动停止扫描
 * @类名称：BleScannerHelper
 */
public class BleScannerHelper {
    static final String   TAG             = "BleScannerHelper";
    static BleScannerHelper   helper          = null;
    static BleScanner         scanner         = null;
    Handler             mHandler;
    HandlerThread       mThread;
    /**
     * Timeout in milliseconds, 10 × 1000 = 10000 ms, used by the two-argument scanBleByName.
     */
    static final int DEFAULT_TIMEOUT = 10 * 1000;   // 默认超时停止时间（10s）
    boolean isScanning = false;
    /**
     * Counts the scans started; each scan keeps its own number so that late callbacks from older
     * scans can be told apart.
     */
    int mScanId = 0;
    /**
     * One runnable is shared by all scans, so removeCallbacks in stopScan cancels every pending
     * timeout post of it.
     */
    Runnable            mStopScan     = new Runnable() {

                                           @Override
                                           public void run() {

                                               if (scanner != null) {

                                                   scanner.stopScan();
                                               }
                                           }
                                       };

    private BleScannerHelper(){
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static BleScannerHelper helper() {
        if (helper == null) {
            helper = new BleScannerHelper();
        }
        return helper;
    }

    /**
     * 初始化
     */
    public void init(Context appContext) {
        // Must run before any scan; each call replaces the shared scanner with a new one.
        scanner = new BleScanner(appContext);
    }

    /**
     * 发起扫描
     */
    public void scanBleByName(final IBleScanListener listener, final String name) {
        scanBleByName(listener, name, DEFAULT_TIMEOUT);
    }

    /**
     * 指定超时停止时间的扫描
     *
     * @param timeOut  扫描超时时间
     */
    public void scanBleByName(final IBleScanListener listener, final String name, int timeOut) {
        IBleScanListener wapper = new IBleScanListener() {
            @Override
            public boolean onFound(BleModel ble) {
                // Only an exact, case-sensitive name match is passed on; a null name rejects every
                // device, so such a scan finishes with an empty list.
                if (name != null && name.equals(ble.getDev().getName())) {
                    if (listener != null) {
                        return listener.onFound(ble);
                    }
                }
                return false;
            }

            @Override
            public void onFinnish(List<BleModel> bles) {
                if (listener != null) {
                    listener.onFinnish(bles);
                }
            }
        };
        startScan(wapper, timeOut);
    }

    public void startScan(final IBleScanListener listener, int timeOut) {
        if (scanner != null) {
            isScanning = true;
            // Example: a first scan gets id 1 and a second gets 2; if the finish of scan 1 arrives
            // after scan 2 has started, 1 != 2, so it is dropped and isScanning stays true.
            final int scanId = ++mScanId;
            scanner.startScan(new IBleScanListener() {
                @Override
                public boolean onFound(BleModel ble) {
                    if (isScanning && scanId == mScanId) {
                        return listener.onFound(ble);
                    } else {
                        return false;
                    }
                }

                @Override
                public void onFinnish(List<BleModel> bles) {
                    if (isScanning && scanId == mScanId) {
                        listener.onFinnish(bles);
                    }
                    // Reset even when the finish is swallowed, but only for the current scan, so
                    // a finish from an earlier scan leaves a newer one running.
                    if (scanId == mScanId) {
                        isScanning = false;
                    }
                }
            });

            // 超时停止
            mHandler.postDelayed(mStopScan, timeOut);
        }
    }

    public void stopScan() {
        if (scanner != null) {
            // Because isScanning is cleared first, the finish that this stop triggers is not
            // passed to the caller, so a manual stop delivers no list.
            isScanning = false;
            mHandler.removeCallbacks(mStopScan);
            scanner.stopScan();
        }
    }
}
