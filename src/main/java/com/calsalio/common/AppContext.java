/*
 * Keeps process-wide SDK settings in one lazily created instance, with the app id, secret and two
 * intent actions held in static fields for the static getters. Every init overload ends in the
 * seven-argument form, which stores these values, starts the request manager, Fresco and LitePal,
 * and turns the email and friend flags on in shared preferences. The feature toggles write
 * booleans to shared preferences and return the instance for chaining. It also runs one-shot AMap
 * location lookups: startLocation checks permissions, baiduLocation opens a proxy, and the shared
 * callback trims the names, reports to the listener and tears the proxy down.
 */
package com.calsalio.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.common.utils.HttpUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.frescosupport.FrescoManager;
import com.calsalio.log.Logc;
import com.calsalio.usercenter.adapter.AMapLocationAdapter;
import com.calsalio.usercenter.utils.ChooseCityUtils;

import java.io.UnsupportedEncodingException;

import org.litepal.LitePalApplication;

import rx.functions.Action1;

/**
 * =====================================
 * <p>
 *
 *
 *          App入口为唯一的，管理App的全局，修改App底层配置源头，需谨慎更改此Context的配置
 *          App入口
 * <p>
 * =====================================
 */
public class AppContext {

    /**
     * Created lazily by getInstance, and every caller shares this one object.
     */
    private static AppContext instance;
    /**
     * BaseProxy starts this action after user-info events and the offline dialog; when it is empty
     * or null, BaseProxy opens the login screen instead.
     */
    private static String mainAction;
    /**
     * Started after the device-not-exist dialog; the shorter init overloads set it to the same
     * value as mainAction.
     */
    private static String deviceNotExistAction;
    private static Context appContext;
    private static String appSecret;
    /**
     * Only the four- and five-argument init set this, and initNewHetSdk passes it to AppDelegate.
     */
    private Application application;
    private static String appId;

    public int getBackDrawableRes() {
        return backDrawableRes;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Both stay -1 until initBaseLibTitleBar supplies resource ids, so the getters return -1
     * before that call.
     */
    private int backDrawableRes= -1;
    private int titleTextColor= -1;
    /**
     * 获取AppContext实例
     *
     * @return AppContext
     */
    public static AppContext getInstance() {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化HT-SDK 此方法为必须调用方法
     *
     * @param appId     账号平台提供
     * @param appSecret 请账号平台获取
     * @param action    差异化
     */
    public AppContext init(Application application, String appId, String appSecret, String action) {

        // Uses the same action for the main screen and for the device-not-exist screen.
        return init(application, appId, appSecret, action, action);
    }

    /**
     * Call this only after the four- or five-argument init, because those alone set application,
     * and appId and appSecret are only set by init.
     */
    public void initNewHetSdk() {
        HetBindUiSdkManager.getInstance().init();
        AppDelegate.setAppId(appId);
        AppDelegate.setAppSecret(appSecret);
        AppDelegate.init(application);
        AppDelegate.initActiveAndroid();
    }

    /**
     * 初始化HT-SDK 此方法为必须调用方法
     *
     * @param appId     账号平台提供
     * @param appSecret 请账号平台获取
     * @param action 差异化
     */
    public AppContext init(Application application, String appId, String appSecret, String action, String deviceAction) {
        String userAgent = "";
        try {
            // If the user agent cannot be encoded, the exception is printed and userAgent stays
            // empty; the finally block still records the application and finishes init with a pool
            // size of 4.
            userAgent = HttpUtils.genUserAgent(application.getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            this.application = application;
            return init(application, appId, appSecret, userAgent, 4, action, deviceAction);
        }

    }


    /**
     * 初始化HT-SDK 此方法为必须调用方法
     *
     * @param appId          账号平台提供
     * @param appSecret      请账号平台获取
     * @param threadPoolSize 网络线程池--默认为4
     * @param action 差异化
     */
    public AppContext init(Application application, String appId, String appSecret, String userAgent, int threadPoolSize, String action) {
        return init(application, appId, appSecret, userAgent, threadPoolSize, action, action);
    }


    /**
     * 初始化HT-SDK 此方法为必须调用方法
     *
     * @param appId          账号平台提供
     * @param appSecret      请账号平台获取
     * @param threadPoolSize 网络线程池--默认为4
     * @param action 差异化
     */
    public AppContext init(Application application, String appId, String appSecret, String userAgent, int threadPoolSize, String action, String deviceAction) {
        // appId and appSecret are static, so calling init a second time replaces them for every
        // caller.
        this.appId = appId;
        this.appSecret = appSecret;
        appContext = application.getApplicationContext();
        mainAction = action;
        deviceNotExistAction = deviceAction;
        //注册网络请求插件
        RequestManager.init(appContext, userAgent, threadPoolSize);
        //注册Fresco插件
        initFresco();
        //litePal数据库 初始化
        LitePalApplication.initialize(appContext);



        // 默认启用邮箱和好友
        isUseEmail(true);
        // Init runs both of these every time, so a caller who wants email or friends off must call
        // isUseEmail(false) or useFrined(false) after init, not before.
        useFrined(true);
        return this;
    }

    public void initFresco() {
        FrescoManager.getInstance(appContext).init();
    }

    public Context getAppContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getMainAction() {
        return mainAction;
    }

    public static String getDeviceNotExistAction() {
        return deviceNotExistAction;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * 全局--是否启用邮箱
     *
     * @param useEmail true:启用
     * @return
     */
    public AppContext isUseEmail(boolean useEmail) {
        // getAppContext is null until init runs, so each toggle must come after init; each one
        // writes one boolean key (here useEmail) and returns this for chaining.
        SharePreferencesUtil.putBoolean(getAppContext(), "useEmail", useEmail);
        return this;
    }

    /**
     * 全局----是否启用好友
     *
     * @param useFriend true:启用
     * @return
     */
    public AppContext useFrined(boolean useFriend) {
        SharePreferencesUtil.putBoolean(getAppContext(), "useFriend", useFriend);
        return this;
    }

    /**
     * 全局---是否支持生日
     *
     * @param useBirthday true:启用
     * @return
     */
    public AppContext useBirthday(boolean useBirthday) {
        SharePreferencesUtil.putBoolean(getAppContext(), "useBirthday", useBirthday);
        return this;
    }

    /**
     * 全局----是否启用第三方登录
     *
     * @param useThirdAccount true:启用
     * @return
     */
    public AppContext useThirdAccount(boolean useThirdAccount) {
        SharePreferencesUtil.putBoolean(getAppContext(), "thirdAccount", useThirdAccount);
        return this;
    }

    /**
     * Removes the last character of a non-empty name, so "ABC" gives "AB"; null or empty input
     * gives "".
     */
    private String getAddressName(String pro) {
        if (TextUtils.isEmpty(pro)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(pro);
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private void catchException() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                killMyself();
            }
        });
    }

    public void killMyself() {
        // Kills the current process by its own pid; BaseProxy.exit calls this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 高德相关
     */

    // 初始化地图相关
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Listener for the current request; stopLocation clears it, so a callback that arrives after
     * stopping reports nothing.
     */
    private ChooseCityUtils.LocationCityListener mLocationCityListener;

    public void startLocation(final ChooseCityUtils.LocationCityListener listener) {
        // From Android 6.0, location permissions are granted at run time, so coarse and fine are
        // both requested first; older versions go straight to locating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否Android6.0系统版本，如果是，需要动态添加权限
                RxPermissions.getInstance(getAppContext())
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // A null or false result counts as denied, and the failure goes to
                                // the listener without any location request.
                                if (aBoolean != null && aBoolean) {
                                    Logc.w("@@@@@@@@@@@@@定位权限:申请成功");
                                    baiduLocation(listener);
                                } else {
                                    Logc.w("@@@@@@@@@@@@@定位权限:申请失败");
                                    listener.locationFailed("定位权限:申请失败");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logc.w("@@@@@@@@@@@@@定位权限:申请失败");
                                listener.locationFailed(throwable.getMessage());
                            }
                        });
        } else {
            baiduLocation(listener);
        }
    }

