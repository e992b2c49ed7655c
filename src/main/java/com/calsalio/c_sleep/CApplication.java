package com.calsalio.c_sleep;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.VolleyLog;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.c_sleep.ui.activity.mine.CrashLogListFragment;
import com.calsalio.c_sleep.utils.ChannelUtil;
import com.calsalio.c_sleep.utils.CloudEnvHelper;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.config.ConfigManager;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.csleepbase.utils.crash.CrashUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.udp.core.Utils.SystemUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Application entry point; shared setup runs in every process, device and playback setup only in
 * the main process.
 */
public class CApplication extends Application {

    private static CApplication mApplication;

    public static CApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for anything the later initialisers call.
        mApplication = this;
        initLogDebug();
        // Crashes are kept for the crash log screen of About.
        CrashUtils.intCrashMonitor(this, crash -> CrashLogListFragment.saveCrash(this, crash));
        ConfigManager.initialize(this);
        // The second argument is the fallback channel used when none can be read.
        String channel = ChannelUtil.getChannel(this, "P0005Z00001");
        // Umeng 6 takes the channel with its start configuration; the app key is read from the manifest.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), channel));
        String processName = SystemUtils.getProcessName(this, android.os.Process.myPid());
        // Other processes of the app also create this Application; they skip the heavy
        // initialisation below.
        if(processName.equals(getPackageName())){
            BaseAppContext.appContext().init(this);
            // Bluetooth is set up once, before any Bluetooth device screen or the sync after a bind needs it.
            try {
                DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_BLUETOOTH, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CloudEnvHelper.restoreCloudEnv();
            PlayCtlCore.core().init(this);
            // Device types and the control screens that open them.
            SleepDeviceManager.getIntance().initDeviceMap(this, "device_map.json");
            // Module id 20 is passed both as the registration key and to the implementation.
            ModuleManager.getInstance().registerModule(20, new CooeeWiFiImpl(20, this));
        }
    }

    private void initLogDebug() {
        LogUtils.isDebug = true;
        VolleyLog.DEBUG = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex is loaded.
        MultiDex.install(this);
    }
}
