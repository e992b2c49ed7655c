/*
 * Password requests fall into two groups. getVeriCode, checkVeriCode and setPassword identify the
 * user by account and all call setNoAccessToken. update instead names no account and omits
 * setNoAccessToken. Every method builds a TreeMap of parameters and commits a HetNetworkBuilder
 * over HTTPS. The reply arrives on the callback with reqId.
 */
package com.calsalio.account.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * Description 重置密码api
 */
public class PasswordApi {

    public static void getVeriCode(ICallback callback, String account, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // This uses method code 0, as checkVeriCode does. The two later calls use 1 and are also
        // signed.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/password/getVeriCode")
                .setMethod(0).setId(reqId).setNoAccessToken().setHttps().commit();
    }

    public static void checkVeriCode(ICallback callback, String account, String code, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        params.put("code", code);
        // Account and code are sent as given; neither is encrypted.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/password/checkVeriCode")
                .setMethod(0).setId(reqId).setNoAccessToken().setHttps().commit();
    }

    public static void setPassword(ICallback callback, String account, String password, String random, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        // The new password is encrypted with SecurityUtils.encrypt. random is forwarded unchanged.
        params.put("password", SecurityUtils.encrypt(password));
        params.put("random", random);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/password/setPassword")
                .setMethod(1).setId(reqId).setNoAccessToken().setSign().setHttps().commit();
    }


    public static void update(ICallback callback, String oldPassword, String newPassword, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        // Both the old and new passwords go through the same encrypt call before sending.
        params.put("oldPassword", SecurityUtils.encrypt(oldPassword));
        params.put("password", SecurityUtils.encrypt(newPassword));
        // There is no setNoAccessToken here, unlike the other three calls.
        new HetNetworkBuilder(new HetBaseNetwork()).setCallBack(callback).setParams(params).setUrl(ComUrls.SERVER_HOST + "v1/account/password/update")
                .setMethod(1).setId(reqId).setSign().setHttps().commit();
    }
}
