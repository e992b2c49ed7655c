/*
 * Fetches the H5 package for a virtual app sign and reports the outcome through a callback given
 * to a static starter. initView binds the views and the animation. initData then reads the title,
 * app sign and virtual app sign from the intent and calls downloadH5data. That method returns at
 * once when no virtual app sign is given. Otherwise it makes sure a JSSDK for the app sign exists
 * locally, fetching it first if needed, and then requests the latest virtual H5 package. Each
 * final result stops the animation, forwards to the callback if one is set, and finishes the
 * activity.
 */
package com.calsalio.device.ui.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.biz.manager.IDownProgressCallback;

/**
 * 获取H5的页面
 * Use H5DownloadVirtualActivity.startH5DownloadVirtualActivity()
 * H5DownloadVirtualActivity 下载H5
 */
public class H5DownloadVirtualActivity extends Activity {
    ImageView imageView;
    ProgressBar progressBar;
    AnimationDrawable animationDrawable;
    CommonTopBar mCommonTopBar;
    /**
     * Static so the starter can pass it to the launched instance. A later start overwrites it, and
     * onDestroy sets it to null.
     */
    static ICallback<String> callback;

    String mTitle;

    //应用唯一标识
    String appSign = "com.calsalio.household.common";
    /**
     * Filled from the "virtualAppSign" extra in initData. When StringUtils.isNull reports it as
     * null, downloadH5data does nothing.
     */
    public String virtualAppSign = null;


    public static void startH5DownloadVirtualActivity(Context context, ICallback<String> iCallback, String virtualAppSign, String title,String appsign) {
        Intent intent = new Intent(context, H5DownloadVirtualActivity.class);
        intent.putExtra("virtualAppSign", virtualAppSign);
        intent.putExtra("title", title);
        // A null appsign keeps the default appSign, because initData ignores null.
        intent.putExtra("appSign", appsign);
        callback = iCallback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_download);
        // initView must run first because the download started from initData uses the animation
        // and progress bar it binds.
        initView();
        initData();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
    }

    private void initData() {
        mTitle = getIntent().getStringExtra("title");
        if (mTitle != null) {
            mCommonTopBar.setTitle(mTitle);
        }
        String appsign = getIntent().getStringExtra("appSign");
        //配置应用唯一标识
        if (appsign != null) {
            appSign = appsign;
        }
        //配置virtualAppSign
        virtualAppSign = getIntent().getStringExtra("virtualAppSign");
        downloadH5data();
    }

    private void downloadH5data() {
        // Returns before the animation starts, so no request is made, the callback is not called
        // and the activity is not finished.
        if (StringUtils.isNull(virtualAppSign)) {
            return;
        }
        if (H5DownManager.getLocalJSSDK(appSign) != null) {   //本地已经下好JSSDK
            animationDrawable.start();
            getVirtualDeviceSdk();   //获取virtualAppSign的包

        } else {
            animationDrawable.start();
            // Fetches the JSSDK for appSign first. Only its success leads on to the virtual H5
            // request.
            H5DownManager.getLatestJSSDKVersion(new IDownProgressCallback<String>() {
                @Override
                public void onStart() {
                }
                @Override
                public void onProgress(int progress) {
                    LogUtils.e("getLatestJSSDKVersion onProgress  " + progress);
                }
                @Override
                public void onSuccess(String data, int id) {
                    // The animation keeps running here; it stops only when the virtual H5 request
                    // ends.
                    getVirtualDeviceSdk();   //获取virtualAppSign的包
                    LogUtils.e("getLatestJSSDKVersion onSuccess   " + data.toString());
                }
                @Override
                public void onFailure(int errCode, String errMsg, int id) {
                    animationDrawable.stop();
                    if (callback != null) {
                        callback.onFailure(errCode, errMsg, id);
                    }
                    LogUtils.e("getLatestJSSDKVersion onFailure   " + errCode + errMsg);
                    finish();
                }
            }, appSign);
        }
    }

    private void getVirtualDeviceSdk() {
        // This request moves the progress bar; the JSSDK download only logs its progress.
        H5DownManager.getLatestVirtualH5Version(new IDownProgressCallback<String>() {
            @Override
            public void onStart() {
                LogUtils.e("getLatestH5Version onStart");
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
                LogUtils.e("getLatestH5Version onProgress");
            }

            @Override
            public void onSuccess(String data, int id) {
                animationDrawable.stop();
                progressBar.setProgress(100);
                LogUtils.e("getLatestH5Version onSuccess");
                if (callback != null) {
                    // Success reports id -1 in place of the manager's id, while failure passes the
                    // manager's id through.
                    callback.onSuccess(data, -1);
                }
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                animationDrawable.stop();
                if (callback != null) {
                    callback.onFailure(errCode, errMsg, id);
                }
                LogUtils.e("getLatestH5Version onFailure" + errMsg);
                finish();
            }
        }, virtualAppSign);
    }

    @Override
    protected void onDestroy() {
        // Sets the static callback to null, so results arriving after destruction are not
        // forwarded.
        animationDrawable.stop();
        callback = null;
        super.onDestroy();
    }
}
