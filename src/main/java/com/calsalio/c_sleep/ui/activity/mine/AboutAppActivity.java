/*
 * Shows the app's about screen: it checks for a newer app version, starts a download service for
 * it, follows download progress from ApkUpdateEvent messages, and hands the downloaded APK to the
 * system installer. The version-check listener sets hasNewVersion and mAppVersion, then freshUI
 * and checkLoadOver use them together with the shared-preference values "downloadOver",
 * "appVersion" and "apkUri" to set the flags installable and canClick. Those two flags decide what
 * a tap on btn_upgrade does: install the saved APK or start UpdateService. The activity is
 * registered with EventBus from onCreate until onDestroy, so progress events change the button
 * while the screen is open.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.account.ui.AboutActivity;
import com.calsalio.account.ui.WebViewActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.utils.CloudEnvHelper;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.utils.ApkUtils;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.activity.UiSwitch;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.manager.UpdateService;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 关于界面
 */
public class AboutAppActivity extends BaseActivity
{
    public static final String ABOUT_CLIFE = "http://cms.example/mobile/about/sleep.html";
    public static final String TAG = AboutActivity.class
            .getSimpleName();

    public static void startAboutActivity(Context context)
    {
        Intent targetIntent = new Intent(context, AboutAppActivity.class);
        context.startActivity(targetIntent);
    }

    TextView txt_info;
    ImageView iv;
    Button btn_des;
    Button btn_upgrade;

    /**
     * When true, a tap on btn_upgrade opens the installer for the saved APK instead of starting a
     * download; freshUI, downloadOver, checkLoadOver and download events change it.
     */
    private boolean installable = false;
    private Uri uri;

    /**
     * Guards update(). It is cleared once the download service has been started, so repeated taps
     * do not start it again. It is also cleared when no newer version exists.
     */
    private boolean canClick = true;//是否可点击

    /**
     * Set by the version-check callbacks; checkLoadOver and downloadOver read it to choose between
     * the install, update and plain-version states.
     */
    private boolean hasNewVersion = false;
    /**
     * One intent is reused for every start of UpdateService, and update() overwrites its extras
     * each time.
     */
    private Intent updateService;
    private AppVersionModel mAppVersion;

    private AppVersionManager mAppVersionManager;
    private NotificationCompat.Builder mNBuilder;
    private NotificationManager mNotificationManager;
    private Notification mNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void attachWidget()
    {
        btn_des = (Button) findViewById(R.id.btn_des);
        btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
        txt_info = (TextView) findViewById(R.id.txt_info);
        iv = (ImageView) findViewById(R.id.iv);
    }

    @Override
    protected void initWidgetEvent()
    {
        btn_des.setOnClickListener(this);
        btn_upgrade.setOnClickListener(this);
        iv.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        mCustomTitle.setTilte("关于");
        // initParams must run before initVersionName, because initVersionName reads
        // mAppVersionManager, which initParams assigns.
        initParams();
        initVersionName();

        // The result arrives through the listener. Both outcomes end in checkLoadOver, and when a
        // finished download is recorded, checkLoadOver can override the labels that freshUI has
        // just set.
        AppVersionManager.getInstance(mSelfActivity).checkAppVersion(new AppVersionManager.OnAppVersionListenr()
        {
            @Override
            public void hasNewVersion(AppVersionModel appVersionModel)
            {
                hasNewVersion = true;
                canClick = true;
                LogUtils.i("version", "hasNewVersion----------->>>>");
                //有新版本了
                mAppVersion = appVersionModel;
                // The check can finish after the screen has started closing; the views are not
                // touched in that case.
                if (!isFinishing())
                {//没有被finish掉
                    freshUI(appVersionModel);
                    checkLoadOver();
                }
            }

            @Override
            public void checkAppVersionFailure(int i, String s)
            {
                hasNewVersion = false;
                LogUtils.i("version", "checkAppVersionFailure------->>>" + s + ",i:" + i);
                checkLoadOver();
            }
        });
    }


