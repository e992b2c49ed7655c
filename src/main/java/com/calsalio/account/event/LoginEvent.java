/*
 * Posted on the EventBus by LoginManager.notifyLogin, carrying the login state.
 */
package com.calsalio.account.event;

/**
 * 登录成功事件
 */
public class LoginEvent {

    public boolean mLogin;

    public LoginEvent(boolean login) {
        mLogin = login;
    }
}
