/*
 * Keeps the logged-in user's AuthModel in memory, in an ACache named auth_model under the key
 * authModel, and in the LitePal database. Each update is also copied into the basic SDK's own
 * TokenManager. getAuthModel prefers the cached model and falls back to the newest database row
 * when that model is missing or its token is empty. A refresh failure cancels and clears the
 * queued requests, then posts a RefreshTokenErrorEvent.
 */
package com.calsalio.common.business.manager;

import android.text.TextUtils;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

/**
 * 授权管理模块，用于存放用户登录后accessToken信息
 */
public class TokenManager {
    private static TokenManager instance;

    private static ACache mCache;

    private TokenManager() {
        // The cache is opened here, so it exists before the first getAuthModel call. The in-memory
        // model starts with an empty access token.
        mCache = ACache.get(AppContext.getInstance().getAppContext(), AUTH_MODEL);
        authModel = new AuthModel();
        authModel.setAccessToken("");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    private AuthModel authModel;
    private static final String AUTH_MODEL = "auth_model";

    /**
     * After clearAuth the cache holds a model with an empty token, so the lookup falls through to
     * DataSupport.findLast, which returns the newest saved row. That row is the cleared model that
     * clearAuth also saved. The result can be null, which isLogin checks for.
     */
    public AuthModel getAuthModel() {
        AuthModel am = (AuthModel) mCache.getAsObject("authModel");
        if (am != null && !TextUtils.isEmpty(am.getAccessToken()))
            authModel = am;
        else
            authModel = DataSupport.findLast(AuthModel.class);

        return authModel;
    }

    /**
     * A null model is ignored. A non-null one is stored in memory, then in the cache, then in the
     * SDK, and last in the database.
     */
    public void setAuthModel(AuthModel authModel) {
        if (authModel != null) {
            this.authModel = authModel;
            mCache.put("authModel", authModel);
            setBasicSdkAuth(authModel);
            authModel.save();
        }
    }

    private void setBasicSdkAuth(AuthModel authModel) {
        System.out.println("++++++  setBasicSdkAuth " + authModel.toString());
        com.calsalio.basic.data.api.token.model.AuthModel basicAuth = new com.calsalio.basic.data.api.token.model.AuthModel();
        basicAuth.setAccessToken(authModel.getAccessToken());
        basicAuth.setAccessTokenExpires(authModel.getAccessTokenExpires());
        basicAuth.setRefreshToken(authModel.getRefreshToken());
        basicAuth.setRefreshTokenExpires(authModel.getRefreshTokenExpires());
        com.calsalio.basic.data.api.token.TokenManager.getInstance().setAuthModel(basicAuth);
    }

    /**
     * Writes a new model with an empty token to the cache and the database instead of deleting
     * anything, so both getAuthModel sources then read as logged out.
     */
    public void clearAuth() {
        authModel = new AuthModel();
        authModel.setAccessToken("");
        mCache.put("authModel", authModel);
        authModel.save();
    }

    public boolean isLogin() {
        // getAuthModel runs twice here, and each run reads the cache again.
        return getAuthModel() != null && !getAuthModel().getAccessToken().isEmpty();
    }

    public void refreshTokenErrorDeal(int code, String message) {
        // Queued requests are cancelled and dropped before the event is posted. The event falls
        // back to the string resource when message is null, but the log gets the message
        // unchanged.
        NetworkQueueManager.getInstance().removeAll();
        RefreshTokenErrorEvent refreshTokenErrorEvent = new RefreshTokenErrorEvent();
        refreshTokenErrorEvent.message =
                message != null ? message : AppContext.getInstance().getAppContext().getString(R.string.refresh_token_errror);
        refreshTokenErrorEvent.code = code;
        LogUtils.e("RefreshTokenErrorEvent", message);
        EventBus.getDefault().post(refreshTokenErrorEvent);
    }
}
