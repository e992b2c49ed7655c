/*
 * Drives a Weibo OAuth sign-in and then a first-login check against the app server.
 * startSinaWeiboLogin stores the listener and SSO handler and asks the handler to authorize, with
 * this object as the auth listener. On a valid token, onComplete fetches the user profile from
 * users/show and parses it into a UserModel. query then asks the server whether that third-party
 * id has logged in before, and reports isFirstLogin or notFirstLogin. Failures, cancellation and
 * SDK exceptions go to queryError. unionId, avatar_hd and sex are written during parsing and read
 * afterwards, and the binding flag makes parsing also report the third id through
 * getThirdIdSuccess.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 新浪微博授权登录
 */
public class SinaWeiboLogin implements WeiboAuthListener {

    /**
     * Same endpoint path as the one getSinaWeiboUserInfo builds when the weibo.api.host system
     * property is not set.
     */
    public static final String SINA_WEBO_INFO = "https://api.weibo.com/2/users/show.json";
    private static SinaWeiboLogin mInstance;
    private Context mContext;
    /**
     * Kept as this default unless the constructor receives a non-empty state.
     */
    public String mState = "clife_wx_login";
    private Oauth2AccessToken mAccessToken;                              // 账号授权期间连接服务，验证用户是否有效
    private SsoHandler mSinaSsoHandler;
    private IQueryFirstLoginCallback mListener;

    /**
     * Written by parseSinaWeiboData; cleared to an empty string when the URL ends in 0/0 or 0/1.
     */
    private String avatar_hd;
    /**
     * Set from the profile's idstr during parsing and then passed to the first-login query, so
     * parsing must run first.
     */
    private String unionId;
    /**
     * 1 for gender m and 2 for anything else; it keeps the last parsed value between logins on the
     * same instance.
     */
    private int sex = 1;
    /**
     * Once set to true by the binding overload, it is not reset by a later call to the
     * two-argument overload on the same instance.
     */
    private boolean isBind = false;                                        //  判断是否去绑定

    public SinaWeiboLogin(Context context, String state) {
        if (!TextUtils.isEmpty(state)) {
            mState = state;
        }
        mContext = context;
    }

    /**
     * 微博的登陆代码
     */
    public void startSinaWeiboLogin(IQueryFirstLoginCallback listener, SsoHandler sinaSsoHandler) {
        this.mListener = listener;
        this.mSinaSsoHandler = sinaSsoHandler;
        // The handler reports back to onComplete, onCancel or onWeiboException on this object, and
        // each of them uses mListener, so the listener is stored before authorizing.
        mSinaSsoHandler.authorize(this);
    }

    /**
     * 微博第三方绑定代码
     */
    public void startSinaWeiboLogin(IQueryFirstLoginCallback listener, SsoHandler sinaSsoHandler, boolean isToBind) {
        this.isBind = isToBind;
        startSinaWeiboLogin(listener, sinaSsoHandler);
    }