    private void initVersionName()
    {
        // The label depends on the cloud environment: test and pre-release builds add a suffix to
        // the version name, and any other environment value leaves the button text unchanged.
        if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.TEST)
        {
            btn_upgrade.setText(mAppVersionManager.mAppVersionName + " 研发版");
        } else if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.PRERELEASE)
        {
            btn_upgrade.setText(mAppVersionManager.mAppVersionName + " 体验版");
        } else if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.RELEASE)
        {
            btn_upgrade.setText(mAppVersionManager.mAppVersionName);
        }
    }

    /**
     * 初始化设置
     */
    public void initParams()
    {
        //通知 管理器 消息
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNBuilder = new NotificationCompat.Builder(this);
        mAppVersionManager = AppVersionManager.getInstance(this);
        updateService = new Intent(this, UpdateService.class);
    }

    /**
     * 查看加载是否完成，如果完成，绘制页面，如果没有，绘制页面
     */
    private void checkLoadOver()
    {
        // The flag comes from shared preferences, so a download recorded as finished earlier still
        // switches the button to install mode.
        boolean downloadOver = SharePreferencesUtil.getBoolean(this, "downloadOver");//判断是否下载完成
        if (downloadOver)
        {
            installable = true;
            downloadOver();
        } else if (!hasNewVersion)//没有新版本
        {
            // There is no newer version and no finished download, so the screen shows the current
            // version and the beta text, and the button becomes inert.
            initVersionName();
            txt_info.setText(getString(R.string.about_beta_version));
            btn_upgrade.setClickable(false);
            canClick = false;
            installable = false;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregister only while still registered, matching the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    private void downloadOver()
    {
        // A download has been recorded. With a newer version, the saved APK can be installed.
        // Without one, the button goes back to the plain version name and is disabled.
        if (hasNewVersion)
        {
            btn_upgrade.setText(getResources().getString(R.string.prompt_click_install));
            canClick = true;
            installable = true;
        } else //没有新版本，则使版本号不可点
        {
            String versionName = mAppVersionManager.mAppVersionName;
            btn_upgrade.setText(versionName);
            btn_upgrade.setClickable(false);
            canClick = false;
            installable = false;
        }
    }

    /**
     * Time of the previous tap on iv, taken from SystemClock.uptimeMillis, used by the hidden
     * crash-log gesture.
     */
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 900;
    /**
     * Number of taps on iv in a row, each less than MIN_CLICK_INTERVAL after the one before.
     */
    private int mSecretNumber = 0;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv:
                //连点5下进闪退日志
                long currentClickTime = SystemClock.uptimeMillis();
                // Example: taps at 0, 300, 600, 900, 1200 and 1500 ms. The first tap is far from
                // the last stored time, so it only resets the count. The next five taps are each
                // 300 ms apart, which is under 900, so the count reaches 5 on the sixth tap.
                long elapsedTime = currentClickTime - mLastClickTime;
                mLastClickTime = currentClickTime;
                /**如果本次点击事件与上次事件的间隔小于MIN_CLICK_INTERVAL*/
                if (elapsedTime < MIN_CLICK_INTERVAL)
                {
                    mSecretNumber++;
                    // The list opens only when the count equals exactly 5. More quick taps keep
                    // counting past 5 without opening it again, and one slow tap resets the count
                    // to 0.
                    if (5 == mSecretNumber)
                    {
                        try
                        {
                            UiSwitch.switchWithWrapperActivity(this, CrashLogListFragment.class);
                        } catch (Exception e)
                        {

                        }
                    }
                } else
                {
                    mSecretNumber = 0;
                }

                break;
            case R.id.btn_des:
                //跳转到关于页面
                WebViewActivity.startWebViewActivity(this, "关于CLife-睡眠", ABOUT_CLIFE);
                break;
            case R.id.btn_upgrade:
                //更新/安装
                if (installable)
                {
                    // uri is still null when install mode was set by checkLoadOver or by an event
                    // rather than by freshUI, so it is built here from the saved path.
                    if (uri == null)
                    {
                        String apkUri = SharePreferencesUtil.getString(this, "apkUri");
                        uri = Uri.parse("file:///" + apkUri);
                    }
                    startApkInstall(uri, this);
                } else
                {//更新
                    update();
                }
                break;
        }
    }

    /**
     * 更新版本操作，以能否更新判断是否继续更新操作
     */
    private void update()
    {
        if (canClick)//可点击
        {
            // The tap needs a version model with a non-empty download URL; otherwise it does
            // nothing.
            if (mAppVersion != null && !TextUtils.isEmpty(mAppVersion.getUrl()))
            {
                canClick = false;//不可继续点击
                File apkFile = ApkUtils.createApkFile(this);

                // UpdateService receives the version model, the absolute target file path and the
                // download URL as extras.
                updateService.putExtra("appVersion", mAppVersion);
                updateService.putExtra("fileName", apkFile.getAbsolutePath());
                updateService.putExtra("downUrl", mAppVersion.getUrl());

                startService(updateService);//启动下载服务
            }
        }
    }

    private static void startApkInstall(Uri uri, Context context)
    {
        // A null uri is ignored. Otherwise the APK is handed to the system package installer
        // through ACTION_VIEW with the APK MIME type.
        if (uri != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void freshUI(Object obj)
    {
        // obj must be an AppVersionModel, or the cast throws.
        AppVersionModel appVersion = (AppVersionModel) obj;
        //标题显示为发现新版本 外部版本号
        btn_upgrade.setBackgroundResource(R.drawable.btn_red_checked);
        btn_upgrade.setTextColor(Color.WHITE);
        btn_upgrade.setText(getString(R.string.about_have_new_version1) + appVersion.getExternalVersion() + getString(R.string.about_have_new_version2));

        //用保存的主版本号来比较是否一致
        int mainVersion = SharePreferencesUtil.getInt(this, "appVersion");

        if (mainVersion == Integer.valueOf(appVersion.getMainVersion()))
        {//是一致的
            btn_upgrade.setBackgroundResource(R.drawable.btn_red_checked);
            btn_upgrade.setText(R.string.prompt_click_install);
            btn_upgrade.setTextColor(Color.WHITE);
            installable = true;
            btn_upgrade.setClickable(true);
            txt_info.setVisibility(View.GONE);
            String apkUri = SharePreferencesUtil.getString(this, "apkUri");
            uri = Uri.parse("file:///" + apkUri);
        } else
        {
            btn_upgrade.setBackgroundResource(R.drawable.btn_red_checked);
            btn_upgrade.setText(R.string.about_update);
            btn_upgrade.setTextColor(Color.WHITE);
            //描述信息区只显示可以更新的版本相关信息
            txt_info.setText(getString(R.string.about_have_new_version1) + appVersion.getExternalVersion() + getString(R.string.about_have_new_version2));
            btn_upgrade.setClickable(true);
        }
    }

    /**
     * EventBus calls this on the main thread for each ApkUpdateEvent posted while the activity is
     * registered.
     */
    public void onEventMainThread(ApkUpdateEvent event)
    {
        if (!isFinishing())
        {//没有被finish掉
            int progress = event.progress;
            int total = event.total;
            boolean downloadSuccess = event.downloadSuccess;
            HttpException httpException = event.httpException;
            String msg = event.msg;

            // The checks run in order, and later ones overwrite earlier labels. For example, a
            // success flag with progress 0 still ends as "downloading" with installable false.
            if (httpException != null)
            {
                btn_upgrade.setText(getResources().getString(R.string.prompt_downloading));
                installable = false;
            }

            if (downloadSuccess)
            {
                btn_upgrade.setText(getResources().getString(R.string.prompt_click_install));
                installable = true;
            }

            if (progress == 0)
            {
                btn_upgrade.setText(getResources().getString(R.string.prompt_downloading));
                installable = false;
            } else if (progress > 0 && progress != total)
            {
                DecimalFormat df1 = new DecimalFormat("0.00%");
                // Example: progress 512 of total 2048 gives 0.25, which is formatted as "25.00%"
                // and appended to the downloading text.
                btn_upgrade.setText(getResources().getString(R.string.prompt_downloading) + df1.format((double) progress / total));

                installable = false;
            } else if (progress > 0 && total > 0 && progress == total)
            {
                installable = true;
                btn_upgrade.setText(getResources().getString(R.string.prompt_click_install));
            }
        }
    }
}
