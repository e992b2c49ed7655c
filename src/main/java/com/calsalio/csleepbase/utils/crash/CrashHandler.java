/*
 * Catches exceptions that no thread handles, builds a CrashModel with the time, device, app,
 * recent activity lifecycle events and stack trace, and passes it to the registered
 * ICrashCallback. init must run first. It stores the context that newCrashModel reads, installs
 * this object as the default handler while keeping the previous one, and starts recording
 * lifecycle events into the static mPaths list. On a crash, uncaughtException calls
 * handleException, which builds the model, invokes the callback and clears mPaths. It then either
 * forwards the exception to the saved handler or ends the process itself.
 */
package com.calsalio.csleepbase.utils.crash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calsalio.csleepbase.utils.ApkUtils;
import com.calsalio.csleepbase.utils.SystemUtils;
import com.calsalio.csleepbase.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * desc: 异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();
    private static CrashHandler mInstance;  //CrashHandler实例

    /**
     * Lifecycle trail, newest first because every callback inserts at index 0; it is shared with
     * each CrashModel built and is emptied only by handleException.
     */
    private static List<ActivityPathItem> mPaths = new ArrayList<>();

    private Thread.UncaughtExceptionHandler mDefaultHandler;  //系统默认的UncaughtException处理类
    private Context mContext;  //程序的Context对象

    private ICrashCallback mCrashCallback;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param callback
     */
    @TargetApi(14)
    public void init(Application app, ICrashCallback callback) {
        mContext = app.getApplicationContext();
        // May be null, in which case handleException skips the callback but still clears mPaths;
        // the old default handler must be read before this one is installed, or the saved handler
        // would be this object.
        mCrashCallback = callback;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        //收集调用轨迹
        app.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Only created, started, stopped and destroyed events are recorded; for
                        // example, an activity created then started leaves [MainActivity:onStart,
                        // MainActivity:onCreate].
                        ActivityPathItem path = new ActivityPathItem();
                        path.actName = activity.getLocalClassName();
                        path.action = "onStart";
                        mPaths.add(0, path);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        ActivityPathItem path = new ActivityPathItem();
                        path.actName = activity.getLocalClassName();
                        path.action = "onStop";
                        mPaths.add(0, path);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        ActivityPathItem path = new ActivityPathItem();
                        path.actName = activity.getLocalClassName();
                        path.action = "onDestroy";
                        mPaths.add(0, path);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        ActivityPathItem path = new ActivityPathItem();
                        path.actName = activity.getLocalClassName();
                        path.action = "onCreate";
                        mPaths.add(0, path);
                    }
                }
        );
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false in every case, so when a previous default handler was
        // saved it receives the exception after the callback; the sleep-and-kill branch runs only
        // when none existed.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Blocks the crashing thread for 3000 ms before the kill; an interrupt is printed
                // and the kill still follows.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并交给回调.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // The model's crashPath is mPaths itself, so the clear below empties it too; onCrash must
        // read or copy the trail before returning.
        CrashModel crashModel = newCrashModel(ex);
        if (mCrashCallback != null) {
            mCrashCallback.onCrash(crashModel);
        }
        //清空轨迹
        mPaths.clear();
        return false;
    }

    private CrashModel newCrashModel(Throwable ex) {
        CrashModel crash = new CrashModel();
        crash.setCrashTime(TimeUtils.now2String());

        //获取电话信息PhoneInfo
        CrashModel.PhoneInfo phoneInfo = new CrashModel.PhoneInfo();
        phoneInfo.setImei(SystemUtils.getImei(mContext));
        phoneInfo.setBrandName(SystemUtils.getBrandName());
        phoneInfo.setModelName(SystemUtils.getModelName());
        phoneInfo.setProductName(SystemUtils.getProductName());

        phoneInfo.setOsVersionCode("" + SystemUtils.getOSVersionCode());
        phoneInfo.setOsVersionName(SystemUtils.getOSVersionName());
        phoneInfo.setOsVersionDisplayName(SystemUtils.getOSVersionDisplayName());
        crash.setPhoneInfo(phoneInfo);

        //获取程序AppInfo
        CrashModel.AppInfo appInfo = new CrashModel.AppInfo();
        appInfo.setPackageName(ApkUtils.getAppInfo(mContext).packageName);
        appInfo.setAppVersion(ApkUtils.getAppInfo(mContext).version);
        appInfo.setAppVersionCode("" + ApkUtils.getAppInfo(mContext).versionCode);
        crash.setAppInfo(appInfo);

        Stack<ActivityPathItem> paths = new Stack<>();
        // Passes the live static list, not a copy.
        crash.setCrashPath(mPaths);

        // 获取实例的信息
        StringBuffer errBuffer = new StringBuffer();
        errBuffer.append("Caused by : " + "\r\n" + ex.getMessage());

        // 获取异常详细信息（无cause时使用异常本身）
        Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
        // The header uses the outer exception's message, printed as null when absent, but frames
        // come only from the direct cause when one exists. Example: message boom with a two-frame
        // cause gives Caused by : CRLF boom CRLF TAB frame0 CRLF TAB frame1.
        for (int i = 0; i < cause.getStackTrace().length; i++) {
            errBuffer.append("\r\n\t");
            errBuffer.append(cause.getStackTrace()[i].toString());
        }
        crash.setErrStack(errBuffer.toString());
        return crash;

    }

    public static class ActivityPathItem implements Serializable {
        public String actName;
        public String action;

        @Override
        public String toString() {
            // Renders as actName:action, e.g. MainActivity:onStop, the form each entry takes in
            // CrashModel's crashPath text.
            return actName + ":" + action;
        }
    }
}
