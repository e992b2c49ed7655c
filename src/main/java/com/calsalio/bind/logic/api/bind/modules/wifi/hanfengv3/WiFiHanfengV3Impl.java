/*
 * Exposes the WiFiModuleFactory calls over a HanfengV3Module that the constructor creates. The
 * setters keep their own copy of the SSID and password and forward both to the module. startConfig
 * checks that the module exists and that a password was set, then delegates. stopConfig forwards
 * only when the module exists. The password must be set before startConfig, or it throws.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.log.Logc;

public class WiFiHanfengV3Impl implements WiFiModuleFactory {
    public static final int MODULEID_LPB100 = 3;
    public static final int MODULEID_LPB200 = 25;
    private HanfengV3Module hanfengV3Module = null;
    private String ssid;
    private String pass;

    public WiFiHanfengV3Impl(Context context) {
        this.hanfengV3Module = new HanfengV3Module(context);
    }

    /**
     * 设置WiFi的名称
     *
     * @param ssid
     */
    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
        if (hanfengV3Module != null) {
            hanfengV3Module.setSsid(ssid);
        }
    }

    /**
     * 设置WiFi的密码
     *
     * @param pass
     */
    @Override
    public void setSSIDPassword(String pass) {
        this.pass = pass;
        if (hanfengV3Module != null) {
            hanfengV3Module.setPassword(pass);
        }

    }

    /**
     * 開始配網
     */
    @Override
    public void startConfig() throws Exception {
        if (hanfengV3Module == null) {
            throw new Exception("hanfeng v3 module init failed.");
        }
        // An empty string passes this check; only a password that was never set, or was set to
        // null, is rejected.
        if (pass == null) throw new Exception("WiFi's password is null");
        Logc.e("uu## WiFiHanfengV3Impl.startConfig ssid=" + ssid);
        hanfengV3Module.startConfig();

    }

    /**
     * 停止配網
     */
    @Override
    public void stopConfig() {
        if (hanfengV3Module != null) {
            hanfengV3Module.stopConfig();
        }
    }




    public static WiFiHanfengV3Impl initialize(Context context) {
        return new WiFiHanfengV3Impl(context);
    }


}
