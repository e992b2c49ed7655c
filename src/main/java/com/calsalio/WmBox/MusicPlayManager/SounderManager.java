/*
 * Connects UDP device discovery to DiscoverDeviceManager. As a UDP observer it turns each received
 * packet's device info into a DeviceModel and passes it to onDataIntegrity. As the scanner it
 * starts UDP scans on background threads. getInstance lazily creates one shared instance, and init
 * registers it again before starting a scan.
 */
package com.calsalio.WmBox.MusicPlayManager;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.librebind.callback.IScanner;
import com.calsalio.librebind.manager.DiscoverDeviceManager;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

public class SounderManager implements IObserver,IScanner{

    private static SounderManager instance = null;

    /**
     * The constructor is public, so extra instances can be made, and each one registers itself as
     * observer and scanner.
     */
    public SounderManager() {
        UdpDataManager.registerObserver(this);
        DiscoverDeviceManager.getInstance().setOnScanner(this);
    }

    /**
     * Repeats the registration that the constructor already did, then starts a scan through
     * DiscoverDeviceManager.
     */
    public void init(){
        UdpDataManager.registerObserver(this);
        DiscoverDeviceManager.getInstance().setOnScanner(this);
        DiscoverDeviceManager.getInstance().scan();
    }

    public static SounderManager getInstance()
    {
        if (instance == null)
        {
            instance = new SounderManager();
        }
        return instance;
    }

    @Override
    public void receive(PacketModel dataPkt) {
        // Null packets are ignored. The numeric device type and subtype become strings by
        // concatenation with an empty string.
        if (dataPkt != null) {
            UdpDeviceDataBean deviceModel =  dataPkt.getDeviceInfo();
            DeviceModel dInfo = new DeviceModel();
            dInfo.setCustomerId(deviceModel.getCustomerId());
            dInfo.setDeviceName(deviceModel.getDeviceName());
            dInfo.setDeviceId(deviceModel.getDeviceId());
            dInfo.setDeviceIp(deviceModel.getIp());
            dInfo.setDeviceMac(deviceModel.getDeviceMac());
            dInfo.setDeviceType("" + deviceModel.getDeviceType());
            dInfo.setDeviceSubType("" + deviceModel.getDeviceSubType());
            DiscoverDeviceManager.getInstance().onDataIntegrity(dInfo);
            LogUtils.d("SounderManager receive dinfo:" + dInfo.getDeviceMac());
        }
    }

    @Override
    public void scan() {
        // Every call starts a new thread so the caller is not blocked. Scan exceptions are printed
        // and then swallowed.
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
    /**
     * Removes only the UDP observer. The scanner setting and the shared instance stay in place.
     */
    public void release(){
        UdpDataManager.unregisterObserver(this);
    }
}
