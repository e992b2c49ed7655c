/*
 * Sends one request for the latest version info of an app, identified by appSign and appType, and
 * passes the raw response string to the callback under the given request id.
 */
package com.calsalio.version.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;

import java.util.TreeMap;

public class AppVersionApi {

    public static void getAppLastVersionInfo(final ICallback<String> callback,final String appSign  , final String
            appType    ,int requestId) {

        // TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put(AppVersionKeys.APP_SIGN, appSign);
        params.put(AppVersionKeys.APP_TYPE, appType);


        HetBaseNetwork network =
                new HetBaseNetwork();
        HetNetworkBuilder builder = new HetNetworkBuilder(network);
        builder.setCallBack(callback)
                .setParams(params)
                .setUrl(AppVersionUrls.GET_APP_LAST_VERSION_INFO)
                .setId(requestId)
                .commit();
    }
}
