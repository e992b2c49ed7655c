/*
 * Static helpers that send the account-binding requests to ComUrls.SERVER_HOST. Each builds a
 * sorted TreeMap of parameters and hands it to a HetNetworkBuilder chain that ends in commit().
 * The reply comes back on the callback, tagged with the reqId given to setId.
 */
package com.calsalio.account.api;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * Description 绑定相关
 */
public class BindApi {
    public static void checkPassword(ICallback callback, String originPassWord, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        // The password is encrypted with SecurityUtils.encrypt before it is placed in the
        // parameters.
        String encode = SecurityUtils.encrypt(originPassWord);
        params.put("password", encode);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setSign().setId(reqId).setParams(params)
                .setCallBack(callback).setMethod(1).setUrl(ComUrls.SERVER_HOST + "v1/account/bind/checkPassword").commit();
    }

    public static void getVeriCode(ICallback callback, String moblie, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", moblie);
        // Unlike checkPassword and setAccount, this request is not signed.
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(reqId).setParams(params).setCallBack(callback).setMethod(1)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/bind/getVeriCode").commit();
    }

    public static void setAccount(ICallback callback, String newAccount, String veriCode, int reqId) {
        // This overload passes a null password, which the isEmpty check in the other overload
        // drops.
        setAccount(callback, newAccount, null, veriCode, reqId);
    }

    public static void setAccount(ICallback callback, String newAccount, String password, String veriCode, int reqId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", newAccount);
        // TextUtils.isEmpty is true for both null and "", so in either case the "password" key is
        // left out entirely.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        // The TreeMap keeps keys sorted whatever the insertion order, giving account, code,
        // password.
        params.put("code", veriCode);
        new HetNetworkBuilder(new HetBaseNetwork()).setHttps().setId(reqId).setSign().setParams(params).setCallBack(callback).setMethod(1)
                .setUrl(ComUrls.SERVER_HOST + "v1/account/bind/setAccount").commit();
    }
}
