/*
 * Compares the installed app's version code with the main version the server reports and tells a
 * listener whether an upgrade exists. One shared instance reads versionName and versionCode once,
 * in its constructor. getInstance also stores the latest context, which the one-argument check
 * uses to look up the package name. checkAppVersion sends the request through AppVersionApi and,
 * on success, parses the JSON into AppVersionModel before comparing.
 */
package com.calsalio.version.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SystemInfoUtils;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;

/**
 * app版本管理
 */
public class AppVersionManager {

    /**
     * Type sent by the one-argument check; the other two codes are alternatives for the
     * three-argument overload.
     */
    public static final String APP_TYPE = "1";
    public static final String APP_TYPE_H5 = "5";
    public static final String APP_TYPE_PLUG = "3";
    private static AppVersionManager mInstance = null;

    private static Context mContext;

    private int mNewVersion;

    public String mAppVersionName;

    private int mCurVersionCode;

    /**
     * If the package lookup fails the name stays null and the code stays 0, so any positive server
     * version counts as newer.
     */
    public AppVersionManager(Context context) {

        PackageManager man = context.getPackageManager();
        try {
            PackageInfo info = man.getPackageInfo(context.getPackageName(), 0);
            mAppVersionName = info.versionName;
            mCurVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static AppVersionManager getInstance(Context context) {

        mContext = context;
        // Double-checked creation: only the first call builds the instance, while every call
        // replaces the stored context.
        if (mInstance == null)
            synchronized (AppVersionManager.class) {
                if (mInstance == null) {
                    mInstance = new AppVersionManager(context);
                }
            }
        return mInstance;
    }

    /**
     * 检查app版本信息
     */
    public void checkAppVersion(final OnAppVersionListenr appVersionListenr) {

        checkAppVersion(appVersionListenr, SystemInfoUtils.getPackageName(mContext), APP_TYPE);
    }

    /**
     * 检查app版本信息
     */
    public void checkAppVersion(final OnAppVersionListenr appVersionListenr, String appSign, String appType) {
        AppVersionApi.getAppLastVersionInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String jsonData, int requestId) {
                // A null body calls neither listener method.
                if (jsonData != null) {
                    AppVersionModel appVersionModel = GsonUtil.getGsonInstance().fromJson(jsonData,
                            AppVersionModel.class);
                    // A missing main version counts as 0; for example, installed code 12 against
                    // server 0 reports no new version.
                    mNewVersion = Integer.valueOf(appVersionModel.getMainVersion() == null ? "0" : appVersionModel
                            .getMainVersion());
                    if (mCurVersionCode < mNewVersion) {
                        appVersionListenr.hasNewVersion(appVersionModel);

                    }else{
                        // An equal or lower server version comes back through the failure callback
                        // with code -1234.
                        appVersionListenr.checkAppVersionFailure(-1234,"没有新版本");
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                appVersionListenr.checkAppVersionFailure(errCode, errMsg);
            }
        }, appSign, appType, -1);
    }

    public interface OnAppVersionListenr {

        void hasNewVersion(AppVersionModel result);

        void checkAppVersionFailure(int errCode, String errMsg);

    }
}
