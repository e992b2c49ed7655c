/*
 * Static entry point for app-wide setup. init stores the Application, configures OkHttpManager and
 * starts Fresco, while initActiveAndroid builds the ActiveAndroid database from model classes
 * registered beforehand. The setters write the host, app id and secret into shared global
 * constants but ignore empty input. switchNet shows a dialog that picks one of three hosts,
 * records the choice in an ACache, notifies a callback and rebuilds the HTTP managers, and the
 * is*Host checks read that record back. onTerminate tears down Fresco, ActiveAndroid and the login
 * status manager.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppDelegate {
    private static Application app = null;

    /**
     * app is set first because initFacebook skips Fresco setup while app is null, and
     * getAppContext returns null until this runs.
     */
    public static void init(Application application) {
        app = application;

        // 初始化OkHttp相关参数
        initOkHttp();

        // 初始化Fresco Image loader配置
        initFacebook();
    }

    /**
     * 初始化okhttpManager
     */
    private static void initOkHttp() {
        OkHttpManager.setCertificates();
        // 60 * 1000 gives 60000, and the same value is used for the connect, read and write
        // timeouts.
        OkHttpManager.setConnectTimeout(60 * 1000);
        OkHttpManager.setReadTimeout(60 * 1000);
        OkHttpManager.setWriteTimeout(60 * 1000);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }

    public static Context getAppContext() {
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * 初始化Fresco
     */
    private static void initFacebook() {
        if (app != null) Fresco.initialize(app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
    }

    private static Set<Class> activeAndroidModelClasses = new HashSet<>();

    public static void initActiveAndroid() {
        initActiveAndroid("het.db", 1);
    }

    /**
     * Classes must be added before initActiveAndroid, because that method copies the set into the
     * configuration only when it runs. A null varargs array is ignored, and duplicates collapse in
     * the set.
     */
    public static void addModelClass(Class... calsses) {
        if (calsses != null) Collections.addAll(activeAndroidModelClasses, calsses);
    }

    public static void initActiveAndroid(String dataBaseName, int dataBaseVersion) {
        // Dereferences app directly, so calling this before init throws a NullPointerException.
        Configuration.Builder configuration = new Configuration.Builder(app.getApplicationContext());
        configuration.setDatabaseName(dataBaseName);
        configuration.setDatabaseVersion(dataBaseVersion);
        // With no registered classes, setModelClasses is never called and the configuration is
        // created without an explicit model class list.
        if (activeAndroidModelClasses != null && activeAndroidModelClasses.size() > 0) {
            Class[] classes = new Class[activeAndroidModelClasses.size()];
            activeAndroidModelClasses.toArray(classes);
            configuration.setModelClasses(classes);
        }
        ActiveAndroid.initialize(configuration.create());
    }

    public static void onTerminate() {
        Fresco.shutDown();
        ActiveAndroid.dispose();
        UserLoginStatusManager.getInstance().onTerminate();
    }

    /**
     * Behaves the same as setHostHttps: the host goes to the HTTPS setting.
     */
    public static void setHost(String host) {
        if (TextUtils.isEmpty(host)) return;
        AppGlobalHost.setHostHttps(host);
    }

    public static void setHostHttps(String host) {
        if (TextUtils.isEmpty(host)) return;
        AppGlobalHost.setHostHttps(host);
    }

    public static void setHostHttp(String host) {
        if (TextUtils.isEmpty(host)) return;
        AppGlobalHost.setHostHttp(host);
    }

    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) return;
        AppConstant.APPID = appId;
    }

    public static void setAppSecret(String secret) {
        if (TextUtils.isEmpty(secret)) return;
        AppConstant.APP_SECRET = secret;
    }

    private static ACache appAcache = null;

    public static void switchNet(Context context, Handler.Callback callback) {
        if (appAcache == null) {
            // appAcache is assigned only here, so until switchNet has run in this process
            // isPreHost and isReleaseHost stay false and isTestHost stays true.
            appAcache = ACache.get(AppDelegate.getAppContext());
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        // Item index 0 picks the test host, index 1 the pre host, and any other index the release
        // host. The chosen label is saved under "switchNet".
        dlg.setItems(new String[]{"测试环境", "预发布环境", "正式环境"}, (dialog, which) -> {
            if (which == 0) {
                AppDelegate.setHost(AppGlobalHost.TEST_HOST);
                appAcache.put("switchNet", "test");
            } else if (which == 1) {
                AppDelegate.setHost(AppGlobalHost.PRE_HOST);
                appAcache.put("switchNet", "pre");
            } else {
                AppDelegate.setHost(AppGlobalHost.RELEASE_HOST);
                appAcache.put("switchNet", "release");
            }

            if (callback != null) {
                Message msg = Message.obtain();
                msg.obj = appAcache.getAsString("switchNet");
                callback.handleMessage(msg);
            }
            // Both managers are released after the host change, and initOkHttp then reapplies the
            // certificates, timeouts and loading listener.
            RetrofitManager.release();
            OkHttpManager.release();

            // 初始化okhttpmanager
            initOkHttp();

            dialog.dismiss();
        });
        dlg.show();
    }

    public static boolean isTestHost() {
        // A missing cache and a missing stored value both count as test, so test is the default
        // when nothing has been chosen.
        return (appAcache == null || appAcache.getAsString("switchNet") == null || appAcache.getAsString("switchNet").equalsIgnoreCase("test"));
    }

    public static boolean isPreHost() {
        return appAcache != null && appAcache.getAsString("switchNet") != null && appAcache.getAsString("switchNet").equalsIgnoreCase("pre");
    }

    public static boolean isReleaseHost() {
        return appAcache != null && appAcache.getAsString("switchNet") != null && appAcache.getAsString("switchNet").equalsIgnoreCase("release");
    }
}
