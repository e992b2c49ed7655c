/*
 * Central login state. A lazily created singleton holds the current screen's callback, while the
 * token and the profile live in TokenManager and UserManager. Password login and third-party login
 * both end in onAuthReceived, which saves the token, fetches the user, posts LoginEvent and then
 * calls loginSuccess. The login type is kept in shared preferences as isThirdLogin plus loginType.
 * setLoginCallback must come before bind or toBindThirdAccount, because both read mLoginCallback
 * when they start.
 */
package com.calsalio.account.manager;

import android.text.TextUtils;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.callback.IBindThirdAccountCallbck;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录状态管理：登录后保存token和用户资料，第三方帐号登录与绑定，退出登录
 */
public class LoginManager {

    // loginType: 1手机 2邮箱 3微信 4微博
    public static final String LOGIN_TYPE = "loginType";

    private static LoginManager mInstance;
    /**
     * Set by setLoginCallback; it may be null, and every use checks for that.
     */
    private IQueryFirstLoginCallback mLoginCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    public static boolean isLogin() {
        // Delegates entirely to LoginApi; this class keeps no login flag of its own.
        return LoginApi.isLogin();
    }

    /**
     * 退出登录：清除token和用户资料
     */
    public static void logout() {
        TokenManager.getInstance().clearAuth();
        // The cast selects the UserModel overload of setUserModel, because a String overload is
        // also used in onAuthReceived.
        UserManager.getInstance().setUserModel((UserModel) null);
        EventBus.getDefault().post(new LogoutEvent());
    }

    public void notifyLogin(boolean login) {
        EventBus.getDefault().post(new LoginEvent(login));
    }

    public LoginManager setLoginCallback(IQueryFirstLoginCallback callback) {
        mLoginCallback = callback;
        return this;
    }

    /**
     * 记录第三方登录类型(1微信 -> 3, 2微博 -> 4)
     */
    public void hadleLoginType(String type) {
        // Type "1" maps to loginType 3 and "2" to 4. Any other type, such as "3", sets
        // isThirdLogin but leaves the earlier loginType in place.
        SharePreferencesUtil.putBoolean(AppContext.getInstance().getAppContext(), "isThirdLogin", true);
        if ("1".equals(type)) {
            SharePreferencesUtil.putInt(AppContext.getInstance().getAppContext(), LOGIN_TYPE, 3);
        } else if ("2".equals(type)) {
            SharePreferencesUtil.putInt(AppContext.getInstance().getAppContext(), LOGIN_TYPE, 4);
        }
    }

    /**
     * 帐号密码登录成功后记录登录类型
     */
    public void handleAccountLoginType(String account) {
        SharePreferencesUtil.putBoolean(AppContext.getInstance().getAppContext(), "isThirdLogin", false);
        // Email is tested before phone. An account matching neither leaves loginType unchanged,
        // although isThirdLogin has already been set to false.
        if (StringUtils.isEmail(account)) {
            SharePreferencesUtil.putInt(AppContext.getInstance().getAppContext(), LOGIN_TYPE, 2);
        } else if (StringUtils.isPhoneNum(account)) {
            SharePreferencesUtil.putInt(AppContext.getInstance().getAppContext(), LOGIN_TYPE, 1);
        }
    }

    /**
     * 第三方帐号登录(已登录过的帐号不同步资料)
     */
    public void bind(String type, UserModel userModel) {
        // Sends sync "0"; SetPersonalInfoActivity passes "1" after the user has filled in profile
        // data.
        bind(type, "0", userModel);
    }

    /**
     * 第三方帐号登录，sync为1时用userModel的资料作为帐号资料
     */
    public void bind(final String type, String sync, final UserModel userModel) {
        // Captured into a final local, so the response goes to the screen that started the request
        // even if the callback is replaced meanwhile.
        final IQueryFirstLoginCallback callback = mLoginCallback;
        ThirdApi.bind(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                hadleLoginType(type);
                // thirdId and type pass through untouched and reach loginSuccess once the profile
                // has loaded.
                onAuthReceived(data, callback, userModel.getThirdId(), type);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) {
                    callback.queryError(code, msg);
                }
            }
        }, type, sync, userModel, -1);
    }

    /**
     * 把第三方帐号绑定到当前登录的帐号上
     */
    public void toBindThirdAccount(final String thirdId, final String thirdType) {
        // Captured now for the same reason as in bind.
        final IQueryFirstLoginCallback callback = mLoginCallback;
        ThirdApi.accountRelate(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                if (callback != null) {
                    // No auth data is read from this response; the callback only hears
                    // loginSuccess with the ids passed in, never bindSuccess.
                    callback.loginSuccess(thirdId, thirdType);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A callback that also implements IBindThirdAccountCallbck gets bindFailure
                // instead of queryError.
                if (callback instanceof IBindThirdAccountCallbck) {
                    ((IBindThirdAccountCallbck) callback).bindFailure(code, msg);
                } else if (callback != null) {
                    callback.queryError(code, msg);
                }
            }
        }, thirdId, thirdType, UserManager.getInstance().getUserModel());
    }

    /**
     * 收到云端授权(token)后保存，再取用户资料，最后通知登录成功
     */
    void onAuthReceived(String authData, final IQueryFirstLoginCallback callback, final String thirdId, final String type) {
        // Package-private, because HetLogin in this package calls it too. A missing or empty
        // access token becomes queryError(-1, ...), and nothing is saved.
        AuthModel authModel = GsonUtil.getGsonInstance().fromJson(authData, AuthModel.class);
        if (authModel == null || TextUtils.isEmpty(authModel.getAccessToken())) {
            if (callback != null) {
                callback.queryError(-1, "no access token");
            }
            return;
        }
        // The token is stored before the profile request is sent. If that request fails, the token
        // stays stored while the callback gets queryError.
        TokenManager.getInstance().setAuthModel(authModel);
        UserApi.get(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                // The profile is cached before LoginEvent is posted, and the callback runs last.
                UserManager.getInstance().setUserModel(data);
                notifyLogin(true);
                if (callback != null) {
                    callback.loginSuccess(thirdId, type);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (callback != null) {
                    callback.queryError(code, msg);
                }
            }
        }, -1);
    }
}
