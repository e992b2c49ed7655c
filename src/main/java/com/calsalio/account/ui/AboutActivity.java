/*
 * Shows the app version screen and drives one version button through check, download and install.
 * On create it starts an asynchronous version check, and the listener's answer refreshes the
 * button. Clicking either starts UpdateService to download the APK or opens the package installer
 * on the saved file. Download progress comes back as ApkUpdateEvent through EventBus. The three
 * flags hasNewVersion, canClick and installable, together with the shared preferences keys
 * "downloadOver", "apkUri" and "appVersion", decide what the button shows and does.
 */
package com.calsalio.account.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.ApkUtils;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.manager.AppVersionManager;
import com.calsalio.version.manager.UpdateService;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Description: about us.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static void startAboutActivity(Context context) {
        Intent targetIntent = new Intent(context,AboutActivity.class);
        context.startActivity(targetIntent);
    }

    public static final String TAG = AboutActivity.class.getSimpleName();
    CommonTopBar mCommonTopBar;
    Button mAboutSoft;
    Button mSoftVersion;
    TextView mVersionInfo;

    /**
     * installable makes a click open the installer instead of downloading. canClick guards against
     * starting the download service twice. hasNewVersion is set only by the version-check
     * listener.
     */
    private boolean installable = false;
    private boolean canClick = true;
    private boolean hasNewVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration must come before any download event arrives. initParams must run
        // before loadData and onResume, which use the version manager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity_about);
        EventBus.getDefault().register(this);
        initParams();
        initView();
        loadData();
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mAboutSoft = (Button) findViewById(R.id.about_soft_intr);
        mSoftVersion = (Button) findViewById(R.id.about_soft_version);
        mVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);

        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the version check has not yet reported a new version, the button falls back to the
        // current version name and is disabled. It is enabled again if hasNewVersion arrives
        // later.
        boolean downloadOver = SharePreferencesUtil.getBoolean(mContext, "downloadOver");
        if (downloadOver) {
            installable = true;
            // installable is set to true first, but downloadOver resets it to false when no new
            // version is known.
            downloadOver();
        } else {
            if (!hasNewVersion) {
                String versionName = mAppVersionManager.mAppVersionName;
                mSoftVersion.setText(versionName);
                mVersionInfo.setText(getString(R.string.about_beta_version));
                mSoftVersion.setClickable(false);
                canClick = false;
                installable = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadData() {
        mAppVersionManager.checkAppVersion(mOnAppVersionListenr);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.about_soft_intr) {
            WebViewActivity.startWebViewActivity(mContext  ,R.string.set_about_clife,"http://cms.vendor.example/home-online/app/about.html?from=singlemessage&isappinstalled=1");
        } else if (viewId == R.id.about_soft_version) {
            if (installable) {
                if (uri == null) {
                    String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                    uri = Uri.parse("file:///" + apkUri);
                }
                startInstall(uri);
            } else {
                update();
            }

        }
    }

    private Uri uri;

    private void startInstall(Uri uri) {
        if (uri != null) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent1);
        }
    }

    private void update() {
        // canClick is cleared before the service starts, so repeated clicks do nothing until a
        // refresh sets it again. Without a version model or a download url the click is ignored.
        if (canClick) {
            if (mAppVersion != null && !TextUtils.isEmpty(mAppVersion.getUrl())) {
                canClick = false;
                File apkFile = ApkUtils.createApkFile(mContext);
                // UpdateService gets the version model, the target file path from ApkUtils and the
                // download url.
                updateService.putExtra("appVersion", mAppVersion);
                updateService.putExtra("fileName", apkFile.getAbsolutePath());
                updateService.putExtra("downUrl", mAppVersion.getUrl());
                mContext.startService(updateService);
            }
        }

    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.set_about_clife);
        mCommonTopBar.setUpNavigateMode();


    }

    private NotificationManager mNotificationManager;
    private Notification mNotify;
    private Intent updateService;
    private AppVersionManager mAppVersionManager;
    private AppVersionModel mAppVersion;
    private NotificationCompat.Builder mNBuilder;

    public void initParams() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNBuilder = new NotificationCompat.Builder(mContext);
        mAppVersionManager = AppVersionManager.getInstance(this);
        updateService = new Intent(mContext, UpdateService.class);
    }


    /**
     * With a known new version, the button offers install. Otherwise it shows the current version
     * and is disabled.
     */
    private void downloadOver() {
        if (hasNewVersion) {
            mSoftVersion.setText(getResources().getString(R.string.prompt_click_install));
            canClick = true;
            installable = true;
        } else {
            String versionName = mAppVersionManager.mAppVersionName;
            mSoftVersion.setText(versionName);
            mVersionInfo.setText(getString(R.string.about_beta_version));
            mSoftVersion.setClickable(false);
            canClick = false;
            installable = false;
        }
    }

    private AppVersionManager.OnAppVersionListenr mOnAppVersionListenr = new AppVersionManager.OnAppVersionListenr() {
        @Override
        public void hasNewVersion(AppVersionModel appVersionModel) {
            hasNewVersion = true;
            canClick = true;
            LogUtils.e("hasNewVersion============" );
            mAppVersion = appVersionModel;
            if (!isFinishing()) {
                freshUI(appVersionModel);
            }
        }

        @Override
        public void checkAppVersionFailure(int code, String msg) {
            // Only the flag is cleared, and the button keeps whatever onResume set.
            hasNewVersion = false;
        }
    };

    public void freshUI(Object obj) {
        AppVersionModel model = (AppVersionModel) obj;
        // The stored "appVersion" int is compared with the new main version parsed as an int. When
        // they are equal, the button becomes an install prompt pointing at the saved APK path.
        // Otherwise it offers the update and shows the external version between the two prompt
        // strings.
        int mainVersion = SharePreferencesUtil.getInt(mContext, "appVersion");
        int externalVersion = Integer.valueOf(model.getMainVersion()).intValue();
        if (mainVersion == externalVersion) {
            mSoftVersion.setBackgroundResource(R.drawable.btn_red_checked);
            mSoftVersion.setText(R.string.prompt_click_install);
            mSoftVersion.setTextColor(Color.WHITE);
            installable = true;
            mSoftVersion.setClickable(true);
            mVersionInfo.setVisibility(View.GONE);
            String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
            uri = Uri.parse("file:///" + apkUri);
        } else {
            mSoftVersion.setBackgroundResource(R.drawable.btn_red_checked);
            mSoftVersion.setText(R.string.about_update);
            mSoftVersion.setTextColor(Color.WHITE);
            mVersionInfo.setText(getString(R.string.about_have_new_version1) + model.getExternalVersion() + getString(R.string.about_have_new_version2));
            mSoftVersion.setClickable(true);
        }
    }

    /**
     * EventBus delivers this on the main thread. The checks run in order and later ones overwrite
     * text and installable from earlier ones. For example, a success event with progress 0 ends as
     * "downloading" and not installable. With progress 50 and total 200, "0.00%" formats 0.25 as
     * "25.00%" after the downloading label. progress equal to a positive total shows the install
     * prompt.
     */
    public void onEventMainThread(ApkUpdateEvent event) {
        if (!isFinishing()) {
            int progress = event.progress;
            int total = event.total;
            boolean downloadSuccess = event.downloadSuccess;
            HttpException httpException = event.httpException;
            String msg = event.msg;
            if (httpException != null) {
                mSoftVersion.setText(getResources().getString(R.string.prompt_downloading));
                installable = false;
            }
            if (downloadSuccess) {
                mSoftVersion.setText(getResources().getString(R.string.prompt_click_install));
                installable = true;
            }
            if (progress == 0) {
                mSoftVersion.setText(getResources().getString(R.string.prompt_downloading));
                installable = false;
            } else if (progress > 0 && progress != total) {
                DecimalFormat df1 = new DecimalFormat("0.00%");
                mSoftVersion.setText(getResources().getString(R.string.prompt_downloading) + df1.format((double) progress / total));
                installable = false;
            } else if (progress > 0 && total > 0 && progress == total) {
                installable = true;
                mSoftVersion.setText(getResources().getString(R.string.prompt_click_install));
            }
        }

    }

}
