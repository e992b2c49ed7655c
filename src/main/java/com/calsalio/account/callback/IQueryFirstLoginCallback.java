/*
 * One listener for the login flows: first-login or returning third-party user, errors, login
 * success, or a fetched third-party id.
 */
package com.calsalio.account.callback;

import com.calsalio.account.model.UserModel;

/**
 * 登录(帐号或第三方)的结果回调
 */
public interface IQueryFirstLoginCallback {

    /** 第三方帐号第一次登录，需要先完善资料 */
    void isFirstLogin(UserModel userModel);

    /** 第三方帐号已登录过 */
    void notFirstLogin(UserModel userModel);

    void queryError(int errorCode, String msg);

    void loginSuccess(String thirdId, String bindType);

    void getThirdIdSuccess(String thirdId, String bindType);
}
