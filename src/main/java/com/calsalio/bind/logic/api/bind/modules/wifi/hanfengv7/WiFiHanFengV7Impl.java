/*
 * Implements the WiFi module contract by storing the SSID and password and handing them to the
 * MulticastSmartLinker singleton on start. The setters only store values, so nothing is sent until
 * startConfig, and both should be set before it; stopConfig stops that same singleton.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.udp.core.UdpDataManager;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

public class WiFiHanFengV7Impl implements WiFiModuleFactory {
    public static final int MODULEID_LPB100 = 11;
    public static final int MODULEID_LPB200 = 24;
    private String ssid;
    private String pass;

    private Context context;



    public WiFiHanFengV7Impl(Context context) {
        this.context = context;
    }

    /**
     * 设置WiFi的名称
     *
     * @param ssid
     */
    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    /**
     * 设置WiFi的密码
     *
     * @param pass
     */
    @Override
    public void setSSIDPassword(String pass) {
        this.pass = pass;
    }

    @Override
    public void startConfig() throws Exception {
        // Posts a progress tip with the SSID in plain text and the password masked.
        UdpDataManager.getInstance().tips("汉枫v7开始发送SSID[" + ssid + "]和密码[***]");

        // Passes the application context of the stored context, and the password comes before the
        // SSID in this call.
        MulticastSmartLinker.getInstance().start(context.getApplicationContext(), pass, ssid);

    }

    @Override
    public void stopConfig() {
        MulticastSmartLinker.getInstance().stop();
    }


    public static WiFiHanFengV7Impl initialize(Context context) {
        return new WiFiHanFengV7Impl(context);
    }
}
