/*
 * Reports a third-party bind: success with a payload, or a code and message.
 */
package com.calsalio.account.callback;

/**
 * 绑定第三方帐号的结果回调
 */
public interface IBindThirdAccountCallbck {

    void bindSuccess(Object o);

    void bindFailure(int code, String msg);
}
