package com.calsalio.version.api;

/**
 * app版本管理请求参数
 */
public class AppVersionKeys {
    // app唯一标识码
    public static final String APP_SIGN = "appSign";
    // app的类型
    public static final String APP_TYPE = "appType";
}
