/*
 * Covers login, logout and a login-state check. Only login sends a request; the other two work on
 * TokenManager's stored auth.
 */
package com.calsalio.account.api;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * Description 帐号相关
 */
public class LoginApi {

    public static void login(ICallback callback, String account, String password, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // Login uses encrypt4login keyed with the app secret, not the plain encrypt used by the
        // other account APIs.
        params.put("password", SecurityUtils.encrypt4login(password, AppContext.getAppSecret()));
        // The request is sent signed and without an access token.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/login")
                .setMethod(1).setId(reqId).setNoAccessToken().setSign().setHttps().commit();
    }

    public static void loginOut() {
        // This only clears the auth held by TokenManager. No request is sent.
        TokenManager.getInstance().clearAuth();
    }

    public static boolean isLogin() {
        // This reports false when there is no auth model or its access token is empty.
        if (TokenManager.getInstance().getAuthModel() == null || TokenManager.getInstance().getAuthModel().getAccessToken().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

}
