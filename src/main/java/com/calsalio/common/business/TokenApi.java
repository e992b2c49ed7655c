/*
 * Sends a request to the token refresh URL carrying the refresh token from TokenManager, and
 * reports the result to the given callback under the given id.
 */
package com.calsalio.common.business;

import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class TokenApi
{
    public static void refresh(ICallback callback, int id)
    {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("refreshToken", TokenManager.getInstance().getAuthModel().getRefreshToken());
        // setNoAccessToken keeps accessToken out of the params and makes addRequest2Queue skip
        // this request, so NetworkQueueManager.removeAll never cancels a refresh call. The request
        // is sent over HTTPS, and setMethod(0) is passed as is.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback)
                .setParams(map)
                .setUrl(ComUrls.Token.REFRESH)
                .setMethod(0).setId(id).setNoAccessToken().setHttps().commit();
    }
}
