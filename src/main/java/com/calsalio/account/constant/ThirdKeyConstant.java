/*
 * A lazily created singleton holds the keys and the redirect url for the third-party login
 * platforms. The values are set when the instance is built and are only read through getters.
 */
package com.calsalio.account.constant;

/**
 * 第三方平台(微信、新浪微博、QQ)的key
 */
public class ThirdKeyConstant {

    private static ThirdKeyConstant mInstance;

    private String mWeixinAppId = "YOUR_WEIXIN_APP_ID";
    private String mWeixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
    private String mSinaAppKey = "YOUR_SINA_APP_KEY";
    // 新浪微博授权回调页
    private String mDirectUrl = "https://api.weibo.com/oauth2/default.html";

    /**
     * The null check is repeated inside the lock, so two threads that both saw null still create
     * only one instance.
     */
    public static ThirdKeyConstant getInstance() {
        if (mInstance == null) {
            synchronized (ThirdKeyConstant.class) {
                if (mInstance == null) {
                    mInstance = new ThirdKeyConstant();
                }
            }
        }
        return mInstance;
    }

    public String getWeixinAppId() {
        return mWeixinAppId;
    }

    public String getWeixinAppSecret() {
        return mWeixinAppSecret;
    }

    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    public String getDirectUrl() {
        return mDirectUrl;
    }
}