    @Override
    public void onComplete(Bundle values) {       // 返回第一步：Oauth2.0  access_token
        // The parsed token is only used for the validity check; the profile request gets the raw
        // access_token and uid strings from the bundle.
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        String idstr = values.getString("uid");
        String access_token = values.getString("access_token");
        if (mAccessToken.isSessionValid()) {                   // 判断是否成功拿到令牌
            CommonToast.showShortToast(mContext, "微博授权成功");
            // 第二步： 登陆
            getSinaWeiboUserInfo(access_token, idstr);
        } else {
            String code = values.getString("code");
            String message = "微博授权失败";
            if (!TextUtils.isEmpty(code)) {
                message = message + "Obtained the code: " + code;
            }
            // A missing or empty code gives error 0; otherwise the code is parsed as an int, e.g.
            // code 21327 yields queryError(21327, "微博授权失败Obtained the code: 21327").
            mListener.queryError(TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code), message);
        }
    }

    private void getSinaWeiboUserInfo(String access_token, String idstr) {
        // Asynchronous; the base host comes from the weibo.api.host system property, defaulting to
        // api.weibo.com, and the token and uid are handed to ThirdApi with the URL.
        ThirdApi.getSinaWeiboUserInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int requestId) {
                if (o != null) {
                    try {
                        UserModel userModel = parseSinaWeiboData(o);            // 解析授权后拿到的基本资料
                        if (userModel != null) {
                            // Only a non-null model reaches the first-login query. A null response
                            // body ends the flow with no listener call at all; an exception while
                            // parsing is reported through queryError.
                            query(unionId, userModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also catches the NullPointerException that parseSinaWeiboData throws
                        // when the body is not valid JSON, reporting it with code 0.
                        mListener.queryError(0, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                mListener.queryError(errCode, errMsg);
                LogUtils.i("新浪微博：获取用户信息失败");
            }
        }, System.getProperty("weibo.api.host", "https://api.weibo.com") + "/2/users/show.json", access_token, idstr);
    }


    /**
     * Asks the server whether this third-party id of type 2 has logged in before. A null body is
     * ignored with no listener call, and a missing or non-integer first field is reported as error
     * 0.
     */
    private void query(String idstr, final UserModel userModel) {
        ThirdApi.query(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int requestId) {
                if (o != null) {
                    try {
                        JSONObject userInfo = new JSONObject(o);
                        // Only 0 means first login; any other value, such as 1, goes to
                        // notFirstLogin.
                        int isFirst = userInfo.getInt("first");
                        if (isFirst == 0) {
                            mListener.isFirstLogin(userModel);
                        } else {
                            mListener.notFirstLogin(userModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mListener.queryError(0, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                mListener.queryError(errCode, errMsg);
            }
        }, idstr, "2", -1);
    }


    /**
     * Maps the users/show response onto a new UserModel and fills the shared fields unionId,
     * avatar_hd and sex. If the text is not valid JSON, jsonObject stays null and the next use
     * throws, which the caller's catch turns into queryError.
     */
    private UserModel parseSinaWeiboData(String values) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString returns an empty string for absent keys, so missing profile fields become
        // empty rather than null.
        unionId = jsonObject.optString("idstr");
        String name = jsonObject.optString("name");
        avatar_hd = jsonObject.optString("avatar_hd");                  // 高分辨率大头像
        if (avatar_hd.endsWith("0/0") || avatar_hd.endsWith("0/1")) {
            avatar_hd = "";
        }
        String gender = jsonObject.optString("gender");
        String location = jsonObject.optString("location");
        // Any value other than m, including an absent gender, maps to 2.
        if ("m".equals(gender)) {
            sex = 1;
        } else {
            sex = 2;
        }

        LogUtils.i("新浪微博：response:" + values.toString());
        UserModel thirdLoginUserModel = new UserModel();
        thirdLoginUserModel.setThirdId(unionId);
        // Type 2 here matches the type passed to query and to getThirdIdSuccess.
        thirdLoginUserModel.setType("2");
        thirdLoginUserModel.setUserName(name);
        thirdLoginUserModel.setAvatar(avatar_hd);
        thirdLoginUserModel.setCity(location);
        thirdLoginUserModel.setSex("" + sex);
        // The profile does not supply these fields, so fixed defaults are filled in.
        thirdLoginUserModel.setBirthday("1990-01-01");
        thirdLoginUserModel.setEmail("");
        thirdLoginUserModel.setHeight("163");
        thirdLoginUserModel.setWeight("48000");
        // Runs before the model is returned, so in binding mode the listener hears
        // getThirdIdSuccess before the first-login result.
        if (isBind) {
            /** 二合一接口传参 */
            mListener.getThirdIdSuccess(unionId, "2");
        }
        return thirdLoginUserModel;
    }


    @Override
    public void onWeiboException(WeiboException e) {
        // Shows the toast and also reports the error to the listener with code 0.
        CommonToast.showShortToast(mContext, "Auth exception : " + e.getMessage());
        mListener.queryError(0, e.getMessage());
    }


    @Override
    public void onCancel() {
        // Cancellation is reported as an error with code 0, not through a separate callback.
        mListener.queryError(0, "取消授权");
    }

}
