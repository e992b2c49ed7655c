package com.calsalio.basic.constact;

/**
 * App credentials of the basic layer, set through AppDelegate.setAppId / setAppSecret.
 */
public class AppConstant {
    /**
     * Public mutable statics, so any code may read or replace them at any time.
     */
    public static String APPID = "";
    public static String APP_SECRET = "";
}
