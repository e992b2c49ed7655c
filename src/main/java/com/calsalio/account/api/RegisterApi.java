/*
 * Registration requests that all identify the user by account and run without an access token.
 * They follow the same builder pattern as PasswordApi. Only setAccount is signed and encrypts the
 * password.
 */
package com.calsalio.account.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * Description 注册api
 */
public class RegisterApi {

    public static void getVeryCode(ICallback callback, String account, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // The method name getVeryCode is spelled this way and its callers must use it exactly as
        // written.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/register/getVeriCode")
                .setMethod(0).setId(reqId).setNoAccessToken().setHttps().commit();
    }

    public static void checkVeriCode(ICallback callback, String account, String veriCode, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        params.put("code", veriCode);
        // The verification code is sent unencrypted with method code 0.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/register/checkVeriCode")
                .setMethod(0).setId(reqId).setNoAccessToken().setHttps().commit();
    }

    public static void setAccount(ICallback callback, String account, String password, String random, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // The password is encrypted with SecurityUtils.encrypt. random is forwarded as passed.
        params.put("password", SecurityUtils.encrypt(password));
        params.put("random", random);
        // This call is signed and uses method code 1, unlike the two verification calls above.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/register/setAccount")
                .setMethod(1).setId(reqId).setNoAccessToken().setSign().setHttps().commit();
    }
}
