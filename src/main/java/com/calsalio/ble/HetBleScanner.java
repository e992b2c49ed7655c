/*
 * Wraps BleScanner with two scan modes that run one at a time, serialized through a Handler on the
 * given looper and guarded by isScanning. The list mode collects matching devices into mScanList
 * and returns the whole list when its timeout fires. With a mac, it instead returns that one
 * device as soon as it is seen and fails with "dev no found!" on timeout. The streaming mode
 * passes each matching device straight to the caller and signals the end with onSuccess(null).
 * Each start posts a start message and then a delayed timeout carrying the caller's listener, and
 * the stop and timeout cases clear isScanning and stop the base scan.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HetBleScanner extends BleScanner {
    /**
     * MSG_SATRT_SCAN1 and MSG_SCAN_TIMEOUT1 belong to the streaming mode and the rest to the list
     * mode. MSG_SCAN_MAC_FOUND is never sent as a message code; it serves only as the timeout's
     * arg1 marker.
     */
    static final int MSG_SATRT_SCAN1 = 11;
    static final int MSG_SATRT_SCAN = 0;
    static final int MSG_STOP_SCAN = 1;
    static final int MSG_SCAN_MAC_FOUND = 4;
    static final int MSG_SCAN_TYPE_FOUND = 3;
    static final int MSG_SCAN_TIMEOUT = 5;
    /**
     * Changed only in handleMessage; a start request that arrives while it is true is rejected
     * through that scan's onFailure.
     */
    boolean isScanning;
    Handler mMyHandler;
    static final String TAG = "HetBleScanner";
    /**
     * Default scan length in milliseconds, used when a caller passes 0.
     */
    static final int SCAN_TIMEOUT = 20000;
    static final int MSG_SCAN_TIMEOUT1 = 12;
    /**
     * Mac-mode listeners still waiting for their device. A match or a timeout removes its own
     * entry, and a stop fails every entry.
     */
    List<ICallback<List<BleModel>>> mListeners2;
    /**
     * Keyed by mac, so a device reported repeatedly is stored once with its latest model; cleared
     * at every list-mode start.
     */
    Map<String, BleModel> mScanList;

    HetBleScanner(BluetoothAdapter bleAdapter, Looper looper) {
        super(bleAdapter, looper);
        isScanning = false;
        mListeners2 = new ArrayList<>();
        mScanList = new HashMap<String, BleModel>();
        // Every state change in handleMessage runs on the thread of the looper passed in.
        mMyHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                HetBleScanner.this.handleMessage(msg);
            }
        };
    }

    public void startScanAll(int timeOut, ICallback<List<BleModel>> listener) {
        Log.e(TAG, "startScanAll ");
        startScan(null, null, timeOut, listener);
    }

    public void startScanByType(String type, int timeOut, ICallback<List<BleModel>> listener) {
        Log.e(TAG, "startScanByType : " + type);
        startScan(null, type, timeOut, listener);
    }

    public void startScanByMac(String mac, int timeOut, ICallback<List<BleModel>> listener) {
        Log.e(TAG, "startScanByMac : " + mac);
        startScan(mac, null, timeOut, listener);
    }

    public void startScan(final String mac, final String type, int timeOut,
                          final ICallback<List<BleModel>> listener) {
        Log.e(TAG, String.format("startScan : mac[%s], type[%s]", mac, type));
        // Zero selects the 20-second default; any other value is taken as milliseconds.
        timeOut = timeOut == 0 ? SCAN_TIMEOUT : timeOut;

        ICallback<BleModel> bleListener = new ICallback<BleModel>() {

            @Override
            public void onSuccess(BleModel t, int id) {
                BleModel ble = t;
                Log.d(TAG, "find dev  : " + ble.getDev().getAddress());
                // Devices for which isHetDevice is false are ignored in every case below.
                if (ble.isHetDevice()) {
                    // A non-empty mac takes priority over type; with neither, every Het device is
                    // collected.
                    if (!StringUtils.isNull(mac)) {
                        if (ble.getDev().getAddress().equals(mac)) {
                            Log.e(TAG, "match dev  : " + ble.getDev().getAddress());
                            // A pending timeout marks the scan as still live, so only the first
                            // match reports. Removing the timeouts before posting the stop keeps
                            // the stop case from failing this listener. This removal drops every
                            // pending list-mode timeout, not only this caller's.
                            if (mMyHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT);
                                mMyHandler.sendEmptyMessage(MSG_STOP_SCAN);
                                BleModel[] list = {ble};
                                if (mListeners2.contains(listener)) {
                                    mListeners2.remove(listener);
                                }
                                listener.onSuccess(Arrays.asList(list), -1);
                            }
                        }
                    } else if (!StringUtils.isNull(type)) {
                        if (ble.getDevTypeId().equals(type)) {
                            Log.e(TAG, String.format("find Het[%s] dev[%s]", type, ble
                                    .getDev().getAddress()));
                            // Posted instead of writing mScanList here, so the map is only changed
                            // inside handleMessage.
                            Message msg = mMyHandler
                                    .obtainMessage(MSG_SCAN_TYPE_FOUND);
                            msg.obj = ble;
                            mMyHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mMyHandler
                                .obtainMessage(MSG_SCAN_TYPE_FOUND);
                        msg.obj = ble;
                        mMyHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Matches by listener object, so only this caller's timeout is removed and a scan
                // already running keeps its own.
                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT, listener);
                mListeners2.remove(listener);
                listener.onFailure(code, msg, id);
            }
        };

        Message msg = mMyHandler.obtainMessage(MSG_SATRT_SCAN);
        msg.obj = bleListener;
        mMyHandler.sendMessage(msg);
        msg = mMyHandler.obtainMessage(MSG_SCAN_TIMEOUT);
        // Tells the timeout case which answer to give: MSG_SCAN_TYPE_FOUND returns the collected
        // list and MSG_SCAN_MAC_FOUND reports failure. Only mac-mode listeners are tracked in
        // mListeners2.
        msg.arg1 = mac != null ? MSG_SCAN_MAC_FOUND : MSG_SCAN_TYPE_FOUND;
        msg.obj = listener;
        if (msg.arg1 == MSG_SCAN_MAC_FOUND) {
            mListeners2.add(listener);
        }
        // If MSG_SATRT_SCAN is rejected because a scan is already running, bleListener.onFailure
        // removes this timeout and reports the failure to the caller.
        mMyHandler.sendMessageDelayed(msg, timeOut);
    }

    /**
     * 扫描BLE设备
     */
    public void startScanByType1(String type, int timeOut,
                                 final ICallback<BleModel> listener) {
        Log.e(TAG, "startScanByType : " + type);
        startScan(type, timeOut, listener);
    }

    /**
     * 扫描BLE设备
     */
    public void startScan(final String type, int timeOut,
                           final ICallback<BleModel> listener) {
        Log.e(TAG, String.format("startScan : type[%s]", type));
        // Zero again selects SCAN_TIMEOUT.
        timeOut = timeOut == 0 ? SCAN_TIMEOUT : timeOut;
        ICallback<BleModel> bleListener = new ICallback<BleModel>() {

            @Override
            public void onSuccess(BleModel t, int id) {
                BleModel ble = t;
                Log.d(TAG, "find dev  : " + ble.getDev().getAddress());
                if (ble.isHetDevice()) {
                    // Nothing is collected or deduplicated here; each matching report from the
                    // base scanner is passed on immediately.
                    if (!StringUtils.isNull(type) && ble.getDevTypeId().equals(type)) {
                        Log.e(TAG, String.format("find Het[%s] dev[%s]",
                                type, ble.getDev().getAddress()));
                        listener.onSuccess(ble, -1);
                    } else if (StringUtils.isNull(type)) {
                        Log.e(TAG, String.format("find Het[%s] dev[%s]",
                                type, ble.getDev().getAddress()));
                        listener.onSuccess(ble, -1);
                    }

                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Removes only this caller's streaming timeout, so a rejected start does not end a
                // scan already running.
                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT1, listener);
                listener.onFailure(code, msg, id);
            }
        };

        Message msg = mMyHandler.obtainMessage(MSG_SATRT_SCAN1);
        msg.obj = bleListener;
        mMyHandler.sendMessage(msg);
        msg = mMyHandler
                .obtainMessage(MSG_SCAN_TIMEOUT1);
        // The caller's listener travels with the timeout message so the timeout case can send it
        // the final null result.
        msg.obj = listener;
        mMyHandler.sendMessageDelayed(msg,
                timeOut);
    }

    @Override
    public void stopScan() {
        // Posted so the stop is ordered with pending starts, finds and timeouts on the handler
        // thread.
        mMyHandler.sendEmptyMessage(MSG_STOP_SCAN);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SATRT_SCAN:
                ICallback<BleModel> bleListener = (ICallback<BleModel>) msg.obj;
                if (isScanning) {
                    bleListener.onFailure(-1, "正在扫描，请稍后再试！", -1);
                } else {
                    isScanning = true;
                    // Only the list mode clears mScanList; the streaming start leaves it as it is.
                    mScanList.clear();
                    super.startScan(bleListener);
                }
                break;
            case MSG_STOP_SCAN:
                isScanning = false;
                // If any list-mode timeout is pending, every waiting mac-mode listener fails with
                // "dev no found!". The streaming timeout is removed as well, so its null end
                // signal is not sent after a stop.
                if (mMyHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
                    mMyHandler.removeMessages(MSG_SCAN_TIMEOUT);
                    for (ICallback<List<BleModel>> cb : mListeners2) {
                        cb.onFailure(-1, "dev no found!", -1);
                    }
                    mListeners2.clear();
                }
                mMyHandler.removeMessages(MSG_SCAN_TIMEOUT1);
                super.stopScan();
                break;
            case MSG_SCAN_TIMEOUT:
                // A list-mode timeout ends the scan first, then answers according to the mode
                // stored in arg1.
                isScanning = false;
                super.stopScan();
                if (msg.arg1 == MSG_SCAN_TYPE_FOUND) {
                    ICallback<List<BleModel>> listener = (ICallback<List<BleModel>>) msg.obj;
                    // Copies the collected values, so later clears of mScanList leave the caller's
                    // list unchanged; the list may be empty.
                    listener.onSuccess(new ArrayList<BleModel>(
                            mScanList.values()), -1);
                } else {
                    ICallback<BleModel> listener = (ICallback<BleModel>) msg.obj;
                    // Mac mode: the device was never seen, so the listener leaves mListeners2
                    // before it is told "dev no found!".
                    if (mListeners2.contains(listener)) {
                        mListeners2.remove(listener);
                    }
                    listener.onFailure(-1, "dev no found!", -1);
                }
                break;
            case MSG_SCAN_TYPE_FOUND:
                // Finds still queued after a timeout or stop arrive with isScanning false and are
                // discarded; models without a mac are skipped.
                if (isScanning) {
                    BleModel ble = (BleModel) msg.obj;
                    if (ble != null && !StringUtils.isNull(ble.getMac()))
                        mScanList.put(ble.getMac(), ble);
                }
                break;
            case MSG_SATRT_SCAN1:
                ICallback<BleModel> bleListener1 = (ICallback<BleModel>) msg.obj;
                if (isScanning) {
                    bleListener1.onFailure(-1, "正在扫描，请稍后再试！", -1);
                } else {
                    isScanning = true;
                    super.startScan(bleListener1);
                }
                break;
            case MSG_SCAN_TIMEOUT1:
                isScanning = false;
                super.stopScan();
                ICallback<BleModel> listener = (ICallback<BleModel>) msg.obj;
                // A null model is the end-of-scan signal for streaming callers.
                listener.onSuccess(null, -1);
                break;
            default:
                break;
        }
    }

}
