/*
 * Registers and unregisters a device's push channel with the server. Each static method puts the
 * device and channel IDs into a TreeMap, which iterates keys in sorted order whatever the put
 * order. It then hands the map, a relative endpoint path and the caller's callback to
 * CsleepNetworkBuilder and commits.
 */
package com.calsalio.c_sleep.api;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.util.TreeMap;

/**
 * Description:百度推送
 */

public class BaiduPushApi {


    /**
     * 绑定百度推送
     */
    public static void pushBind(ICallback<String> iCallback, String deviceId, String channelId) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        // Only binding adds the fixed deviceType of "3"; unbind sends just the two IDs to its own
        // path.
        params.put("deviceType", "3");
        new CsleepNetworkBuilder<String>(iCallback).setMethod(1)
                .setUrl("v1/push/bind").setParams(params).commit();
    }

    /**
     * 解绑百度推送
     */
    public static void unBind(ICallback<String> iCallback, String deviceId, String channelId) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        new CsleepNetworkBuilder<String>(iCallback).setMethod(1)
                .setUrl("v1/push/unbind").setParams(params).commit();
    }
}
