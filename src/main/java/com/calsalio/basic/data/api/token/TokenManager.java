/*
 * A singleton that keeps the AuthModel in memory, mirrors it in ACache under one key, and loads it
 * lazily on the first read. Reads, writes and clears are synchronized on the instance. When a
 * refresh fails, the tokens are cleared and a logout event is posted.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.ACache;

/**
 * Tokens of the basic layer (given by the common TokenManager at login), kept in memory and in
 * the basic cache.
 */
public class TokenManager {
    private static final String KEY = "basicAuthModel";
    private static TokenManager instance;
    private AuthModel mAuthModel;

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

    private ACache cache() {
        // Null until AppDelegate has a context; until then only the in-memory value is used.
        return AppDelegate.getAppContext() == null ? null : ACache.get(AppDelegate.getAppContext());
    }

    public synchronized AuthModel getAuthModel() {
        // Only a null field triggers the cache read. If the cache has no entry, the field stays
        // null and the cache is read again next time.
        if (mAuthModel == null && cache() != null) {
            mAuthModel = (AuthModel) cache().getAsObject(KEY);
        }
        return mAuthModel;
    }

    public synchronized void setAuthModel(AuthModel authModel) {
        mAuthModel = authModel;
        if (cache() != null) {
            cache().put(KEY, authModel);
        }
    }

    public boolean isLogin() {
        AuthModel model = getAuthModel();
        // A model with a null or empty access token counts as logged out.
        return model != null && !TextUtils.isEmpty(model.getAccessToken());
    }

    public synchronized void clearAuth() {
        mAuthModel = null;
        if (cache() != null) {
            cache().remove(KEY);
        }
    }

    /**
     * Time of a request in milliseconds.
     */
    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * The login can no longer be refreshed: the tokens are dropped and "refreshTokenError" is
     * posted with the message.
     */
    public void refreshTokenErrorDeal(int code, String msg) {
        clearAuth();
        // The subjects are shared by all RxManage instances, so every screen listening on this tag
        // through its own RxManage gets the message.
        RxManage.getInstance().post("refreshTokenError", msg);
    }
}
