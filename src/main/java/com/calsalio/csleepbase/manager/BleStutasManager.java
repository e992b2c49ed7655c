/*
 * Keeps a device title bar in step with the Bluetooth connection state of one device.
 * addBleChangeListener registers a state listener under a key and the device's lowercased MAC
 * address. Each callback posts its title update to the given Handler, so views change on that
 * Handler's thread. removeBleChangeListener drops the listener registered under the same key and
 * address.
 */
package com.calsalio.csleepbase.manager;

import android.content.Context;
import android.os.Handler;

import com.calsalio.ble.BleStateListener;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.device.model.DeviceModel;

public class BleStutasManager {

    private Context mContext;
    private DeviceModel mDeviceModel;
    private CustomTitle mCustomTitle;
    private Handler handler;

    public BleStutasManager(DeviceModel model, Handler handler, Context context) {
        this.mDeviceModel = model;
        this.handler = handler;
        this.mContext = context;
    }

    /**
     * name is the plain title; the connecting and disconnected states append a string resource to
     * it, while onConnected restores name alone. The callbacks capture the title passed here, not
     * the mCustomTitle field.
     */
    public void addBleChangeListener(final String name, final CustomTitle mCustomTitle, String key) {

        // On phones without BLE support nothing is registered; removeBleChangeListener makes the
        // same check.
        if (!HetBleSupporter.supporter().isSupportBle()) {
            LogUtils.e("not support ble!");
            return;
        }
        HetBleSupporter.connecter().moniter().addStateListener(key,
                mDeviceModel.getMacAddress().toLowerCase(), new BleStateListener() {
                    @Override
                    public void onConnected() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCustomTitle != null) {
                                    mCustomTitle.setTitle(name);
                                }

                            }
                        });
                    }

                    @Override
                    public void onConnecting() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCustomTitle != null) {
                                    mCustomTitle.setTitle(name + mContext.getResources().getString(R.string.dev_connecting));
                                }
                            }
                        });
                    }

                    @Override
                    public void onDisConnect() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCustomTitle != null) {
                                    mCustomTitle.setTitle(name + mContext.getResources().getString(R.string.dev_not_Connected));
                                }
                            }
                        });
                    }
                });
    }

    public void removeBleChangeListener(String key) {

        if (!HetBleSupporter.supporter().isSupportBle()) {
            LogUtils.e("not support ble!");
            return;
        }
        HetBleSupporter.connecter().moniter().removeStateListener(key,
                mDeviceModel.getMacAddress().toLowerCase());
    }
}
