/*
 * Launch screen that decides where the app goes next and, on the first launch of each day, may
 * show an advertisement. initData runs once from onCreate. It shows a badge for one channel value
 * and refreshes config, then either routes on at once or creates a 3-second MyCount and requests
 * the ad list. The timer is started by onStart and stopped by onStop, and it routes on if nothing
 * else does. The ad callback restarts it after showing an ad. Every exit goes through getToMain,
 * except a tap on the ad, which opens a web page instead.
 */
package com.calsalio.c_sleep.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.OperateDataModel;
import com.calsalio.c_sleep.ui.activity.webview.JsShareActivity;
import com.calsalio.c_sleep.utils.ChannelUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.config.ConfigManager;

import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener {

    private ImageView mIvHuawei;
    private SimpleDraweeView mIvBusiness;
    private ImageView mIvCancle;
    /**
     * Fallback timer; it stays null unless this is the day's first launch, and onStart and onStop
     * then skip it.
     */
    private MyCount mMyCount;
    /**
     * The ad entry chosen by getBusinessData; while it is null, a tap on the ad image does
     * nothing.
     */
    private OperateDataModel mOperateDataModel;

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
        // The ad image takes no taps until a usable http link is known.
        mIvBusiness.setClickable(false);
    }

    protected void initData() {
        String channel = ChannelUtil.getChannel(this, "P0005Z00001");
        // The badge view is shown only for this one channel value.
        if ("P0005C00006".equals(channel)) {
            mIvHuawei.setVisibility(View.VISIBLE);
        }
        ConfigManager.getInstance().refreshData();
        // isFirstTime also stores today's date, so only the first launch of a day reaches the ad
        // request.
        if (isFirstTime()) {
            // Created here but started in onStart, which runs after onCreate.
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
        // Each start runs the full 3 seconds again, so returning after onStop restarts the wait.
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
        // The flag is false until the guide has been shown once, so the guide appears on the very
        // first routing only and the main screen afterwards.
        if (!SharePreferencesUtil.getBoolean(this, "first_flag")) {
            GuideActivity.startGuideActivity(this);
            SharePreferencesUtil.putBoolean(this, "first_flag", true);
        }else{
            MainActivity.startMainActivity(this);
        }
        // The splash finishes on every route, so it does not stay in the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        // An ad tap opens its page and closes the splash without routing to the guide or the main
        // screen.
        if (v.getId() == R.id.iv_business && mOperateDataModel != null) {
            JsShareActivity.startJsWebActivity(this, mOperateDataModel.getTitle() ,mOperateDataModel.getSourceUrl());
            mMyCount.cancel();
            finish();
        }else if (v.getId() == R.id.iv_cancle) {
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
                // The fallback timer is stopped while the answer is handled; it is restarted only
                // if an ad is shown.
                mMyCount.cancel();
                if(operateDataModels != null && operateDataModels.size() > 0){
                    // Only the first entry whose level1 is "1282" is used; the return below skips
                    // the rest.
                    for(OperateDataModel model : operateDataModels){
                        if(model.getLevel1().equals("1282")){
                            mOperateDataModel = model;
                            if (!TextUtils.isEmpty(mOperateDataModel.getIconUrl())) {
                                mIvBusiness.setImageURI(Uri.parse("" + mOperateDataModel.getIconUrl()));
                                // The ad becomes tappable only for a non-empty link starting with
                                // http; otherwise the image is shown but taps do nothing.
                                if (TextUtils.isEmpty(mOperateDataModel.getSourceUrl()) || !mOperateDataModel.getSourceUrl().startsWith("http")) {
                                } else {
                                    mIvBusiness.setClickable(true);
                                }
                                showCancleIv();
                                // Restarting gives the ad a fresh 3 seconds; for example, an
                                // answer after 1 second keeps the splash up until about 4 seconds
                                // unless the user taps.
                                mMyCount.start();
                            }else{
                                // An entry with no icon leaves nothing to show, so route on.
                                getToMain();
                            }
                            return;
                        }
                    }
                    // no splash advertisement in the list
                    getToMain();
                }else {
                    getToMain();
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                if (isFinishing()) {
                    return;
                }
                mMyCount.cancel();
                // A failed request routes on at once instead of waiting for the timer.
                getToMain();
            }
        }, channel);
    }

    private void showCancleIv() {
        // The cancel button is shown 800 ms after the ad, not together with it.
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
        // A missing saved date counts as a first launch, and so does any date other than the
        // current one; in both cases the current date is saved.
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
            // Fires when the 3 seconds end with no tap, whether or not the ad request has
            // answered.
            getToMain();
        }
    }

}
