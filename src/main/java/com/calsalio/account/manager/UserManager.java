/*
 * Lazily created singleton that fronts UserApi calls and keeps the signed-in user's profile cached
 * in memory and in a LitePal table. Successful profile-changing calls go through setUserModel. It
 * stamps a login time, saves or updates the row matched by userId or thirdId, and posts a
 * UserInfoEvent on the default EventBus. getUserModel serves the cached model and falls back to
 * the row with the newest login time, but only while LoginManager reports a login. A separate
 * registered flag lives in SharedPreferences.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserManager {

    /**
     * Resolved when the singleton is constructed, so AppContext must already hold the application
     * context before the first getInstance call.
     */
    private Context mContext = AppContext.getInstance().getAppContext();
    /**
     * Preference file and key that hold the registered flag read and written below.
     */
    private String spName = "SP_CLife";
    private String userName = "userName";
    private UserModel mUserModel;
    private static UserManager mUserManger;


    /**
     * Caches and persists the response through setUserModel before forwarding it; an empty
     * response is not cached but is still forwarded.
     */
    public void getUserInfo(final ICallback<String> callback, String thirdId, String type) {
        UserApi.get(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int requestId) {
                setUserModel(o);
                callback.onSuccess(o, requestId);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                callback.onFailure(errCode, errMsg, requestId);
            }
        }, -1);
    }


    private UserManager() {
    }

    /**
     * Creates the single instance on first use; the null check is repeated inside the lock so two
     * racing threads do not both construct it.
     */
    public static UserManager getInstance() {

        if (mUserManger == null) {
            synchronized (UserManager.class) {
                if (mUserManger == null) {
                    mUserManger = new UserManager();
                }
            }
        }
        return mUserManger;
    }

    /**
     * On success the locally built model that was sent is cached, not the server response o, which
     * is only forwarded.
     */
    public void modifyPersonalInfo(final ICallback callback, final UserModel userModel, int requestId) {
        UserApi.update(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestId) {
                setUserModel(userModel);
                callback.onSuccess(o, requestId);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                callback.onFailure(errCode, errMsg, requestId);
            }
        }, userModel, requestId);
    }

    /**
     * The response is cast to String and taken as the new avatar URL. A null response calls
     * neither callback method.
     */
    public void uploadAvatar(final ICallback callback, File file, int requestId) {
        UserApi.uploadAvatar(new ICallback() {
            @Override
            public void onSuccess(Object o, int requestId) {
                if (o != null) {
                    String avatar = (String) o;
                    // Uses the cached model, reloading it from the database when needed. The copy
                    // gets the new avatar and is then persisted through setUserModel.
                    UserModel currentModel = getUserModel();
                    if (currentModel != null) {
                        UserModel copyUserModel = currentModel.getCopyModel(currentModel);
                        copyUserModel.setAvatar(avatar);
                        setUserModel(copyUserModel);
                    }
                    // Forwarded even when there is no cached model to update.
                    callback.onSuccess(o, requestId);
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                callback.onFailure(errCode, errMsg, requestId);
            }
        }, file, requestId);
    }

    public void setPassword(final ICallback callback, String oldPassword, String newPassword) {
        // Passed straight through with request id -1; the cache is not touched.
        UserApi.changePassword(callback, oldPassword, newPassword, -1);
    }

    public void searchByAccount(final ICallback<UserModel> callback, final String account) {
        UserApi.getUserByAccount(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int requestId) {
                // Gson parses the body directly, so a body that is not valid JSON makes fromJson
                // throw inside this callback.
                UserModel searchedModel = GsonUtil.getGsonInstance().fromJson(result, UserModel.class);
                callback.onSuccess(searchedModel, requestId);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                callback.onFailure(errCode, errMsg, requestId);
            }
        }, account, -1);
    }

    public void searchByKeyword(final ICallback callback, String keyWord) {
        UserApi.search(callback, keyWord, -1);
    }

    public void setRegistered(boolean flag) {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(userName, flag);
        // commit writes synchronously, so the flag is stored when this method returns.
        editor.commit();
    }

    public boolean isRegisted() {
        boolean flag = false;
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        flag = sp.getBoolean(userName, false);
        return flag;
    }

    @Nullable
    public UserModel getUserModel() {
        // When not logged in this returns null even if a model is cached.
        if (LoginManager.isLogin()) {
            if (null == mUserModel || TextUtils.isEmpty(mUserModel.getUserId())) {
                // Newest loginTime first; since setUserModel stamps the current time on each save,
                // the most recently stored model is picked.
                List<UserModel> list = DataSupport.order("loginTime desc").find(UserModel.class);
                if (null != list && list.size() > 0) {
                    mUserModel = list.get(0);
                }
            }
            return mUserModel;
        }
        return null;
    }

    @Nullable
    public UserModel getUserModelForThird() {
        // Same lookup as getUserModel: the login check, then the cached model or the newest stored
        // row.
        if (LoginManager.isLogin()) {
            if (null == mUserModel || TextUtils.isEmpty(mUserModel.getUserId())) {
                List<UserModel> list = DataSupport.order("loginTime desc").find(UserModel.class);
                if (null != list && list.size() > 0) {
                    mUserModel = list.get(0);
                }
            }
            return mUserModel;
        }
        return null;
    }


    public void setUserModel(String data) {
        // Empty data is ignored and leaves the cache unchanged.
        if (!TextUtils.isEmpty(data)) {
            setUserModel(GsonUtil.getGsonInstance().fromJson(data, UserModel.class));
        }
    }

    /**
     * Caches the model, stamps it, persists it and notifies subscribers. A model with an empty
     * userId and thirdId abc is matched by thirdId, and a model with a userId is matched by
     * userId. A matched row is updated, otherwise a new one is saved. With both ids empty nothing
     * is stored, but the model is still cached and the event is posted.
     */
    public void setUserModel(UserModel userModel) {
        if (null != userModel) {
            mUserModel = userModel;
            // The stamp makes this model the newest row for getUserModel's loginTime ordering.
            mUserModel.setLoginTime(String.valueOf(System.currentTimeMillis()));
            if (TextUtils.isEmpty(mUserModel.getUserId()) && !TextUtils.isEmpty(mUserModel.getThirdId())) {
                List<UserModel> list = DataSupport.where("thirdId = ? ", mUserModel.getThirdId()).find(UserModel.class);
                if (null == list || list.isEmpty()) {
                    mUserModel.save();
                } else {
                    mUserModel.updateAll("thirdId = ? ", mUserModel.getThirdId());
                }
            } else if (!TextUtils.isEmpty(mUserModel.getUserId())) {
                List<UserModel> list = DataSupport.where("userId = ? ", mUserModel.getUserId()).find(UserModel.class);
                if (null == list || list.isEmpty()) {
                    mUserModel.save();
                } else {
                    mUserModel.updateAll("userId = ? ", mUserModel.getUserId());
                }
            } else {
                LogUtils.e("UserManager", "userModel is illegal, please check");
            }
            notifyUserInfoChange();
        } else {
            // A null model clears the cache without touching the database or posting an event.
            mUserModel = userModel;
        }
    }


    /* 通知用户信息发生改变 */
    private void notifyUserInfoChange() {
        LogUtils.e( "修改用户资料成功============notifyUserInfoChange");
        UserInfoEvent userInfoEvent = new UserInfoEvent();
        // Subscribers get an empty event and must read the new data through getUserModel.
        EventBus.getDefault().post(userInfoEvent);
    }


}
