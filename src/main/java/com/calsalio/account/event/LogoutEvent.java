package com.calsalio.account.event;

/**
 * 退出登录事件
 */
public class LogoutEvent {
}
