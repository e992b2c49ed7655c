/*
 * String key names and a few numeric values used to build request parameter maps and to read
 * stored settings. Nested static classes group keys for tokens, logs, app types, users, web views
 * and app secrets. Some key strings repeat across groups, such as "url", and the top-level URL and
 * WebView.URL share that value.
 */
package com.calsalio.common.constant;

/**
 * final prevents subclassing. Every member is static.
 */
public final class ComParamContant {

    /**
     * 参数的map中没有用户的userId的字段
     */
    public static final String NO_USER_ID = null;

    /**
     * Matches ComErrorCode.NO_VIEW_ID (-1).
     */
    public static final int NO_VIEW_ID = -1;



      /**
       * SOURCE is the parameter key, and SOURCE_VALUE is the value sent under it.
       */
      public static final String SOURCE = "source";

      public static final String SOURCE_VALUE ="4";

      /**
       * A key name, not a duration. The numeric timeout is TIME_OUT below.
       */
      public static final String PARAM_TIME_OUT = "time_out";

      public static final String TIMESTAMP = "timestamp";

    public static final String APP_TYPE = "appType";

    public static final String APP_SIGN = "appSign";

    public static final String SOURCE_ID = "sourceId";

      /**
       * Feedback requests send the message under "content" and the contact detail under "contact".
       */
      public static final String FEEDBACK_CONTENT = "content";

      public static final String FEEDBACK_CONTACT = "contact";


    public static final String TOGGLE_UPLOAD_USER_INFO = "toggle_upload_user_info";

    public static final String URL = "url";

    /**
     * 返回编码的字段名
     */
    public static final String CALLBACK = "callback";

    /**
     * A plain int constant. Nothing shown here assigns it a meaning.
     */
    public static final int ROOM_CHANGE = 11;

    public final static String COM_URL_HEAD = "COM_URL_HEAD";

    /**
     * A long value of 2000. No unit is stated in this class.
     */
    public static final long TIME_OUT = 2000;

    public static final String ROOM_CHOOSE = "room";


    /**
     * Key names for token fields in maps. Not to be confused with ComUrls.Token, which holds a
     * URL.
     */
    public static class Token {
        public final static String REFRESH_TOKEN = "refreshToken";
        public final static String ACCESS_TOKEN = "accessToken";
        public final static String AUTH_MODEL = "authModel";

    }

    public static class Log{

        /**
         * 日志数据的key
         */
        public static final String LOG_DATA = "logData";

    }

    /**
     * Combines the three numeric app type values (1, 2 and 3) with string keys for flags stored
     * under the app type.
     */
    public static class AppType {
        //type1 平台
        public static final int PLATFORM = 1;
        /**
         * TO_B sits between PLATFORM (1) and OTHER (3).
         */
        public static final int TO_B = 2;
        //type3 其他
        public static final int OTHER = 3;

        public static final String SP_KEY_EMAIL = "useEmail";
        public static final String USE_BIRTHDAY = "useBirthday";

        /**
         * The key under which the app type value itself is stored. The next two keys hold related
         * flags.
         */
        public static final String APPTYPE_SP_KEY = "clifeAppType";
        public static final String APPTYPE_SP_KEY_THIRDACCOUNT = "thirdAccount";
        public static final String APPTYPE_SP_KEY_FRIEND = "useFriend";

    }

    /**
     * Key names for user requests. THIRD_TYPE uses the generic key "type", so it can clash with
     * any other "type" entry in the same map.
     */
    public static class User {


        /**
         * 用户Id共用的字段,包括设备列表中的主人id
         */
        public final static String USER_ID = "userId";

        /**
         * 用户账号名
         */
        public final static String USER_NAME = "userName";

        /**
         * 用户第三方使用类型
         */
        public final static String THIRD_TYPE = "type";

        /**
         * 用户第三方账号id
         */
        public final static String THIRD_ID = "thirdId";

        /**
         * 用户的账号名
         */
        public final static String ACCOUNT = "account";

        /**
         * 用于重置密码的验证码的字段
         */
        public final static String CODE = "code";

        /**
         * 验证码的随机数
         */
        public final static String RANDOM = "random";
        /**
         * 修改密码用的旧密码字段
         */
        public final static String OLD_PASSWORD = "oldPassword";

        /**
         * 修改密码用的新密码字段
         */
        public final static String PASSWORD = "password";

        /**
         * 获取登录时间的字段
         */
        public final static String LOGIN_TIME = "loginTime";

        /**
         * 搜索的关键字
         */
        public final static String KEYWORD = "keyword";


        // ============ 用户资料项 start =========================/
        /**
         * 用户电话号码
         */
        public final static String PHONE = "phone";

        /**
         * 用户邮箱
         */
        public final static String EMAIL = "email";

        /**
         * 用户生日
         */
        public final static String BIRTHDAY = "birthday";

        /**
         * 用户头像
         */
        public final static String AVATAR = "avatar";

        /**
         * 用户身高
         */
        public final static String HEIGHT = "height";

        /**
         * 用户体重
         */
        public final static String WEIGHT = "weight";

        /**
         * 用户城市
         */
        public final static String CITY = "city";

        /**
         * 用户性别性别
         */
        public final static String SEX = "sex";

        /**
         * 用户状态
         */
        public final static String STATUS = "status";

        // ============ 用户资料项 end =========================/

        /**
         * 同步的字段
         */
        public final static String SYNC = "sync";

    }

    /**
     * URL repeats the top-level ComParamContant.URL value "url".
     */
    public static class WebView {

        public final static String URL = "url";
        public final static String TITLE = "title";
    }
    /**
     * The key names under which the app id and signature are sent.
     */
    public static class AppSecret {

        public final static String APP_ID = "appId";

        public final static String SIGN = "sign";

    }

}
