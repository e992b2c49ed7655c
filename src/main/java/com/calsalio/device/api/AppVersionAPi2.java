/*
 * Asks the server for the newest app version by sending the device id, current version and app
 * type as a GET to the upgrade endpoint. The response string goes to the callback.
 */
package com.calsalio.device.api;

import com.android.volley.Request;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class AppVersionAPi2 {

    public static void getLatestVersion(ICallback<String> callback, String deviceId, String curVersion, String appType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("curVersion", curVersion);
        params.put("appType", appType);
        // Unlike the device calls, this request sets neither HTTPS nor signing.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setId(-1)
                .setParams(params)
                .setMethod(Request.Method.GET)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST  +"v1/app/cms/app/upgrade/getLatestVersion" )
                .commit();

    }
}
