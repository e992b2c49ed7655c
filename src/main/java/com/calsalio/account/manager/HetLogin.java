/*
 * Password login. On success it records the account's login type and passes the returned auth data
 * to LoginManager, which saves the token, loads the profile and reports to the callback. Failures
 * go straight to queryError.
 */
package com.calsalio.account.manager;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.common.callback.ICallback;

/**
 * 帐号(手机或邮箱)密码登录
 */
public class HetLogin {

    public static void login(final IQueryFirstLoginCallback callback, final String account, String password) {
        LoginApi.login(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                LoginManager.getInstance().handleAccountLoginType(account);
                LoginManager.getInstance().onAuthReceived(data, callback, null, null);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.queryError(code, msg);
            }
        }, account, password, -1);
    }
}
