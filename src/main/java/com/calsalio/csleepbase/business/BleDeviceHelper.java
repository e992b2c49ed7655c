/*
 * Runs Bluetooth device work through HetBleSupporter's connecter. Every device operation goes
 * through connect, which checks that Bluetooth is usable, connects to the mac and then runs a
 * DevTask on the connected device. syncData reads the data stored on the device, uploads it with
 * DeviceApi.updateRun, asks the device to clear it, and finishes in syncEnd, which stores today's
 * UTC date for the device in AppConfig. needSync compares against that stored date. Failures reach
 * the caller's listener as one of the CODE_ values, and a static map keeps the last shown data for
 * each device id.
 */
package com.calsalio.csleepbase.business;

import android.app.Activity;
import android.util.Log;

import com.calsalio.ble.HetBleDevice;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble.util.HetBleHead;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.BluetoothManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙设备的同步、实时数据和本地缓存，供各蓝牙设备页面使用
 */
public class BleDeviceHelper extends BluetoothManager {

    public static final String TAG = "BleDeviceHelper";

    /**
     * 失败码：1 蓝牙不可用，2 连接失败，3 读取设备数据失败，4 上传失败
     */
    public static final int CODE_BLE_UNABLE = 1;
    public static final int CODE_CONNECT_FAIL = 2;
    public static final int CODE_READ_FAIL = 3;
    public static final int CODE_UPLOAD_FAIL = 4;

    // 设备ID -> 最近一次显示的数据
    private static Map<String, Object> mCacheData = new HashMap<String, Object>();

    /**
     * 当天是否还未同步过
     */
    public static boolean needSync(String devId) {
        // Both dates are UTC "yyyy-MM-dd", so a device syncs at most once per UTC day, not per
        // local day. Any stored value other than today's date, including null, makes this return
        // true.
        return !TimeUtils.getCurUtcDateString().equals(AppConfig.getIntance().getUploadTime(devId));
    }

    public static Object getBleCacheData(String devId) {
        return mCacheData.get(devId);
    }

    public static void setBleCacheData(String devId, Object data) {
        // Entries are only ever added or replaced here. A later put for the same device id
        // overwrites the earlier data.
        mCacheData.put(devId, data);
    }

    public static void showBleOpenDailog(Activity activity, ICallback<String> callback) {
        PromptDialog.showSetDailog(activity, callback);
    }

    /**
     * 最近一次收到的数据头，未连接时为 null
     */
    public static HetBleHead.DataHead getLastRecHead(String mac) {
        // With no connecter set up, the caller gets null, the same result as for a device that is
        // not connected.
        if (HetBleSupporter.connecter() == null) {
            return null;
        }
        HetBleDevice dev = HetBleSupporter.connecter().getConnectedDev(mac);
        return dev != null ? dev.getLastRecHead() : null;
    }

    public static void disConnectDev(String mac) {
        if (HetBleSupporter.connecter() != null) {
            HetBleSupporter.connecter().disConnect(mac);
        }
    }

    /**
     * 连接设备后读取实时数据
     */
    public static void getRealTimeData(final ICallback<byte[]> listener, String devId, final String mac) {
        connect(mac, listener, new DevTask() {
            @Override
            public void run(HetBleDevice dev) {
                dev.getRealTimeData(new com.calsalio.ble.ICallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] datas, int id) {
                        // The bytes pass through unchanged. A read failure is reported as
                        // CODE_READ_FAIL with the device's message, and the device's own code is
                        // dropped.
                        listener.onSuccess(datas, id);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        listener.onFailure(CODE_READ_FAIL, msg, id);
                    }
                });
            }
        });
    }

    /**
     * 连接设备，读出设备缓存的历史数据上传到云端，上传成功后清除设备中的数据并记下当天已同步。
     * 成功回调设备mac。
     *
     * @param disConnect 同步结束后是否断开连接
     */
    public static void syncData(final ICallback<String> listener, final String devId, final String mac,
                                final boolean disConnect) {
        connect(mac, listener, new DevTask() {
            @Override
            public void run(final HetBleDevice dev) {
                dev.syncData(new com.calsalio.ble.ICallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] datas, int id) {
                        // An empty read still counts as a finished sync. syncEnd records today's
                        // date, so needSync returns false until the UTC date changes.
                        if (datas == null || datas.length == 0) {
                            Log.i(TAG, "设备没有缓存数据: " + mac);
                            syncEnd(listener, dev, devId, mac, disConnect);
                            return;
                        }
                        HetBleHead.DataHead head = dev.getLastRecHead();
                        // The protocol version from the last received head is sent with the
                        // upload. Without a head, "0" is sent.
                        String version = head != null ? String.valueOf(head.protocolVersion) : "0";
                        // The upload sends devId, the bytes as a stream named devId plus ".dat",
                        // and the version.
                        DeviceApi.updateRun(new ICallback<String>() {
                            @Override
                            public void onSuccess(String s, int id) {
                                // the sync ends (and may disconnect) once the device has deleted what the cloud keeps
                                dev.clearData(new com.calsalio.ble.ICallback<byte[]>() {
                                    @Override
                                    public void onSuccess(byte[] bytes, int id) {
                                        syncEnd(listener, dev, devId, mac, disConnect);
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, int id) {
                                        // A failed clear is treated like a successful one. The
                                        // upload has already succeeded, so today's date is
                                        // recorded and the listener still gets onSuccess.
                                        syncEnd(listener, dev, devId, mac, disConnect);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String msg, int id) {
                                // After an upload failure no date is recorded, so needSync stays
                                // true and a later call uploads again. The device is disconnected
                                // before the listener is told.
                                if (disConnect) {
                                    disConnectDev(mac);
                                }
                                listener.onFailure(CODE_UPLOAD_FAIL, msg, id);
                            }
                        }, devId, new ByteArrayInputStream(datas), devId + ".dat", version);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        if (disConnect) {
                            disConnectDev(mac);
                        }
                        // When reading fails, the device is disconnected if requested, and the
                        // listener gets CODE_READ_FAIL with the device's message.
                        listener.onFailure(CODE_READ_FAIL, msg, id);
                    }
                });
            }
        });
    }

    private static void syncEnd(ICallback<String> listener, HetBleDevice dev, String devId, String mac,
                                boolean disConnect) {
        // The date is stored before the disconnect and before the listener runs, so a listener
        // that calls needSync already sees false. onSuccess receives the mac with id -1.
        AppConfig.getIntance().setUploadTime(devId, TimeUtils.getCurUtcDateString());
        if (disConnect) {
            disConnectDev(mac);
        }
        listener.onSuccess(mac, -1);
    }

    /**
     * The work that connect runs once it holds a connected device.
     */
    private interface DevTask {
        void run(HetBleDevice dev);
    }

    private static void connect(String mac, final ICallback<?> listener, final DevTask task) {
        // If there is no connecter or Bluetooth is not enabled, the listener fails at once with
        // CODE_BLE_UNABLE and the mac as its message, and no connection is attempted.
        if (HetBleSupporter.connecter() == null || !isBleEnable()) {
            listener.onFailure(CODE_BLE_UNABLE, mac, -1);
            return;
        }
        HetBleSupporter.connecter().connect(mac, new com.calsalio.ble.ICallback<HetBleDevice>() {
            @Override
            public void onSuccess(HetBleDevice dev, int id) {
                task.run(dev);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A connection failure reaches the listener as CODE_CONNECT_FAIL, and the task
                // never runs.
                listener.onFailure(CODE_CONNECT_FAIL, msg, id);
            }
        });
    }
}
