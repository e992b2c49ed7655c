/*
 * Broadcasts a Wi-Fi SSID and password with the Cooee library from a background thread, as the
 * Wi-Fi module of the binding flow. Callers set the SSID and password, then call startConfig. It
 * reads the phone's current IPv4 address and starts a thread that calls Cooee.send repeatedly
 * until stopConfig clears the shared flag.
 */
package com.calsalio.c_sleep;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.broadcom.cooee.Cooee;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.common.utils.LogUtils;

public class CooeeWiFiImpl implements WiFiModuleFactory {
    private int localip;
    private String ssid;
    private String pass;

    /**
     * Shared between the caller thread and the send thread; it is volatile, so the loop sees a
     * stop.
     */
    private volatile boolean mDone = false;
    private Context context;
    public CooeeWiFiImpl(int moduleId, Context context) {
        this.context = context;
        mDone = false;
    }

    @Override
    public void startConfig() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The address comes back packed into an int, so it is logged in hex.
        localip = info.getIpAddress();
        LogUtils.d(String.format("ip: 0x%x", localip));
        mDone = false;
        if (!mDone) {
            mDone = true;
            // The interval is set before the thread starts, so every send in the loop uses it.
            Cooee.SetPacketInterval(20);
            new Thread(new Runnable() {
                @Override
                public void run() {
                        LogUtils.i("CooeeManager.startConfig ssis:" + ssid);
                        // The flag is checked before each send, so after stopConfig the loop ends
                        // once the current send returns.
                        while (mDone) {
                            Cooee.send(ssid, pass, localip);
                        }
                    }
            }).start();
        }
    }

    @Override
    public void stopConfig() {
        mDone = false;
    }

    public static void initialize(int moduleId, Context context) {
        new CooeeWiFiImpl(moduleId, context);
    }

    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void setSSIDPassword(String secret) {
        this.pass = secret;
    }
}
