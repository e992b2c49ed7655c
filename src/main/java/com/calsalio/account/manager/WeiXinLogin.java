/*
 * Drives a WeChat OAuth login from the auth request to the caller's result. startWeixinLogin
 * registers the app with the WeChat SDK and sends an auth request. The WeChat reply must then be
 * passed to onResp, which trades the returned code for a token, fetches the user profile and
 * builds a UserModel. It then either reports the third-party id for binding or asks the backend
 * whether this is a first login. Every step reports through the single listener in mListener, and
 * the token, openId and unionid fields are written by one step and read by the next. A second
 * login started before the first ends replaces that listener and those fields.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLogin {

    public final static String SCOPE_USERINFO = "snsapi_userinfo";
    public final static String WEIXIN_LOGIN_AUTH = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public final static String WEIXIN_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";

    // 微信接口的主机，可用系统属性weixin.api.host改指(测试时指向本机)
    public final static String WEIXIN_HOST = "https://api.weixin.qq.com";

    /**
     * Sent as the state of every auth request. It is static, so any constructor given a non-empty
     * state replaces it for all instances, including the singleton.
     */
    public static String mState = "vendor_wx_login";
    protected String access_token;
    protected String openId;
    protected String unionid;
    /**
     * Overwritten by parseWeixinData with optInt, which yields 0 when the profile has no "sex"
     * key.
     */
    private int sex = 1;

    private String avatarUrl;
    private String nickName;

    private static WeiXinLogin mInstance;
    private IWXAPI api;
    private IQueryFirstLoginCallback mListener;
    private String mWeixinAppId;
    private String mWeixnAppSecret;
    /**
     * Read in getWeixinInfo to choose between reporting an id for binding and running the
     * first-login query. It is never reset after a login, so it stays in force until set again.
     */
    private boolean isToBind = false;
    private Context mContext;
    /**
     * 第三方key，秘钥常量类
     */
    private ThirdKeyConstant mThirdKeyConstant;
    private UserManager mUserManager;

    public void setToBind(boolean toBind) {
        this.isToBind = toBind;
    }

    public boolean isToBind() {
        return this.isToBind;
    }

    /**
     * The singleton is built from the current static mState, so the constructor keeps the same
     * state value.
     */
    public static WeiXinLogin getInstance() {
        if (mInstance == null) {
            synchronized (WeiXinLogin.class) {
                mInstance = new WeiXinLogin(mState);
            }
        }
        return mInstance;
    }

    public IWXAPI getWXApi() {
        return api;
    }

    /**
     * Collaborators and the context are captured once here. Every later step reads them, including
     * the callbacks that run after the auth activity has finished.
     */
    public WeiXinLogin(String state) {
        if (!TextUtils.isEmpty(state)) {
            mState = state;
        }
        mThirdKeyConstant = ThirdKeyConstant.getInstance();
        mUserManager = UserManager.getInstance();
        mContext = AppContext.getInstance().getAppContext();
    }

    public void startWeixinLogin(IQueryFirstLoginCallback listener) {
        startWeixinLogin(listener, mThirdKeyConstant.getWeixinAppId(), mThirdKeyConstant.getWeixinAppSecret());
    }

    /**
     * The flag must be set before the request goes out, because it is only read once the profile
     * arrives.
     */
    public void startWeixinLogin(IQueryFirstLoginCallback listener, boolean isToBind) {
        this.isToBind = isToBind;
        startWeixinLogin(listener);
    }


    /**
     * A null app id throws before anything is registered, while a null secret is stored as given.
     * The listener is stored before the install check so the same listener gets either the
     * immediate error or the later results from onResp.
     */
    private void startWeixinLogin(IQueryFirstLoginCallback listener, String weixinAppId, String weixnAppSecret) {
        if (weixinAppId == null) {
            throw new UnsupportedOperationException("the WeixinAppId cannot be null");
        } else {
            this.mWeixinAppId = weixinAppId;
            this.mWeixnAppSecret = weixnAppSecret;
        }
        // The app has to be registered with the SDK before isWXAppInstalled and sendReq are used.
        api = WXAPIFactory.createWXAPI(mContext, weixinAppId, true);
        api.registerApp(weixinAppId);

        this.mListener = listener;
        if (!api.isWXAppInstalled()) {
            listener.queryError(0, "系统检测到您未安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE_USERINFO;
            req.state = mState;
            api.sendReq(req);
        }
    }


    /**
     * Only the denied, cancelled and OK codes are handled. Any other error code just closes the
     * activity without calling the listener.
     */
    public void onResp(Activity aty, SendAuth.Resp resp) {
        LogUtils.e("Weixin====onResp");

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mListener != null) {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_auth_failure));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mListener != null) {
                    mListener.queryError(0, mContext.getResources().getString(R.string.three_login_cancel));
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                requestWeiXinToken(mContext, resp);
                break;
        }
        // Runs for every outcome, including success, because the token and profile requests go on
        // without the activity.
        finishAuthActivity(aty);
    }

    private void finishAuthActivity(Activity aty) {
        if (aty != null && !aty.isFinishing()) {
            aty.finish();
        }
    }

    private void requestWeiXinToken(Context aty, SendAuth.Resp resp) {
        String code = resp.code;
        weixin(aty, code);
    }

    /**
     * Exchanges the auth code for a token, sending app id, secret, code and the grant type
     * "authorization_code", with -1 as the request id. An empty response body produces no listener
     * call at all.
     */
    private void weixin(final Context aty, final String code) {
        ThirdApi.weixin(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int id) {
                if (!TextUtils.isEmpty(o)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                        }
                        return;
                    }
                    // optString returns an empty string for a missing key, so a reply without
                    // unionid passes "" on to the profile, bind and query steps.
                    openId = object.optString("openid");
                    access_token = object.optString("access_token");
                    unionid = object.optString("unionid");

                    getWeixinInfo(access_token, unionid, openId);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(aty, mContext.getResources().getString(R.string.three_login_failure));
                if (mListener != null) {
                    mListener.queryError(code, msg);
                }
            }
        }, weixinUrl(WEIXIN_LOGIN_AUTH), mThirdKeyConstant.getWeixinAppId(), mThirdKeyConstant.getWeixinAppSecret(), code, "authorization_code", -1);
    }

    /**
     * Swaps the fixed host prefix for the configured one. For example, WEIXIN_USER_INFO keeps
     * "/sns/userinfo" after the host, so the url must start with WEIXIN_HOST for the substring to
     * cut at the right place.
     */
    private static String weixinUrl(String url) {
        return System.getProperty("weixin.api.host", WEIXIN_HOST) + url.substring(WEIXIN_HOST.length());
    }

    /**
     * A null response body ends the flow silently. Any exception while parsing or dispatching is
     * reported as three_login_failure.
     */
    private void getWeixinInfo(final String access_token, final String unionid, final String openId) {
        ThirdApi.getWeixinInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int id) {
                if (o != null) {
                    try {
                        UserModel thirdUserModel = parseWeixinData(o);
                        // In bind mode the unionid is reported with type "1" at once and the
                        // parsed model is not used.
                        if (isToBind()) {
                            mListener.getThirdIdSuccess(unionid, "1");
                        } else {
                            if (mListener != null && thirdUserModel != null) {
                                WeiXinLogin.this.query(unionid, thirdUserModel);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (mListener != null) {
                    mListener.queryError(code, msg);
                }
            }
        }, weixinUrl(WEIXIN_USER_INFO), access_token, openId, -1);
    }

    /**
     * The backend answers with a "first" flag. A value of 0 goes to isFirstLogin and any other
     * value to notFirstLogin, both with the model built from the profile. A missing flag raises
     * JSONException and is reported as three_login_failure.
     */
    private void query(String unionid, final UserModel thirdUserModel) {
        ThirdApi.query(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int id) {
                if (o != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        int isFirst = jsonObject.getInt("first");
                        if (isFirst == 0) {
                            mListener.isFirstLogin(thirdUserModel);
                        } else {
                            mListener.notFirstLogin(thirdUserModel);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mListener.queryError(0, mContext.getResources().getString(R.string.three_login_failure));
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mListener.queryError(code, msg);
            }
        }, unionid, "1", -1);
    }


    private UserModel parseWeixinData(String data) {
        JSONObject userInfoJson = null;
        try {
            // Each character of the body is encoded as one ISO-8859-1 byte and then decoded as
            // UTF-8. Text that was read as Latin-1, such as a multibyte nickname, is rebuilt into
            // its real characters.
            String resp = URLDecoder.decode(URLEncoder.encode(data, "ISO8859-1"), "UTF-8");
            userInfoJson = new JSONObject(resp);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // When parsing above fails, userInfoJson is still null here. The resulting
        // NullPointerException reaches the catch in getWeixinInfo, which reports
        // three_login_failure.
        avatarUrl = userInfoJson.optString("headimgurl");
        nickName = userInfoJson.optString("nickname");
        String city = userInfoJson.optString("city");
        sex = userInfoJson.optInt("sex");

        // thirdId comes from the unionid field filled by the token step. Birthday, email, height
        // and weight are fixed values and are not taken from the WeChat profile.
        UserModel thirdLoginUserModel = new UserModel();
        thirdLoginUserModel.setThirdId(unionid);
        thirdLoginUserModel.setType("1");
        thirdLoginUserModel.setUserName(nickName);
        thirdLoginUserModel.setAvatar(avatarUrl);
        thirdLoginUserModel.setCity(city);
        thirdLoginUserModel.setSex(sex + "");
        thirdLoginUserModel.setBirthday("1990-01-01");
        thirdLoginUserModel.setEmail("");
        thirdLoginUserModel.setHeight("163");
        thirdLoginUserModel.setWeight("48000");
        return thirdLoginUserModel;
    }

    /**
     * 非首次登录绑定第三方账号
     *
     * @param callback
     * @param idstr
     * @param type
     */
    public void toBindThirdAccount(ICallback<String> callback, String idstr, String type) {
        // Links the given third-party id and type to the account held by UserManager.
        ThirdApi.accountRelate(callback, idstr, type, mUserManager.getUserModel());
    }
}
