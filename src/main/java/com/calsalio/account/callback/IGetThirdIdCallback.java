/*
 * Delivers a fetched third-party id and its type, or a code and message.
 */
package com.calsalio.account.callback;

/**
 * 获取第三方帐号id的结果回调
 */
public interface IGetThirdIdCallback {

    void getThirdIdSuccess(String thirdId, String thirdType);

    void getThirdIdFailure(int code, String msg);
}