    private void baiduLocation(final ChooseCityUtils.LocationCityListener listener) {
        // Ends any earlier session first, so only one proxy and one listener are active at a time.
        stopLocation();
        mLocationCityListener = listener;
        mLocationManagerProxy = LocationManagerProxy
                .getInstance(appContext);
        // Registers the shared adapter for updates from the "lbs" provider, then turns GPS off for
        // this proxy.
        mLocationManagerProxy.requestLocationData(
                "lbs", 60000, 15, mAmaAMapLocationAdapter);
        mLocationManagerProxy.setGpsEnable(false);
    }

    private void stopLocation() {
        // When no proxy exists, nothing is removed, but both fields are still cleared.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(mAmaAMapLocationAdapter);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
        mLocationCityListener = null;
    }

    //高德定位结果回调
    private AMapLocationAdapter mAmaAMapLocationAdapter = new AMapLocationAdapter() {
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            super.onLocationChanged(aLocation);

            // A fix without a city returns early and leaves updates running, so the request goes
            // on until a fix with a city arrives.
            final String city = aLocation.getCity();
            String province = getAddressName(aLocation.getProvince());
            String district = getAddressName(aLocation.getDistrict());
            if (city == null || city.length() <= 0) {
                return;
            }

            StringBuilder sb = new StringBuilder(city);
            // Drops the city's last character in the same way as getAddressName, so "ABC" becomes
            // "AB".
            sb.deleteCharAt(sb.length() - 1);
            if (mLocationCityListener != null) {
                Log.e("LocationFinish", "locationFinish");
                // Stores the trimmed city in ChooseCityUtils as both the current city and the
                // located city before the listener is told.
                ChooseCityUtils.mCurCity = ChooseCityUtils.mLocationCity = sb.toString();
                mLocationCityListener.locationFinish(province, sb.toString(), district);
            }
            // Stops after the first fix that has a city, so each startLocation call is a single
            // lookup.
            stopLocation();
        }
    };


    /**
     *标题栏返回按钮颜色和标题栏字体颜色
     * @param backDrawableRes
     * @param titleTextColor
     */
    public void initBaseLibTitleBar(@DrawableRes int backDrawableRes, @ColorRes int titleTextColor) {
        // Only stores the ids; getBackDrawableRes and getTitleTextColor return them to whoever
        // reads them.
        this.backDrawableRes=backDrawableRes;
        this.titleTextColor=titleTextColor;
    }
}
