/*
 * Feeds LAN device discovery by observing UDP discovery packets and by acting as
 * DiscoverDeviceManager's scanner. A scan request starts a background thread that runs the UDP
 * scan, and each packet received is turned into a DeviceModel and handed to
 * DiscoverDeviceManager.onDataIntegrity. One shared instance comes from getInstance(), and init()
 * repeats the registrations the constructor makes.
 */
package com.calsalio.library.playctl.inner.d27s3.lan;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.librebind.callback.IScanner;
import com.calsalio.librebind.manager.DiscoverDeviceManager;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

public class SounderManager implements IObserver,IScanner {

    private static SounderManager instance = null;
    public SounderManager(){

        UdpDataManager.registerObserver(this);
        DiscoverDeviceManager.getInstance().setOnScanner(this);
    }

    public void init(){
        UdpDataManager.registerObserver(this);
        DiscoverDeviceManager.getInstance().setOnScanner(this);
    }


    public static SounderManager getInstance(){
        if(instance == null){
            instance = new SounderManager();
        }
        return instance;
    }

    @Override
    public void receive(PacketModel packetModel) {
        if(packetModel != null) {
            // Device type and subtype are converted to strings; every other field is copied as it
            // is.
            UdpDeviceDataBean deviceModel =  packetModel.getDeviceInfo();
            DeviceModel dInfo = new DeviceModel();
            dInfo.setCustomerId(deviceModel.getCustomerId());
            dInfo.setDeviceName(deviceModel.getDeviceName());
            dInfo.setDeviceId(deviceModel.getDeviceId());
            dInfo.setDeviceIp(deviceModel.getIp());
            dInfo.setDeviceMac(deviceModel.getDeviceMac());
            dInfo.setDeviceType(""+deviceModel.getDeviceType());
            dInfo.setDeviceSubType(""+deviceModel.getDeviceSubType());

            DiscoverDeviceManager.getInstance().onDataIntegrity(dInfo);
            LogUtils.d("SounderManager receive dinfo:"+dInfo.getDeviceMac());
        }
    }

    @Override
    public void scan() {
        // The scan runs on a new thread so the caller is not blocked; scan() returns before
        // scanning finishes, and any exception the scan throws is only printed.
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

    public void release(){
        // Only the UDP observer is removed; the scanner hook on DiscoverDeviceManager stays set.
        UdpDataManager.unregisterObserver(this);
    }


}
