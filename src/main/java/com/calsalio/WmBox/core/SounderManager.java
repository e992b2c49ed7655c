/*
 * Bridges UDP device discovery into DiscoverDeviceManager. The class registers as observer of
 * UdpDataManager and as scanner of DiscoverDeviceManager. scan() starts a UDP scan on a background
 * thread, and each packet arriving at receive is turned into a DeviceModel and passed to
 * onDataIntegrity. release only unregisters the UDP observer.
 */
package com.calsalio.WmBox.core;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.librebind.callback.IScanner;
import com.calsalio.librebind.manager.DiscoverDeviceManager;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

public class SounderManager implements IObserver, IScanner {
    private static SounderManager instance = null;

    /**
     * Because registration happens here, getInstance alone hooks both managers; init repeats the
     * same registration and then starts a scan.
     */
    public SounderManager() {
        UdpDataManager.registerObserver(this);
        DiscoverDeviceManager.getInstance().setOnScanner(this);
    }

    public void init() {
        UdpDataManager.registerObserver(this);
        DiscoverDeviceManager.getInstance().setOnScanner(this);
        DiscoverDeviceManager.getInstance().scan();
    }

    /**
     * Creates the shared instance on first call; the constructor is public, so further instances
     * can still be made.
     */
    public static SounderManager getInstance() {
        if (instance == null)
            instance = new SounderManager();
        return instance;
    }

    @Override
    public void receive(final PacketModel packetModel) {
        if (packetModel == null) {
            return;
        }
        UdpDeviceDataBean deviceModel = packetModel.getDeviceInfo();
        DeviceModel dInfo = new DeviceModel();
        dInfo.setCustomerId(deviceModel.getCustomerId());
        dInfo.setDeviceName(deviceModel.getDeviceName());
        dInfo.setDeviceId(deviceModel.getDeviceId());
        dInfo.setDeviceIp(deviceModel.getIp());
        dInfo.setDeviceMac(deviceModel.getDeviceMac());
        // The setters take text, so type and subtype are converted by concatenating an empty
        // string.
        dInfo.setDeviceType(deviceModel.getDeviceType() + "");
        dInfo.setDeviceSubType(deviceModel.getDeviceSubType() + "");

        DiscoverDeviceManager.getInstance().onDataIntegrity(dInfo);
        LogUtils.d("SounderManager receive dinfo:" + dInfo.getDeviceMac());
    }

    @Override
    public void scan() {
        // Each call starts a new thread, so startScan never runs on the caller's thread; any
        // exception it throws is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UdpDataManager.getInstance().startScan(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void release() {
        UdpDataManager.unregisterObserver(this);
    }
}
