/*
 * Integer error codes: client-side failures are zero or negative, and codes returned by the server
 * are large positive values. A caller can therefore tell a local failure from a server-reported
 * one by the sign of the code.
 */
package com.calsalio.common.constant;

public class ComErrorCode {

    public static final int SUCCESS           = 0;   // 成功
    /**
     * Same value, -1, as ComParamContant.NO_VIEW_ID.
     */
    public static final int NO_VIEW_ID        = -1;
    public static final int NO_NETWORK         = -2;  // 没有网络

    /**
     * The local codes run in sequence from -1 to -14.
     */
    public static final int VOLLEY_NOT_INIT    = -3;

    public static final int BASE_JSON_PARSE_ERROR    = -4;
    public static final int UnsupportedEncodingException    = -5;
    public static final int TIME_OUT    = -6;
    public static final int SERVER_ERROR    = -7;
    public static final int PARSE_ERROR    = -8;
    public static final int NETWORK_ERROR    = -9;
    public static final int NOT_LOGIN    = -10;
    public static final int ENCODE_ERROR    = -11;
    public static final int BIND_ERROR    = -12;
    public static final int GET_TIMESTAMP_ERROR    = -13;
    public static final int PARAM_IS_EMPTY_ERROR    = -14;  // 参数为空

    /**
     * -100 sits apart from the sequential -1 to -14 range.
     */
    public static final int VOLLEY_ERROR    = -100;


    //===========接口返回错误码==============================

    public static final int OTHER_PHONE_LOGINED        = 100021006;  // 该账号在其他手机上已登录
    /**
     * The server codes that follow fall into two groups by prefix: 10002 for the account and
     * device errors, 10001 for the token and timestamp errors. TIMESTAMP_ERROR is the server's
     * code and GET_TIMESTAMP_ERROR (-13) is the local one.
     */
    public static final int OLD_PWD_WRONG        = 100021500;  // 旧密码错误
    /**
     * 用户名或密码错误的错误码
     */
    public static final int ACCENT_NOT_INVENT  = 100021004;

    /**
     * 设备不存在，请检查您输入的设备是否正确
     */
    public static final int DEVICE_NOT_EXIST  = 100022000;

    /**
     * 设备不在线
     */
    public static final int DEVICE_NOT_ONLINE  = 100022006;


    /**
     * 没有授权Token
     */
    public static final int NO_ACCESS_TOKEN  = 100010100;

    /**
     * 授权token过期
     */
    public static final int ACCESS_TOKEN_EXPIRED  = 100010101;

    /**
     * 刷新token过期
     */
    public static final int REFRESH_TOKEN_EXPIRED  = 100010102;

    /**
     * 时间戳错误
     */
    public static final int TIMESTAMP_ERROR  = 100010104;

}
