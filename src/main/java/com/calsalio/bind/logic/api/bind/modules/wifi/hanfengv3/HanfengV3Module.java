/*
 * Adapts SnifferSmartLinker to setter and start/stop calls: the setters write the inherited ssid
 * and pswd fields, and startConfig passes the stored password to start.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.content.Context;
import android.util.Log;

public class HanfengV3Module extends SnifferSmartLinker{


    public HanfengV3Module(Context mContext) {
        super(mContext);
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String pass) {
        this.pswd = pass;
    }

    public void startConfig() throws Exception {
        start(pswd);
    }

    public void stopConfig() {
        stop();
        Log.i(TAG, "停止扫描...");
    }

}
