/*
 * Launch screen that first asks for phone-state and storage permissions, then decides where the
 * app goes next and, on the first launch of each day, may show an advertisement. doNext runs once
 * permissions allow it. It refreshes config and either routes on at once or creates a 3-second
 * MyCount and requests the ad list. The timer is started by onStart or by the ad callback, is
 * stopped by onStop, and routes on when it ends. Each exit goes through getToMain except two: a
 * tap on the ad opens a web page, and a refused permission just closes the screen.
 */
package com.calsalio.c_sleep.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.OperateDataModel;
import com.calsalio.c_sleep.ui.activity.webview.JsShareActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.ConfigManager;

import java.util.List;

import rx.functions.Action1;

public class SplashActivity2 extends Activity implements View.OnClickListener {

    private ImageView mIvHuawei;
    private SimpleDraweeView mIvBusiness;
    private ImageView mIvCancle;
    private MyCount mMyCount;
    private OperateDataModel mOperateDataModel;
    /**
     * Both permissions are requested together, on API 23 and later only.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
        initData();
    }


    protected void initView() {
        mIvHuawei = (ImageView)findViewById(R.id.iv_huawei);
        mIvBusiness = (SimpleDraweeView)findViewById(R.id.iv_business);
        mIvCancle = (ImageView)findViewById(R.id.iv_cancle);

        mIvBusiness.setOnClickListener(this);
        mIvCancle.setOnClickListener(this);
        // Taps on the ad image stay off until an ad with an http link is loaded.
        mIvBusiness.setClickable(false);
    }

    protected void initData() {
        getPermission();
    }
    private void getPermission() {
        // Runtime permission prompts exist from API 23; older versions grant permissions at
        // install, so doNext runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(PERMISSIONS).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // A true value lets startup continue; otherwise the activity finishes without
                    // opening any other screen.
                    if (aBoolean) {
                        doNext();
                    }else{
                        finish();
                    }
                }
            });
        }else{
            doNext();
        }
    }
    /**
     * Creates the timer without starting it; it runs once onStart or the ad answer starts it.
     */
    void doNext(){
        ConfigManager.getInstance().refreshData();
        // isFirstTime writes today's date as a side effect, so a second launch on the same day
        // routes straight on.
        if (isFirstTime()) {
            mMyCount = new MyCount(3 * 1000L,  1000L);
            getBusinessData("128");
        }else {
            getToMain();
        }
    }



    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // mMyCount is null before doNext runs or when no ad is wanted; a restart after onStop runs
        // the full 3 seconds again.
        if (mMyCount != null) {
            mMyCount.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMyCount != null) {
            mMyCount.cancel();
        }

    }


    private void getToMain() {
        // The guide opens on the first routing ever, and the stored flag then sends later routings
        // to the main screen.
        if (!SharePreferencesUtil.getBoolean(this, "first_flag")) {
            GuideActivity.startGuideActivity(this);
            SharePreferencesUtil.putBoolean(this, "first_flag", true);
        }else{
            MainActivity.startMainActivity(this);
        }
        // Finishing here keeps the splash out of the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        // An ad tap needs a chosen entry; it opens the page and finishes without routing.
        if (v.getId() == R.id.iv_business && mOperateDataModel != null) {
            JsShareActivity.startJsWebActivity(this, mOperateDataModel.getTitle() ,mOperateDataModel.getSourceUrl());
            mMyCount.cancel();
            finish();
        }else if (v.getId() == R.id.iv_cancle) {
            // Cancelling stops the timer so its onFinish cannot route a second time.
            mMyCount.cancel();
            getToMain();
        }
    }

    private void getBusinessData(String channel) {
        MainApi.getRunList(new ICallback<List<OperateDataModel>>() {
            @Override
            public void onSuccess(List<OperateDataModel> operateDataModels, int i) {
                // A late answer, after the timer or the user already routed on, is dropped.
                if (isFinishing()) {
                    return;
                }
                // The timer is stopped while the list is read and restarted only when an ad is
                // displayed.
                mMyCount.cancel();
                if(operateDataModels != null && operateDataModels.size() > 0){
                    for(OperateDataModel model : operateDataModels){
                        // The first entry with level1 "1282" wins; the return means later matches
                        // are never looked at.
                        if(model.getLevel1().equals("1282")){
                            mOperateDataModel = model;
                            if (!TextUtils.isEmpty(mOperateDataModel.getIconUrl())) {
                                mIvBusiness.setImageURI(Uri.parse("" + mOperateDataModel.getIconUrl()));
                                // A link that is empty or doesn't start with http leaves the image
                                // untappable.
                                if (TextUtils.isEmpty(mOperateDataModel.getSourceUrl()) || !mOperateDataModel.getSourceUrl().startsWith("http")) {
                                } else {
                                    mIvBusiness.setClickable(true);
                                }
                                showCancleIv();
                                // A fresh 3-second wait for the ad; for example, an answer at 2
                                // seconds means routing near 5 seconds unless the user taps.
                                mMyCount.start();
                            }else{
                                // Without an icon there is nothing to show, so route on now.
                                getToMain();
                            }
                            return;
                        }
                    }
                    // no splash advertisement in the list
                    getToMain();
                }else {
                    // A null or empty list also routes on immediately.
                    getToMain();
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                if (isFinishing()) {
                    return;
                }
                // A failed request routes on without waiting out the timer.
                mMyCount.cancel();
                getToMain();
            }
        }, channel);
    }

    private void showCancleIv() {
        // The cancel button shows up 800 ms after showCancleIv is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvCancle.setVisibility(View.VISIBLE);
            }
        }, 800);

    }

    private boolean isFirstTime() {
        String saveDate = SharePreferencesUtil.getString(this, "key_display_date");
        String curDate = TimeUtil.getCurUserZoneDateString();
        // No saved date, or one that differs from the current date string, means the first launch
        // today; the new date is saved before returning true.
        if (saveDate == null || !saveDate.equals(curDate)) {
            SharePreferencesUtil.putString(this, "key_display_date", curDate);
            return true;
        }

        return false;
    }

    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The timer ending is the fallback route when nothing else has moved on.
            getToMain();
        }
    }

}
