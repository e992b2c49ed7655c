/*
 * Fetches the H5 page package for a device and reports the outcome through a callback handed to a
 * static starter. onCreate reads the device model, title and optional app sign from the intent,
 * then checks whether a JSSDK for that app sign is already stored locally. If it is, it asks
 * H5DownManager for the latest H5 version at once. If not, it first fetches the JSSDK and starts
 * the same H5 request only after that succeeds. Each final success or failure stops the animation,
 * forwards to the callback when one is set, and finishes the activity.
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
import com.calsalio.device.R;
import com.calsalio.device.biz.manager.AppVersionModel2;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.biz.manager.IDownProgressCallback;
import com.calsalio.device.model.DeviceModel;

/**
 * 获取H5的页面
 * Use H5DownloadActivity.startH5DownloadActivity()
 * H5DownloadActivity 下载H5
 */
public class H5DownloadActivity extends Activity {
    ImageView imageView;
    ProgressBar progressBar;
    AnimationDrawable animationDrawable;
    CommonTopBar mCommonTopBar;
    /**
     * Static so a starter can hand the callback to the instance it launches. Each starter
     * overwrites it, so only the most recent caller's callback is kept, and onDestroy sets it to
     * null.
     */
    static ICallback<String> callback;

    DeviceModel mDeviceModel;
    String mTitle;
    //应用唯一标识
    String appSign = "com.calsalio.household.common";

    /**
     * This form sets no "appSign" extra, so the default "com.calsalio.household.common" is used.
     */
    public static void startH5DownloadActivity(Context context, ICallback<String> iCallback, DeviceModel deviceModel, String title) {
        Intent intent = new Intent(context, H5DownloadActivity.class);
        intent.putExtra("mDeviceModel", deviceModel);
        intent.putExtra("title", title);
        callback = iCallback;
        context.startActivity(intent);
    }

    /**
     * Same as the other starter but also stores appsign under "appSign". A null appsign leaves the
     * default in place, because onCreate ignores null.
     */
    public static void startH5DownloadActivity(Context context, ICallback<String> iCallback, DeviceModel deviceModel, String title, String appsign) {
        Intent intent = new Intent(context, H5DownloadActivity.class);
        intent.putExtra("mDeviceModel", deviceModel);
        intent.putExtra("title", title);
        intent.putExtra("appSign", appsign);
        callback = iCallback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_download);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The keys "mDeviceModel" and "title" must match the ones the starters write.
        mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("mDeviceModel");
        mTitle = getIntent().getStringExtra("title");
        if (mTitle != null) {
            mCommonTopBar.setTitle(mTitle);
        }
        String appsign = getIntent().getStringExtra("appSign");
        //配置应用唯一标识
        if (appsign != null) {
            appSign = appsign;
        }
        // The cast needs the image view's background in the layout to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) imageView.getBackground();

        // Without a model an empty product id is looked up. The stored main version, or "0" when
        // nothing is stored, is later sent with the H5 request. A stored main version of "3" is
        // sent as "3", and no local copy sends "0".
        AppVersionModel2 appVersionModel2s = H5DownManager.getLocalH5(mDeviceModel != null ? mDeviceModel.getProductId() : "");
        //本地已有JSSDK
        if (H5DownManager.getLocalJSSDK(appSign) != null) {
            animationDrawable.start();
            // The device id and the local main version chosen above are the request arguments. In
            // this branch the progress bar follows the H5 download.
            H5DownManager.getLatestH5Version(new IDownProgressCallback<String>() {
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
                        // Success reports id -1 in place of the manager's id, while failure passes
                        // the manager's id through unchanged.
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
            }, mDeviceModel.getDeviceId(), appVersionModel2s != null ? appVersionModel2s.getMainVersion() : "0");
        } else {
            animationDrawable.start();
            // Fetches the JSSDK for appSign. Its progress is only logged and the bar is not moved;
            // the bar moves only during the H5 download that follows.
            H5DownManager.getLatestJSSDKVersion(new IDownProgressCallback<String>() {
                @Override
                public void onStart() {
                    LogUtils.e("getLatestJSSDKVersion onStart");
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.e("getLatestJSSDKVersion onProgress  " + progress);
                }

                @Override
                public void onSuccess(String data, int id) {
                    // The H5 request starts only after the JSSDK succeeds, so a JSSDK failure
                    // finishes the activity without any H5 request.
                    H5DownManager.getLatestH5Version(new IDownProgressCallback<String>() {
                        @Override
                        public void onStart() {
                            LogUtils.e("getLatestH5Version2 onStart");
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressBar.setProgress(progress);
                            LogUtils.e("getLatestH5Version2 onProgress");
                        }

                        @Override
                        public void onSuccess(String data, int id) {
                            animationDrawable.stop();
                            progressBar.setProgress(100);
                            LogUtils.e("getLatestH5Version2 onSuccess");
                            if (callback != null) {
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
                            LogUtils.e("getLatestH5Version2 onFailure");
                            finish();
                        }
                    }, mDeviceModel.getDeviceId(), appVersionModel2s != null ? appVersionModel2s.getMainVersion() : "0");
                    // Runs as soon as the H5 request has been issued, before that request reports
                    // back.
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

    @Override
    protected void onDestroy() {
        // Stops the animation and sets the static callback to null, so results arriving after this
        // point find no callback and forward nothing.
        animationDrawable.stop();
        callback = null;
        super.onDestroy();
    }
}
