/*
 * Implements the WiFi module contract with empty bodies: the SSID and password setters store
 * nothing, and starting or stopping configuration does nothing and throws nothing.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class WiFiModuleImpl implements WiFiModuleFactory {


    /**
     * 设置WiFi的名称
     *
     * @param ssid
     */
    @Override
    public void setSSID(String ssid) {





    }

    /**
     * 设置WiFi的密码
     *
     * @param pass
     */
    @Override
    public void setSSIDPassword(String pass) {





    }

    /**
     * 開始配網
     */
    @Override
    public void startConfig() throws Exception {




    }

    /**
     * 停止配網
     */
    @Override
    public void stopConfig() {





    }
}
